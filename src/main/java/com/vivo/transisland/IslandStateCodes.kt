package com.vivo.transisland

/**
 * The island states sent to SystemUI with updateIslandState. SystemUI sends 6 back for cancel.
 */
object IslandStateCodes {
    fun attachState(): Int = 7

    fun update(): Int = 8

    fun expand(): Int = 9

    fun resetState(): Int = 10

    fun finishState(): Int = 11
}
