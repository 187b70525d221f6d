/*
 * A LinearLayoutManager whose smoothScrollToPosition uses one LinearSmoothScroller with a fixed
 * speed per pixel. The scroller is created once per manager, and each call retargets and restarts
 * it. Its direction comes from the manager's computeScrollVectorForPosition.
 */
package com.vivo.transisland.ui

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class ScrollLinearLayoutManager(context: Context) :
    LinearLayoutManager(context) {

    private val smoothScroller = ScrollSmoothScroller(context, this)

    // 以自定义速度平滑滚动到指定位置
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        smoothScroller.setTargetPosition(position)
        //下发具体处理的滑动逻辑
        startSmoothScroll(smoothScroller)
    }

    //具体的处理实现
    private class ScrollSmoothScroller(context: Context, private val manager: LinearLayoutManager) :
        LinearSmoothScroller(context) {

        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return manager.computeScrollVectorForPosition(targetPosition)
        }

        // 每像素固定滚动耗时
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // The value is milliseconds per pixel and does not depend on screen density, so a 1000
            // px scroll takes about 450 ms.
            return 0.45f
        }
    }
}
