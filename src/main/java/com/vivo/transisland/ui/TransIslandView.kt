/*
 * Root layout for a view managed through the WindowManager. It inflates its layout, keeps a
 * reference to the spring child, and on each attach reads the corner radius and applies a
 * real-time blur background when the device supports one. Touch dispatch is cut off while a drag
 * flag is set. setDragging sets or clears that flag directly, and postChangeDragging clears it 500
 * ms later. A secondary rectangle is drawn on the spring view before each child, and removeItself
 * takes the view back out of the WindowManager.
 */
package com.vivo.transisland.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import com.torviria.core.utils.VBlurUtils
import com.torviria.core.utils.VReflectionUtils
import com.vivo.common.dragdrop.utils.CommonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.ScreenUtils
import com.vivo.transisland.R
import com.vivo.transisland.TransIslandUtils
import app.zalrinix.f_2

class TransIslandView : RelativeLayout {
    private val logTag = "TransIslandView"

    private var springView: SpringTransIslandView? = null
    private var mCornerRadiu = 0
    private var dragStartTime: Long = -1
    /**
     * This flag is written both by setDragging and by the delayed runnable, and it is read on
     * every touch dispatch.
     */
    @Volatile
    private var isDragging = false

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // Display info is refreshed before the layout is inflated.
        ScreenUtils.refreshDisplayInfo()

        val view = inflate(context, R.layout.trans_island_root, this)
        springView = view.findViewById(R.id.spring_transIsland_view)
    }

    private fun initBlurBg() {
        LogUtils.d(logTag, "initBlurBg")
        try {
            // The spring view's background is cleared before the blur effect is applied; any
            // exception in this sequence is logged and the blur setup stops there.
            springView?.background = null
            VBlurUtils.setBlurEffectCustomized(
                springView,
                f_2().apply {
                    I(0.15f)
                    W(0f)
                    O(Color.rgb(0, 0, 0))
                    S(0.9f)
                    Q(0)
                    P(Color.rgb(0, 0, 0))
                    T(0f)
                    R(0)
                    N(1f)
                    M(0)
                    K(0)
                },
                { isBlurSuccess ->
                    LogUtils.d(logTag, "isBlurSuccess: $isBlurSuccess")
                }
            )
            VReflectionUtils.invokeMethod(
                springView,
                "setMaterialForce",
                arrayOf(Int::class.java, Int::class.java),
                arrayOf(0, 0)
            )
            VBlurUtils.setMaterialG2Style(springView, false)
        } catch (e: Exception) {
            LogUtils.e(logTag, "init  blur bg error: " + e.message)
        }
    }

    private fun initBlurBgOs6() {
        LogUtils.d(logTag, "initBlurBgOS6")
        try {
            // The newer-OS variant also clears the background and swallows exceptions. It uses
            // setMaterial instead of setMaterialForce, applies a gradient level, and passes true
            // to setMaterialG2Style.
            springView?.background = null
            VBlurUtils.setBlurEffectCustomized(
                springView,
                f_2().apply {
                    I(0.25f)
                    W(0f)
                    O(Color.rgb(0, 0, 0))
                    S(0f)
                    Q(0)
                    P(Color.rgb(0, 0, 0))
                    T(0f)
                    R(0)
                    N(1f)
                    M(0)
                    K(0)
                },
                { isBlurSuccess ->
                    LogUtils.d(logTag, "isBlurSuccess: $isBlurSuccess")
                }
            )

            VReflectionUtils.invokeMethod(
                springView,
                "setMaterial",
                arrayOf(Int::class.java, Int::class.java),
                arrayOf(0, 0)
            )
            springView?.let {
                TransIslandUtils.applyGradientLevel(
                    it,
                    3,
                    1,
                    1,
                    false,
                    true
                )
            }
            VBlurUtils.setMaterialG2Style(springView, true)
        } catch (e: Exception) {
            LogUtils.e(logTag, "init  blur bg error: " + e.message)
        }
    }

    private fun delayChangeDragging() {
        LogUtils.i(logTag, "delayChangeDragging")
        isDragging = false
    }

    fun postChangeDragging() {
        // The flag is cleared on the UI thread 500 ms after this call. A setDragging(true) made
        // within that window is overwritten when the runnable runs.
        postDelayed({ delayChangeDragging() }, 500L)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false while dragging means neither this layout nor its children receive the
        // event.
        return if (isDragging) {
            false
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        canvas?.let {
            // This runs for every child drawn, just before the default child drawing.
            springView?.drawSecondaryRect(canvas)
        }
        return super.drawChild(canvas, child, drawingTime)
    }

    fun removeItself() {
        try {
            // Only an attached view is removed. The drag listener is cleared first, and any
            // Throwable from removal is logged and swallowed.
            if (isAttachedToWindow) {
                removeCallbacks(null)
                setOnDragListener(null)
                val mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                mWindowManager.removeViewImmediate(this)
            }
        } catch (t: Throwable) {
            LogUtils.e(logTag, "removeItself error " + t.message)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The corner radius is re-read on every attach. The blur path is picked only when
        // real-time blur is supported, with the OS6-and-above setup preferred over the older one.
        mCornerRadiu = TransIslandUtils.getCornerRadius(this)
        if (CommonUtils.isSupportRealtimeBlur(context)) {
            if (CommonUtils.isGreaterThanOS6()) {
                initBlurBgOs6()
            } else {
                initBlurBg()
            }
        }
    }

    override fun onDetachedFromWindowInternal() {
        super.onDetachedFromWindowInternal()
    }

    fun getMCornerRadiu(): Int {
        return mCornerRadiu
    }

    fun setMCornerRadiu(mCornerRadiu: Int) {
        this.mCornerRadiu = mCornerRadiu
    }

    /**
     * Reads and writes the same spring view reference that the blur setup and drawChild use.
     */
    var mSpringTransIslandView: SpringTransIslandView?
        get() = springView
        set(value) {
            this.springView = value
        }

    fun setDragging(dragging: Boolean) {
        isDragging = dragging
    }

    companion object {

    }
}
