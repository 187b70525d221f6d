/*
 * Five kinds of sortable entries, each with a fixed integer code.
 */
package com.vivo.transisland.ui.settings.topservice

enum class SortDataType(val type: Int) {
    TIP_PERSIST(0),
    HINT_PERSIST(1),
    GRID_PERSIST(2),
    TIP_UNPERSIST(3),
    GRID_UNPERSIST(4)
}
