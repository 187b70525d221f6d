/*
 * Draws the image content clipped to a rounded shape from G2CornerUtil, then draws a stroke border
 * and, if enabled, a filled mask on top. The init block sets default colors, replaces them with
 * any styled attribute values and configures the paints. onSizeChanged and setCornerRadius rebuild
 * mRoundPath and mRectF, which draw reads on every pass. All four corners share one radius.
 */
package com.vivo.common.dragdrop.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import com.torviria.core.utils.G2CornerUtil
import com.vivo.common.R
import com.vivo.common.dragdrop.utils.DensityUtils

/**
 * @Description: 文件图形图层
 */
@SuppressLint("AppCompatCustomView")
open class IconImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ImageView(context, attrs, defStyleAttr) {
    /**
     * 边框画笔
     */
    private var mStrokePaint = Paint()

    /**
     * 点击变色画笔
     */
    private var mMaskPaint = Paint()

    /**
     * 图形或背景画笔
     */
    private var mBgPaint = Paint()

    /**
     * 图形的圆点路径
     */
    private val mRoundPath = Path()

    /**
     * 边框的颜色
     */
    private var mStrokeColor = 0

    /**
     * 遮罩图层颜色 点击变色颜色
     */
    private var mMaskColor = 0

    /**
     * 背景色
     */
    private var mBgColor = 0

    /**
     * 图形或背景的矩形区域范围
     */
    private val mRectF: RectF = RectF()
    private var mHasMaskView = false

    /**
     * 边框的圆角信息，数组形式，顺序为 topLeft, topRight, bottomRight, bottomLeft
     */
    private var mRadiusRadii: FloatArray

    /**
     * 边框宽度
     */
    private var mStrokeWidth: Float = 0f

    /**
     * 边框圆角半径，用来更新圆角数据
     */
    private var mBorderRadius: Float = DensityUtils.dpPhysical(15f).toFloat()

    /**
     * An exact float match skips repeat calls. Otherwise the radii and path are rebuilt from the
     * current width and height. Before layout these are zero, so the path stays empty until
     * onSizeChanged supplies a size.
     */
    fun setCornerRadius(radius: Float) {

        // 半径未变化，直接返回
        if (mBorderRadius == radius) {
            return
        }

        mBorderRadius = radius

        // 重新生成圆角数据
        mRadiusRadii = buildRadii(radius)

        // 重建二级曲线，确保切角与描边生效
        rebuildPath(width, height)

        // 触发重绘
        invalidate()
    }

    /**
     * Only stores the flag and does not invalidate, so the mask appears or disappears at the next
     * redraw.
     */
    fun setHasMaskView(hasMask: Boolean) {
        mHasMaskView = hasMask
    }

    /**
     * The converted radius fills all eight slots, an x and a y radius for each corner, which is
     * the layout Path.addRoundRect expects.
     */
    private fun buildRadii(radius: Float): FloatArray {
        val outer = G2CornerUtil.getG2Radius(radius)
        return floatArrayOf(
            outer, outer, outer, outer, outer, outer, outer, outer
        )
    }

    /**
     * A non-positive size only clears the path. Otherwise mRectF spans the whole view, so 100x60
     * gives (0, 0, 100, 60), and the path is rebuilt with the current radii.
     */
    private fun rebuildPath(width: Int, height: Int) {
        if (width <= 0 || height <= 0) {
            mRoundPath.reset()
            return
        }
        mRectF.set(0f, 0f, width.toFloat(), height.toFloat())
        mRoundPath.reset()
        mRoundPath.addRoundRect(mRectF, mRadiusRadii, Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        // Restoring right after super.draw limits the clip to the image content, so the border and
        // mask drawn afterwards are not clipped.
        val saveCount = canvas.save()

        // 先把本体画出来
        G2CornerUtil.canvasClipG2Path(canvas, mRoundPath, this)
        super.draw(canvas)
        canvas.restoreToCount(saveCount)

        // 再画边框，避免边线被切掉，向内缩进宽度一半
        val halfStroke = mStrokePaint.strokeWidth / 2
        // If the stroke is 3px, halfStroke is 1.5 and each side moves in by 1.5px, which keeps the
        // whole line inside the view bounds.
        val strokeRectF = RectF(mRectF)
        strokeRectF.inset(halfStroke, halfStroke)
        G2CornerUtil.canvasDrawG2RoundRectRadii(
            canvas,
            strokeRectF.left,
            strokeRectF.top,
            strokeRectF.right,
            strokeRectF.bottom,
            mRadiusRadii,
            mStrokePaint
        )
        // The mask uses the full mRectF rather than the inset rect and is drawn last, so it also
        // covers the border.
        if (mHasMaskView) {
            // 绘制点击变色，覆盖前景，与本体共用圆角
            G2CornerUtil.canvasDrawG2RoundRectRadii(
                canvas,
                mRectF.left,
                mRectF.top,
                mRectF.right,
                mRectF.bottom,
                mRadiusRadii,
                mMaskPaint
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rebuildPath(w, h)
    }

    /**
     * This block runs after the property initializers above, so mBorderRadius is already set when
     * mRadiusRadii is built. The defaults assigned first become the fallback for each getColor
     * call.
     */
    init {
        mStrokeColor = Color.parseColor("#26FFFFFF")
        mMaskColor = -0x1
        mBgColor = -0x1
        mRadiusRadii = buildRadii(mBorderRadius)
        mStrokeWidth = DensityUtils.dpPhysical(1f).toFloat()
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconImageView, defStyleAttr, 0)
        mStrokeColor = typedArray.getColor(R.styleable.IconImageView_stroke_color, mStrokeColor)
        mMaskColor = typedArray.getColor(R.styleable.IconImageView_mask_color, mMaskColor)
        mBgColor = typedArray.getColor(R.styleable.IconImageView_bg_color, mBgColor)
        typedArray.recycle()
        mStrokePaint.isAntiAlias = true
        mStrokePaint.style = Paint.Style.STROKE
        mStrokePaint.color = mStrokeColor
        mStrokePaint.strokeWidth = mStrokeWidth
        mMaskPaint.isAntiAlias = true
        mMaskPaint.style = Paint.Style.FILL
        mMaskPaint.color = mMaskColor
        mBgPaint.isAntiAlias = true
        mBgPaint.style = Paint.Style.FILL
        mBgPaint.color = mBgColor
    }
}
