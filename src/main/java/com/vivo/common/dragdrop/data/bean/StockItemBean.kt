/*
 * Holds one stock's number, name and market as strings, each empty by default.
 */
package com.vivo.common.dragdrop.data.bean

data class StockItemBean(
    val stockNum: String = "",
    val stockName: String = "",
    val stockMarket: String = ""
)
