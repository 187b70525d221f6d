/*
 * Overwrites each given service's cached icon with the helper's icon for its configs, in list
 * order.
 */
package com.vivo.intentservice.manager

import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.helper.IntentionServiceHelper

suspend fun updateServiceIconCache(items: List<IntentionService>) {
    items.forEach {
        it.cacheIconRes = IntentionServiceHelper.getConfigIcon(it.configs)
    }
}
