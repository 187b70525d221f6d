/*
 * Holds six mutable strings, each empty by default; RegularBean carries one as its nullable
 * parseRegularBean.
 */
package com.vivo.common.dragdrop.data.bean

data class ParseRegularBean(
    var targetBeanStringStart: String = "",
    var targetBeanStringEnd: String = "",

    var targetVideoThnStringStart: String = "",
    var targetVideoSourceStringStart: String = "",

    var targetVideoThnStringDelimiter: String = "",
    var targetVideoSourceStringDelimiter: String = ""
)
