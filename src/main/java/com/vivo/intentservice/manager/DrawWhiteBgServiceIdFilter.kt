/*
 * Predicate that passes only services whose config draw-icon method is non-empty and equals the
 * white-background constant.
 */
package com.vivo.intentservice.manager

import android.text.TextUtils
import com.vivo.common.dragdrop.config.ServiceConstant
import com.vivo.intentservice.bean.IntentionService

val drawWhiteBgServiceIdFilter: (IntentionService) -> Boolean = {
    !TextUtils.isEmpty(it.configs.drawIconMethod) && TextUtils.equals(
        it.configs.drawIconMethod, ServiceConstant.DrawIconMethod.DRAW_WHITE_BG
    )
}
