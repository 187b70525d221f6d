package com.vivo.transisland.ui.settings.topservice

/**
 * The rows of the top-services screen in display order, as the adapter and holders read them.
 */
interface SortDataManager {
    fun getAll(): List<ShareDataBean>

    fun getItem(index: Int): ShareDataBean

    val dataList: List<ShareDataBean>
        get() = getAll()

    operator fun get(index: Int): ShareDataBean = getItem(index)
}
