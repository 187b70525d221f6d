package com.vivo.intentservice.skill

import com.vivo.common.dragdrop.data.bean.DataBean

/**
 * Unlike SkillClientCallback, all three handlers are required; none default.
 */
data class IntentCallback(
    val onSuccess: (DataBean) -> Unit,
    val onFail: (DataBean) -> Unit,
    val onError: () -> Unit
)
