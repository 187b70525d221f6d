/*
 * RecyclerView adapter that shows the SortDataManager's dataList as grid, tip and hint rows.
 * getItemViewType maps each entry's SortDataType to an int, and onCreateViewHolder maps that int
 * back to a layout and holder class. onBindViewHolder passes the item, the enabled flag and the
 * manager to the holder, then attaches the two listeners. The count and the types are read from
 * dataList on every call.
 */
package com.vivo.transisland.ui.settings.topservice

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vivo.transisland.R
import com.vivo.transisland.ui.settings.SortTopServiceActivity

internal class SortBaseAdapter(private val dataManager: SortDataManager) :
    RecyclerView.Adapter<SortBaseHolder>() {
    private val TAG = "SortBaseAdapter"

    /**
     * Read only in onBindViewHolder; changing it does not notify the adapter, so rows see the new
     * value only on their next bind.
     */
    private var enabled = true
    private var clickListener: SortTopServiceActivity.GridItemClickListener? = null
    private var longClickListener: SortTopServiceActivity.GridItemLongClickListener? = null

    override fun getItemViewType(position: Int): Int {
        // Any type not listed falls through to -1.
        val item = dataManager.dataList[position] as ShareDataBean
        return when (item.type) {
            // Returns the enum's own type value, so onCreateViewHolder can match it against the
            // same constants.
            SortDataType.GRID_PERSIST -> SortDataType.GRID_PERSIST.type
            SortDataType.GRID_UNPERSIST -> SortDataType.GRID_UNPERSIST.type
            SortDataType.TIP_PERSIST -> SortDataType.TIP_PERSIST.type
            SortDataType.TIP_UNPERSIST -> SortDataType.TIP_UNPERSIST.type
            SortDataType.HINT_PERSIST -> SortDataType.HINT_PERSIST.type
            else -> -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, diff: Int): SortBaseHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Both grid types share one layout and holder class, and an unknown type such as -1 gets a
        // TipPairHolder over the hint layout.
        return when (diff) {
            SortDataType.GRID_PERSIST.type -> GridTopServiceHolder(
                inflater.inflate(
                    R.layout.vigour_resolver_grid_scope_item,
                    parent,
                    false
                )
            )

            SortDataType.GRID_UNPERSIST.type -> GridTopServiceHolder(
                inflater.inflate(
                    R.layout.vigour_resolver_grid_scope_item,
                    parent,
                    false
                )
            )

            SortDataType.TIP_PERSIST.type -> TipPairHolder(
                inflater.inflate(
                    R.layout.holder_sort_tip_persist,
                    parent,
                    false
                )
            )

            SortDataType.TIP_UNPERSIST.type -> TipPairHolder(
                inflater.inflate(
                    R.layout.holder_sort_tip_unpersist,
                    parent,
                    false
                )
            )

            SortDataType.HINT_PERSIST.type -> HintTextHolder(
                inflater.inflate(
                    R.layout.holder_hint_text,
                    parent,
                    false
                )
            )

            else -> TipPairHolder(inflater.inflate(R.layout.holder_hint_text, parent, false))
        }
    }

    override fun onBindViewHolder(holder: SortBaseHolder, position: Int) {
        // The item comes from the manager's indexing operator, and the holder also gets the
        // manager itself.
        holder.bind(dataManager[position], enabled, dataManager)
        // The click listener is passed in through setDragCallback and the long-click listener
        // through setClickCallback; either may be null.
        holder.setDragCallback(clickListener)
        holder.setClickCallback(longClickListener)
    }

    override fun getItemCount(): Int {
        return dataManager.dataList.size
    }

    // With optimize set, the state is only written when it actually changes.
    fun updateEnabled(enabled: Boolean, optimize: Boolean = true) {
        if (!optimize) {
            this.enabled = enabled
            return
        }

        if (this.enabled == enabled) {
            return
        }
        this.enabled = enabled
    }

    /**
     * Stored only; holders receive the new listener the next time they are bound.
     */
    fun setClickListener(listener: SortTopServiceActivity.GridItemClickListener?) {
        clickListener = listener
    }

    fun setLongClickListener(listener: SortTopServiceActivity.GridItemLongClickListener?) {
        longClickListener = listener
    }
}
