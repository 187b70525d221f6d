package com.vivo.transisland.ui.settings

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * The item animator of the top-services grid: the default add, remove and move animations, which
 * the grid's clicks wait for.
 */
class EaseItemAnimator(recyclerView: RecyclerView) : DefaultItemAnimator()
