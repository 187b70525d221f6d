/*
 * Names each island movement kind twice, as a string constant and as a getter returning that same
 * string, so callers can use either form.
 */
package com.vivo.transisland

/** The kinds of island movement, which pick the spring tuning. */
object KineticKind {
    const val idle = "idle"
    const val appear = "appear"
    const val disappear = "disappear"
    const val disappearSmall = "disappearSmall"
    const val expand = "expand"
    const val shrink = "shrink"
    const val collapse = "collapse"
    const val vibrate = "vibrate"

    fun idle() = idle
    fun appear() = appear
    fun disappear() = disappear
    fun disappearSmall() = disappearSmall
    fun expand() = expand
    fun shrink() = shrink
    fun collapse() = collapse
    fun vibrate() = vibrate
}
