/*
 * Creates an IntentionServiceInfo for each enabled, general service in currentServiceMap and
 * stores it on that service. The factory receives the cached icon, which may still be null if the
 * icon cache has not been filled for that service.
 */
package com.vivo.intentservice.manager

import com.vivo.intentservice.IntentionServiceInfoFactory

/**
 * 预创建意图服务实例信息
 *
 * 遍历并初始化已启用且为常规类型的服务
 * 为每个服务创建对应的IntentionServiceInfo实例
 *
 * @see IntentionServiceInfoFactory
 * @see IntentionService
 * @see IntentionServiceInfo
 */
suspend fun perCreateIntentionServiceInfo() {
    val intentionFactory = IntentionServiceInfoFactory()
    // 遍历所有启用的服务
    IntentionServiceManager.currentServiceMap.values.asSequence()
        .filter { service ->
            service.configs.enable && service.configs.general
        }.forEach { intentionService ->
            // 为每个服务创建IntentionServiceInfo实例
            val serviceInfo =
                intentionFactory.createInfo(
                    intentionService.configs,
                    iconDrawable = intentionService.cacheIconRes
                )
            // Disabled or non-general services keep whatever info they already had.
            intentionService.intentionServiceInfo = serviceInfo
        }
}
