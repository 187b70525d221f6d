/*
 * Clears the skill items, reloads the skill check cache and resets the services, then returns the
 * manager's own currentServiceMap.
 */
package com.vivo.intentservice.manager

import com.vivo.intentservice.bean.IntentionService

/**
 * 重置本地意图识别数据
 *
 * 1. 清空现有技能项
 * 2. 重新加载SkillCheck缓存
 * 3. 重置服务映射关系
 *
 * @return 重置后的服务映射对象
 */
suspend fun resetLocalData(): MutableMap<String, IntentionService> {
    IntentionServiceManager.skillItems.clear()
    IntentionServiceManager.loadSkillCheckCache()
    IntentionServiceManager.resetServices(true)

    return IntentionServiceManager.currentServiceMap
}
