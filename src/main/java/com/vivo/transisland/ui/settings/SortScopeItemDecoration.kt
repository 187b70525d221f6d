/*
 * Paints rounded card backgrounds behind the sections of a drag-to-sort grid. On each draw pass,
 * drawBackgrounds scans every adapter position and paints hint rows directly. For the persist and
 * unpersist grid sections it records the first bound position of each span group, and
 * drawGroupBackground turns each record into one rounded rectangle. The two maps are rebuilt on
 * every pass, getHorizontalInset supplies the side inset for all rectangles, and getItemOffsets
 * adds the row gap that the height arithmetic relies on.
 */
package com.vivo.transisland.ui.settings

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torviria.core.utils.VResUtils
import com.torviria.widget.recyclerview.VRecyclerView
import com.vivo.common.R
import com.vivo.common.dragdrop.utils.BitmapUtils
import com.vivo.common.dragdrop.utils.NightModeUtils
import com.vivo.common.dragdrop.utils.ProductUtils
import com.vivo.transisland.ui.settings.topservice.SortBaseHolder
import com.vivo.transisland.ui.settings.topservice.SortDataType
import java.util.LinkedHashMap

/**
 * 拖拽排序范围 item 装饰类，为各分组区域绘制圆角背景
 */
class SortScopeItemDecoration(mContext: Context) : RecyclerView.ItemDecoration() {

    private val cornerRadius: Int
    private val cornerRadiusF: Float
    private val backgroundColor: Int
    private val rect = RectF()
    private var persistMinPosition = Int.MAX_VALUE
    /**
     * Insertion order follows the ascending scan, so the first entry in either map is the topmost
     * bound row of its section.
     */
    private val persistPositions = LinkedHashMap<Int, Int>()   // span group index -> adapter position
    private var unpersistMinPosition = Int.MAX_VALUE
    private val unpersistPositions = LinkedHashMap<Int, Int>()   // span group index -> adapter position
    private val gridPaddingHorizontal: Int
    private val gridItemPadding: Int

    init {

        cornerRadius = mContext.resources.getDimensionPixelOffset(com.vivo.transisland.R.dimen.vigour_sort_scope_persist_area_background_corner)
        cornerRadiusF = cornerRadius.toFloat()
        backgroundColor = mContext.resources.getColor(R.color.setting_card_bg)
        gridPaddingHorizontal = mContext.resources.getDimensionPixelSize(
            com.vivo.transisland.R.dimen.vigour_sort_scope_grid_padding_horizontal
        )
        gridItemPadding = mContext.resources.getDimensionPixelSize(
            com.vivo.transisland.R.dimen.vigour_sort_scope_grid_item_padding
        )
    }

    /**
     * SRC mode writes the background colour over the pixels beneath instead of blending with them.
     */
    private val paint = Paint().apply {
        color = backgroundColor
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
    }

