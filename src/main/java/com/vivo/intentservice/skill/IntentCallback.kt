package com.vivo.intentservice.skill

import com.vivo.common.dragdrop.data.bean.DataBean

/**
 * Unlike SkillClientCallback, onSuccess and onFail are required. onError (a reply that does not
 * parse) and onFinish (after any reply) default to no-ops.
 */
data class IntentCallback(
    val onSuccess: (DataBean) -> Unit,
    val onFail: (DataBean) -> Unit,
    val onError: () -> Unit = {},
    val onFinish: () -> Unit = {}
)
