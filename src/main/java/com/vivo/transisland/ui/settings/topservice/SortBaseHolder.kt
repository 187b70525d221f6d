/*
 * Defines the base row holder for the sort list, which subclasses must bind to a ShareDataBean and
 * wire to the grid click and drag listeners. It also carries a drag status, a data type and a sort
 * key.
 */
package com.vivo.transisland.ui.settings.topservice

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vivo.transisland.ui.settings.SortTopServiceActivity

abstract class SortBaseHolder(val mRoot: View) : RecyclerView.ViewHolder(mRoot) {

    /**
     * Starts at IDLE, and nothing in this class changes it.
     */
    var status = STATUS.IDLE
    var dataType = SortDataType.HINT_PERSIST
    protected var sortKey = ""

    abstract fun bind(
        item: ShareDataBean,
        isEnable: Boolean,
        manager: SortDataManager?
    )

    abstract fun setDragCallback(gridItemListener: SortTopServiceActivity.GridItemClickListener?)
    abstract fun setClickCallback(listener: SortTopServiceActivity.GridItemLongClickListener?)

    val dataTypeValue: SortDataType
        get() = dataType

    fun setSortKeyValue(key: String) {
        sortKey = key
    }

    enum class STATUS {
        IDLE, DRAG
    }
}
