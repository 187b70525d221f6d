package com.vivo.intentservice

import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.intentservice.bean.TransIslandIntentionBean

/**
 * What the island hears back from the intent services: the recommended services for a drag, and
 * the progress of a service run on the dropped item.
 */
interface IntentionServiceCallback {
    /** The services for the drag [requestId]; [code] is the recommendation's result code. */
    fun onServerSuccess(code: Int, bean: TransIslandIntentionBean, requestId: String?)

    fun onSkillLoading(aieAppInfo: AIEAppInfo)

    /** The run failed; [rightTextResId] is the string shown on the island's right side. */
    fun onSkillFailed(aieAppInfo: AIEAppInfo?, rightTextResId: Int)

    fun onSkillFinish()

    fun onSkillSuccessStopLoading(aieAppInfo: AIEAppInfo?)

    fun onSkillSuccessSkillFinished()
}
