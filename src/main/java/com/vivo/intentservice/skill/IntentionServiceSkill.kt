package com.vivo.intentservice.skill

import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.intentservice.IntentionServiceCallback
import com.vivo.intentservice.bean.IntentionService

/**
 * A service run on the dropped item. Callers start it with [execute]; a skill overrides either
 * [execute] or [skillOperate], and [execute] reaches [skillOperate] when only that is written.
 */
interface IntentionServiceSkill {
    fun execute(transIslandInfo: TransIslandInfo, intentionService: IntentionService, callback: IntentionServiceCallback?) {
        skillOperate(transIslandInfo, intentionService, callback)
    }

    fun skillOperate(transIslandInfo: TransIslandInfo, intentionService: IntentionService, callback: IntentionServiceCallback?) {
    }
}