    /**
     * The height adds only the one recorded item per row, so each row is taken to be as tall as
     * its first cell.
     */
    private fun drawGroupBackground(canvas: Canvas, parent: RecyclerView, groupPositions: Map<Int, Int>) {

        if (groupPositions.isEmpty()) {
            return
        }

        val size = groupPositions.size
        val horizontalInset = getHorizontalInset(parent)
        val right = parent.right - horizontalInset
        var top = 0
        var height = 0
        var first = true
        // forEach is inline, so a return on a missing view holder exits drawGroupBackground
        // itself, and no background is drawn for that section in this pass.
        groupPositions.forEach { (_, position) ->

            val viewHolder = parent.findViewHolderForAdapterPosition(position) ?: return
            val itemView = viewHolder.itemView ?: return
            if (first) {
                top = itemView.top - gridPaddingHorizontal
                first = false
            }
            height += itemView.bottom - itemView.top
        }

        // Rows are separated by gridItemPadding from getItemOffsets, and gridPaddingHorizontal is
        // added above and below. For example, two 100 px rows with the first at top 200,
        // gridItemPadding 8 and gridPaddingHorizontal 16 give top 184 and bottom 184 + 200 + 8 +
        // 32 = 424, which is 16 below the second row's bottom at 408.
        val bottom = top + height + (size - 1) * gridItemPadding + 2 * gridPaddingHorizontal
        rect.set(horizontalInset.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        BitmapUtils.drawRoundRect(canvas, rect, cornerRadiusF, cornerRadiusF, paint)
    }


    private fun drawBackgrounds(canvas: Canvas, parent: RecyclerView) {

        val adapter = parent.adapter ?: return
        // The cast throws unless the RecyclerView uses a GridLayoutManager.
        val layoutManager = parent.layoutManager as GridLayoutManager
        persistPositions.clear()
        persistMinPosition = Int.MAX_VALUE
        unpersistPositions.clear()
        unpersistMinPosition = Int.MAX_VALUE
        val spanSizeLookup = layoutManager.spanSizeLookup
        val spanCount = layoutManager.spanCount

        val count = adapter.itemCount

        // Every adapter position is visited, but only positions with a bound SortBaseHolder are
        // recorded, so rows without a bound view do not extend a background.
        for (position in 0 until count) {
            val viewHolder : RecyclerView.ViewHolder? = parent.findViewHolderForAdapterPosition(position)
            val groupIndex = spanSizeLookup.getSpanGroupIndex(position,spanCount)
            val viewType = adapter.getItemViewType(position)
            if (viewType == SortDataType.GRID_PERSIST.type) {
                persistMinPosition = persistMinPosition.coerceAtMost(groupIndex)
                if (viewHolder is SortBaseHolder) {
                    // Only the first position of each span group is kept, so a row of several
                    // cells adds one height.
                    if (!persistPositions.containsKey(groupIndex)) {
                        persistPositions[groupIndex] = position
                    }
                }
            } else if (viewType == SortDataType.GRID_UNPERSIST.type) {
                unpersistMinPosition = unpersistMinPosition.coerceAtMost(groupIndex)
                if (viewHolder is SortBaseHolder) {
                    if (!unpersistPositions.containsKey(groupIndex)) {
                        unpersistPositions[groupIndex] = position
                    }
                }
            } else if (viewType == SortDataType.HINT_PERSIST.type) {
                // A hint row gets its own rounded rectangle at once, padded by
                // gridPaddingHorizontal above and below, and is skipped when it has no bound view.
                val itemView = viewHolder?.itemView ?: continue
                val horizontalInset = getHorizontalInset(parent)
                val right = parent.right - horizontalInset
                rect.set(
                    horizontalInset.toFloat(),
                    itemView.top - gridPaddingHorizontal.toFloat(),
                    right.toFloat(),
                    itemView.bottom + gridPaddingHorizontal.toFloat()
                )
                BitmapUtils.drawRoundRect(canvas, rect, cornerRadiusF, cornerRadiusF, paint)
            }
        }

    }

    private fun getHorizontalInset(parent: RecyclerView): Int {
        // Stays at gridPaddingHorizontal unless the parent is a VRecyclerView and b() returns
        // true. In that case the inset depends on getDeviceType and getWindowStatus, and also on
        // ProductUtils.isPadDevice when the device type is not 8. Any window status that matches
        // no branch also falls back.
        var horizontalInset = gridPaddingHorizontal
        if (parent is VRecyclerView) {
            val isGridMode = parent.b()
            val responsiveState = parent.getGridContainer().getResponsiveState()
            val responsiveC = responsiveState?.getDeviceType()
            val responsiveF = responsiveState?.getWindowStatus()
            if (isGridMode) {
                if (responsiveC != null && responsiveC == 8) {
                    horizontalInset = if (responsiveF != null && responsiveF == 16) {
                        2 * VResUtils.dp2Px(48) + VResUtils.dp2Px(14)
                    } else if (responsiveF != null && responsiveF == 1) {
                        2 * VResUtils.dp2Px(48) + VResUtils.dp2Px(6)
                    } else {
                        gridPaddingHorizontal
                    }
                } else if (!ProductUtils.isPadDevice()) {
                    horizontalInset = if (responsiveF  != null && responsiveF == 16) {
                        3 * VResUtils.dp2Px(48)
                    } else {
                        gridPaddingHorizontal
                    }
                } else {
                    horizontalInset = if (responsiveF != null && responsiveF  == 16) {
                        4 * VResUtils.dp2Px(48) + VResUtils.dp2Px(24)
                    } else if (responsiveF != null && responsiveF == 1) {
                        2 * VResUtils.dp2Px(48)
                    } else {
                       gridPaddingHorizontal
                    }
                }
            }
        }
        return horizontalInset
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Each item gets gridItemPadding below it and nothing on the other sides; this is the row
        // gap that drawGroupBackground adds back.
        outRect.set(0, 0, 0, gridItemPadding)
    }

    override fun onDraw(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        NightModeUtils.setCanvasNightMode(c, 0)
        super.onDraw(c, parent, state)

        // ItemDecoration.onDraw runs before the children draw, so these backgrounds sit beneath
        // the items. drawBackgrounds must come first, because it clears and refills both maps that
        // the next two calls read.
        drawBackgrounds(c, parent)
        drawGroupBackground(c, parent, persistPositions)
        drawGroupBackground(c, parent, unpersistPositions)
    }
}
