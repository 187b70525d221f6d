package com.vivo.transisland

import android.graphics.Rect
import android.view.View

/**
 * Tells whether the screen region behind the island is dark. On the device this needs the
 * compositor's region sampling (SurfaceFlinger), which an app process cannot run here: this
 * sampler therefore reports the darkness it is given at start and keeps the region the island
 * names, without reading any pixels behind it.
 */
class RegionSampler(private val sampledView: View, private val callback: Callback) {

    interface Callback {
        fun sampleRect(sampledView: View): Rect

        fun onRegionDarknessChanged(isRegionDark: Boolean)
    }

    private var started = false
    private var sampling = false
    private var regionDark = false
    private val region = Rect()

    fun start(initialRegionDark: Boolean) {
        started = true
        regionDark = initialRegionDark
        region.set(callback.sampleRect(sampledView))
        callback.onRegionDarknessChanged(regionDark)
    }

    fun stop() {
        started = false
        sampling = false
    }

    fun setSampling(enabled: Boolean) {
        sampling = started && enabled
    }

    fun setRegion(rect: Rect) {
        region.set(rect)
    }

    /** Takes the island's current rect as the region; the darkness stays the one reported. */
    fun refresh() {
        if (sampling) {
            region.set(callback.sampleRect(sampledView))
        }
    }
}
