/*
 * Callback for a location rectangle with a point and a progress value; onLocationChanged is
 * optional to implement.
 */
package com.vivo.transisland.ui

import android.graphics.RectF

interface IslandLocationListener {
    fun onLocationProgress(locationRect: RectF, x: Float, y: Float, progress: Float)
    fun onLocationChanged(locationRect: RectF) {}
}
