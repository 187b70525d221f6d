/*
 * Single-bit masks, each a distinct power of two, so they combine with or.
 */
package com.vivo.transisland

/** Bits of SpringTransIslandView.mIslandStatus. */
object IslandStatusFlags {
    fun blurFlag(): Int = 1

    fun outlineClipFlag(): Int = 1 shl 1

    fun expandedFlag(): Int = 1 shl 2

    fun shrinkingFlag(): Int = 1 shl 3
}
