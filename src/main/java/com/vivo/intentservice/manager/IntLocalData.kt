/*
 * Rebuilds the manager's service maps from the bundled IntentionServiceBean.json asset. Every
 * record goes into allServiceMap and packageServiceIdMap. A record also goes into
 * currentServiceMap and registers its skill items only if it needs no install check, or if its
 * app, translator or document service is supported. The maps and skill items are cleared first, so
 * an empty or unparseable asset leaves them empty. The returned map is the manager's own
 * currentServiceMap.
 */
package com.vivo.intentservice.manager

import com.vivo.common.dragdrop.utils.FilesUtils
import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.RecordTimeUtil
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.common.dragdrop.utils.TraceUtils
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.bean.IntentionServiceBean

/**
 * 初始化本地意图服务数据。
 *
 * 1. 从assets/IntentionServiceBean.json读取配置
 * 2. 如果配置有效，则初始化以下数据结构：
 *  - installAndNotInstallDataMap：存储所有服务的配置数据，不论是否安装。
 *  - services：存储支持的服务及其配置。
 *  - skillItems：存储技能项。
 *
 * @see IntentionServiceBean 意图服务配置Bean
 * @see IntentionService 意图服务配置
 * @see installAndNotInstallDataMap 存储所有服务的配置数据
 * @see services 存储支持的服务及其配置
 * @see skillItems 存储技能项
 */
suspend fun intLocalData(): MutableMap<String, IntentionService> {
    RecordTimeUtil.recordStartTime(RecordTimeUtil.INIT_LOCAL_INTENTION_SERVICE_JSON)
    TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_LOCAL_JSON_INIT)

    // 从assets读取IntentionServiceBean.json数据
    val jsonContent = FilesUtils.getFromAssets("IntentionServiceBean.json")

    // 清空数据
    IntentionServiceManager.allServiceMap.clear()
    IntentionServiceManager.currentServiceMap.clear()
    IntentionServiceManager.skillItems.clear()
    IntentionServiceManager.loadSkillCheckCache()

    // 初始化IntentionServiceBean.json数据
    if (jsonContent.isNotEmpty()) {
        // If parsing yields null or the configs are null, the loop is skipped and the cleared maps
        // stay empty.
        GsonUtils.fromJson(jsonContent, IntentionServiceBean::class.java)?.configs
            ?.forEach { record ->
                if (!record.checkInstall ||
                    SystemUtils.isAppSupported(IntentionServiceManager.context,record.packageName) ||
                    IntentionServiceManager.isTranslatorServiceSupported(record.serviceId) ||
                    IntentionServiceManager.isDocumentServiceSupported(record.serviceId)
                ) {
                    val intentionServiceMerged =
                        IntentionService().apply {
                            // The current entry holds a copy of the record, while allServiceMap
                            // holds the record itself, so the two maps never share the same
                            // top-level config object.
                            configs = record.copy()
                        }
                    /**
                     * If two records share a serviceId, the later record replaces the earlier one
                     * in each map.
                     */
                    IntentionServiceManager.currentServiceMap.put(record.serviceId, intentionServiceMerged)

                    // 加载技能项
                    IntentionServiceManager.registerSkillItems(record)
                }

                val intentionService =
                    IntentionService().apply {
                        configs = record
                    }
                IntentionServiceManager.allServiceMap.put(
                    record.serviceId,
                    intentionService
                )
                // If two records share a packageName, the last record's serviceId wins.
                IntentionServiceManager.packageServiceIdMap[record.packageName] =
                    record.serviceId
            }
    }

    TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_LOCAL_JSON_INIT)
    RecordTimeUtil.recordEndTime(RecordTimeUtil.INIT_LOCAL_INTENTION_SERVICE_JSON)
    LogUtils.d(IntentionServiceManager.TAG, "intLocalData IntentionServiceBean  success")
    return IntentionServiceManager.currentServiceMap
}
