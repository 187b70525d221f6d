package com.vivo.intentservice.manager

/**
 * 刷新服务标签和启停状态
 *
 * 遍历 IntentionServiceManager 中的所有服务，更新每个服务的显示文案和启停状态。
 *
 * @return 返回 Boolean 值，始终为 true，表示操作成功。
 * @see IntentionServiceManager.updateServiceLabel
 */
suspend fun refreshServiceLabelAndEnable(): Boolean {
    // The second argument is true only when skillCheck is neither null nor empty.
    IntentionServiceManager.currentServiceMap.values.forEach { service ->
        IntentionServiceManager.updateServiceLabel(
            service.configs,
            !service.configs.skillCheck.isNullOrEmpty()
        )
    }
    // Always true; no failure is reported.
    return true
}
