/*
 * Predicate selecting services that have an expand-scene list or one of two listed service IDs.
 */
package com.vivo.intentservice.manager

import com.vivo.intentservice.bean.IntentionService

val refreshIntentionServiceConfigFilter: (IntentionService) -> Boolean = {
    it.configs.expandSceneList != null || it.configs.serviceId == "100089"
            || it.configs.serviceId == "100407"
}
