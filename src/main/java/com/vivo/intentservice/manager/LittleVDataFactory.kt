/*
 * Builds the ordered list of intention services for a drop, either by merging AI engine results
 * (AIEBean) with the configured services or from the configured services alone. loadIntentionBean
 * picks the path. Both paths call sortServiceId to order the services, then buildIntentionService
 * to make a fresh IntentionService for each entry. They then call addServiceAndMirror, which keeps
 * only enabled entries and appends a mirror for dual-app packages. The AIE path also uses
 * getServiceIdMap so each sorted service can pick up its matching AIE result.
 * buildIntentionService writes enable and fenshen back into the configs it is given, so later
 * readers of those configs see the refreshed values.
 */
package com.vivo.intentservice.manager

import android.content.Context
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.vivo.common.R
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.AIEBean
import com.vivo.common.dragdrop.data.bean.SkillParamsBean
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.data.bean.getServiceId
import com.vivo.common.dragdrop.utils.CommonUtils
import com.vivo.common.dragdrop.utils.DensityUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.RecordTimeUtil
import com.vivo.common.dragdrop.utils.ResourceUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.common.dragdrop.utils.TraceUtils
import com.vivo.common.dragdrop.utils.VTouchQrServiceManager
import com.vivo.intentservice.IntentionServiceInfoFactory
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.bean.IntentionServiceBaseConfig
import com.vivo.intentservice.bean.IntentionServiceInfo
import com.vivo.intentservice.bean.TransIslandIntentionBean
import com.vivo.intentservice.helper.IntentionServiceHelper

/**
 * Keeps no mutable state of its own besides the log tag; every list is rebuilt per call from
 * IntentionServiceManager and the arguments.
 */
object LittleVDataFactory {
    private val TAG: String = "LittleVDataFactory"

    /**
     * Adds the enabled service and, for a dual-app (fenshen) package, a mirrored copy of it.
     */
    private fun addServiceAndMirror(
        config: IntentionServiceBaseConfig,
        aieBean: IntentionService,
        generalIntentionServices: ArrayList<IntentionService>
    ) {
        // A disabled service is dropped entirely, so neither it nor a mirror reaches the output.
        if (!config.enable) {
            return
        }
        generalIntentionServices.add(aieBean)
        // The mirror is appended right after the original, so the pair stays adjacent in the final
        // order.
        if (config.fenshen) {
            val newAIEBean: IntentionService = aieBean.copy()
            val newIntentionServiceInfo: IntentionServiceInfo = newAIEBean.intentionServiceInfo
            val aieAppInfo: AIEAppInfo = newIntentionServiceInfo.aieAppInfo
            // TextUtils.isEmpty is true for both null and "", so either falls back to the config
            // label.
            val appName = if (TextUtils.isEmpty(aieAppInfo.appName)) {
                config.label
            } else {
                aieAppInfo.appName
            }
            aieAppInfo.appName = appName
            // isMirror is set only on the copy; the entry added first keeps its own flag.
            aieAppInfo.isMirror = true
            generalIntentionServices.add(newAIEBean)
        }
    }

    /**
     * Builds the intention bean from the AIE result, or from the general services when there is none.
     */
    suspend fun loadIntentionBean(
        transIslandInfo: TransIslandInfo,
        aieBeanList: List<AIEBean>?
    ): TransIslandIntentionBean {
        // The application context is used, not a caller's, so the result doesn't hold any UI
        // context.
        val context = CommonApplication.getInstance().applicationContext
        // A null list and an empty list both take the general path, e.g. emptyList() goes to
        // generalAIEBeanList.
        return if (!aieBeanList.isNullOrEmpty()) {
            getAIEBeanList(
                context,
                aieBeanList,
                transIslandInfo
            )
        } else generalAIEBeanList(
            context,
            transIslandInfo
        )
    }

    /**
     * Builds the intention bean from the general services only.
     */
    private suspend fun generalAIEBeanList(
        context: Context,
        transIslandInfo: TransIslandInfo
    ): TransIslandIntentionBean {
        LogUtils.i(TAG, "TransIsland-generalAIEBeanList")
        val dropBundle = transIslandInfo.dropBundle
        val currentGeneralServiceMap = IntentionServiceManager.getMergedServiceMap()
        // A missing bundle or missing key gives "" as the content info passed to getContentType.
        val contentInfo = dropBundle?.getString("drop_type") ?: ""
        val contentType = IntentionServiceManager.getContentType(contentInfo)
        val newServiceInfoFactory = IntentionServiceInfoFactory()
        val aieBeanList: ArrayList<IntentionService> = ArrayList()
        // With no AIE list, only enabled, design-topped and general services are ordered. A null
        // result (no clip data) skips the loop and yields a bean with an empty list.
        val sortServiceId = sortServiceId(context, transIslandInfo, null)
        sortServiceId?.forEach {
            // No AIE bean here, so general services get their content type from the drop's
            // contentType argument.
            val aieBean: IntentionService = buildIntentionService(
                context, it, newServiceInfoFactory, null, currentGeneralServiceMap,
                contentType, transIslandInfo
            )
            val config = aieBean.configs
            addServiceAndMirror(config, aieBean, aieBeanList)
        }
        // reqId is left unset on this path; only getAIEBeanList fills it.
        val transIsLandIntentionBean  = TransIslandIntentionBean()
        transIsLandIntentionBean.mServiceInfo = aieBeanList
        return transIsLandIntentionBean
    }

    /**
     * The app services sorting
     */
    private suspend fun sortServiceId(context: Context, transIslandInfo: TransIslandInfo,
                                      aieBeanList: List<AIEBean>? = null): List<IntentionService>? {
        LogUtils.i(TAG, "TransIsland-sortServiceId")
        RecordTimeUtil.recordStartTime(RecordTimeUtil.SERVICE_SORT)
        TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_SHARE_CHECK_SORT)

        // Without clip data there is nothing to check design rules against, so no order is
        // produced.
        val clipData = transIslandInfo.clipdata ?: return null
        val resourceApp: String = transIslandInfo.resourceApp
        val currentGeneralServiceMap: Map<String, IntentionService> = IntentionServiceManager.getMergedServiceMap()
        val currentEnabledServiceList: List<IntentionService> = IntentionServiceManager.getEnabledServices()
        // LinkedHashSet keeps insertion order and ignores entries equal to ones already added, so
        // the first add decides a service's position. The priority is: enabled services, then
        // design-topped ones, then AI skill ones, then the rest of the merged map. An enabled
        // service that is also in the merged map keeps its enabled slot.
        val serviceList = LinkedHashSet<IntentionService>()
        serviceList.addAll(currentEnabledServiceList)
        //处理全局Design的任务
        var result: Boolean
        // Only services whose config has design set are tried, and canDesignTop decides whether
        // each is pulled ahead of the remaining general services.
        currentGeneralServiceMap.values.asSequence()
            .filter { it.configs.design }
            .forEach {
                result = IntentionServiceHelper.canDesignTop(clipData, resourceApp, it.configs, context, currentEnabledServiceList)
                if (result) {
                    LogUtils.d(TAG, "designTopService:uniqueId sortServiceId: ${it.configs.serviceId}")
                    serviceList.add(it)
                }
            }
        //处理AI技能Design的任务
        aieBeanList?.forEach {
            // Beans without a uniqueId, or whose id yields no service id, are skipped, not failed.
            val uniqueId: String = it.uniqueId ?: return@forEach
            val serviceId = uniqueId.getServiceId() ?: return@forEach
            // General services must pass updateCanSupportShare to be listed; non-general services
            // from the AIE result are always added.
            IntentionServiceManager.getService(serviceId, it.packageName)?.let { intentionService ->
               if (intentionService.configs.general) {
                   //判断是否可展示
                   val canShare =
                       IntentionServiceHelper.updateCanSupportShare(transIslandInfo, resourceApp, intentionService)
                   if (canShare) {
                       serviceList.add(intentionService)
                   }
               } else {
                   serviceList.add(intentionService)
               }
            }
        }
        //任务按照优先级合并到一个列表
        serviceList.addAll(currentGeneralServiceMap.values)
        // The reordering works on a copy while the loop walks serviceList, so the collection being
        // iterated is never modified.
        var sortList = serviceList.toMutableList()
        //进行基于exServiceId的二次排序，core: sub list move before
        serviceList.forEach { intentionService ->
            val exServiceIdsList = intentionService.configs.exServiceId
                ?.takeIf { it.isNotEmpty() }
                ?: return@forEach
            val mainService = exServiceIdsList[0]
            // If the main service isn't in the list, the group is left as it is.
            val mainServiceInfo = sortList.firstOrNull { it.configs.serviceId == mainService } ?: return@forEach

            // insertIndex is the first group member, so nothing before it is removed and the index
            // stays within bounds after removeAll.
            val insertIndex = sortList.indexOfFirst {
                exServiceIdsList.contains(it.configs.serviceId)
            }
            if (insertIndex != -1) {
                //get sub list
                val subList = sortList.filter {
                    exServiceIdsList.contains(it.configs.serviceId)
                }
                // remove sub app in first
                sortList.removeAll(subList)
                //add main service to target index
                sortList.add(insertIndex, mainServiceInfo)
            }
        }

        RecordTimeUtil.recordStartTime(RecordTimeUtil.JOB_CHECK_IMAGE_IS_QRCODE)
        //按二维码检测结果调整付款码服务（100311）
        val checkResultOperateType = VTouchQrServiceManager.getCheckResultOperateType()
        if (checkResultOperateType != 0) {
            val hasService100311 = sortList.any { it.configs.serviceId == "100311" }
            when (checkResultOperateType) {
                // Type 2 removes any existing 100311 and appends the com.vivo.vtouch one, so it
                // always ends up last if the lookup succeeds.
                2 -> {
                    sortList.removeIf { it.configs.serviceId == "100311" }
                    IntentionServiceManager.getService("100311", "com.vivo.vtouch")?.let { sortList.add(it) }
                    LogUtils.d(TAG, "jobCheckImageIsQrCode checkResultOperateType is 2  add 100311 success")
                }
                // Type 3 appends 100311 only when absent; an existing entry keeps its position.
                3 -> {
                    if (hasService100311.not()) {
                        IntentionServiceManager.getService("100311", "com.vivo.vtouch")?.let { sortList.add(it) }
                        LogUtils.d(TAG, "jobCheckImageIsQrCode checkResultOperateType is 3 remove 100311 success")
                    }
                }
                else -> {
                    // Any other nonzero type removes 100311 when present.
                    if (hasService100311) {
                        sortList.removeIf { it.configs.serviceId == "100311" }
                        LogUtils.d(TAG, "jobCheckImageIsQrCode checkResultOperateType is 1  remove 100311 success")
                    }
                }
            }
        }
        // The end mark is recorded whatever the type, including 0.
        RecordTimeUtil.recordEndTime(RecordTimeUtil.JOB_CHECK_IMAGE_IS_QRCODE,"checkResultOperateType is :$checkResultOperateType")

        TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_SHARE_CHECK_SORT)
        RecordTimeUtil.recordEndTime(RecordTimeUtil.SERVICE_SORT)
        return sortList
    }

    /**
     * Updates the name, package and icon of the group share service.
     */
    private fun updateGroupShareInfo(configs: IntentionServiceBaseConfig, intentionService: IntentionService) {
        LogUtils.d(TAG, " config.designMethod = ${configs.designMethod},updateViVoShare,groupShare")
		// Only groupShare services are changed; any other designMethod returns with the info
		// untouched.
		if (configs.designMethod == "groupShare") {
            // With easyshare running but no group info, nothing is changed and the existing name,
            // package and icon stay.
            if (CommonUtils.isAppRunning("com.vivo.easyshare")) {
                LogUtils.d(TAG, "${configs.serviceId},updateViVoShare")
                val groupInfo = SystemUtils.getGroupInfo()
                if (groupInfo != null) {
                    try {
                        // submit() returns a future, and get() below waits on the calling thread
                        // until the image loads or fails. The image is sized to 48dp with a 30 ms
                        // timeout. Memory and disk caching are both off, so each call loads it
                        // afresh; a failed load yields the group_share error drawable.
                        val future = Glide.with(CommonApplication.getInstance().applicationContext)
                            .load(groupInfo)
                            .override(DensityUtils.dip2px(48f))
                            .apply(RequestOptions().timeout(30))
                            .error(R.drawable.group_share)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .submit()
                        intentionService.getAieAppInfo().iconRes =  future.get()
                    } catch (e: Exception) {
                        intentionService.getAieAppInfo().iconRes = ResourceUtils.getDrawable(R.drawable.group_share)
                        LogUtils.e(TAG, "${configs.serviceId},updateViVoShare icon error ${e.message}")
                    }
                    // Name and package are set after the icon, whichever way the icon was
                    // obtained.
                    intentionService.getAieAppInfo().appName = ResourceUtils.getString(R.string.name_100522_group_share)
                    intentionService.getAieAppInfo().pkgName = "com.vivo.easyshare"
                }

			} else {
                LogUtils.d(TAG, "${configs.serviceId},easy_share is not running")
                // When easyshare isn't running, the default name and com.vivo.share package are
                // set; the icon is not touched.
                intentionService.getAieAppInfo().appName = ResourceUtils.getString(R.string.name_100522)
                intentionService.getAieAppInfo().pkgName = "com.vivo.share"
            }
        }
    }

    /**
     * get the merge aie info with general service info
     */
    suspend fun getAIEBeanList(
        context: Context,
        aieBeanList: List<AIEBean>,
        transIslandInfo: TransIslandInfo
    ): TransIslandIntentionBean {
        LogUtils.i(TAG, "TransIsland-getAIEBeanList")
        val resourceApp = transIslandInfo.resourceApp
        // first() throws on an empty list, so callers must pass a non-empty list, as
        // loadIntentionBean does. A null requestId becomes "".
        val reqId: String = aieBeanList.first().requestId ?: ""
        val currentGeneralServiceMap = IntentionServiceManager.getMergedServiceMap()
        val newServiceInfoFactory = IntentionServiceInfoFactory()
        // Looked up per sorted service below; services with no AIE result get null and keep
        // config-only data.
        val serviceIdMap = getServiceIdMap(transIslandInfo, resourceApp, aieBeanList)
        val intentionServiceList: ArrayList<IntentionService> = ArrayList()
        RecordTimeUtil.recordStartTime(RecordTimeUtil.SERVICE_MERGE)
        TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_USE_CACHE_DRAWABLE)

        // Passing the AIE list lets AI skill services join the order ahead of the remaining
        // general ones.
        val intentSortList = sortServiceId(context, transIslandInfo, aieBeanList)
        intentSortList?.forEach {
            val intentionService = buildIntentionService(
                context,
                it,
                newServiceInfoFactory,
                serviceIdMap[it.configs.serviceId],
                currentGeneralServiceMap,
                null,
                transIslandInfo
            )
            val config = intentionService.configs
            addServiceAndMirror(config, intentionService, intentionServiceList)
        }
        TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_USE_CACHE_DRAWABLE)
        RecordTimeUtil.recordEndTime(RecordTimeUtil.SERVICE_MERGE, index = RecordTimeUtil.INDEX_2)

        val transIsLandIntentionBean  = TransIslandIntentionBean()
        transIsLandIntentionBean.mServiceInfo = intentionServiceList
        // reqId is set only on this path, tying the result to the AIE request.
        transIsLandIntentionBean.reqId = reqId
        LogUtils.d(TAG, "TransIsland-server show:${transIsLandIntentionBean.mServiceInfo}")
        return transIsLandIntentionBean
    }

    /**
     * Maps the service ids of the request result to their AIE beans,
     * skipping general services that can't share.
     */
    suspend fun getServiceIdMap(transIslandInfo: TransIslandInfo?,
                                resourceApp: String,
                                aieBeanList: List<AIEBean>?
    ): HashMap<String, AIEBean> {
        RecordTimeUtil.recordStartTime(RecordTimeUtil.SERVICE_ID_MAP)
        // LinkedHashMap keeps AIE order. A later bean with the same service id replaces the value
        // but keeps the key's original position.
        val serviceIdMap: LinkedHashMap<String, AIEBean> = LinkedHashMap()
        TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_SHARE_CHECK_MAP)

        aieBeanList?.forEach { aieBean ->
            val uniqueId: String = aieBean.uniqueId ?: ""
            val skillParams = aieBean.skillParams
            LogUtils.d(
                TAG, "TransIsland-server-onLitteVSuccess:uniqueId $uniqueId,skillParams $skillParams」")
            val serviceId = uniqueId.getServiceId()
            IntentionServiceManager.getService(serviceId, aieBean.packageName)?.let { intentionService ->
                intentionService.configs?.let { config ->
                    if (config.general) {
                        //judge general service which can share or not
                        transIslandInfo?.let { info ->
                            val canShare = IntentionServiceHelper.updateCanSupportShare(info, resourceApp, intentionService)
                            if (canShare) {
                                serviceIdMap[serviceId] = aieBean
                            }
                        }
                    } else {
                        serviceIdMap[serviceId] = aieBean
                    }
                }
            }
        }
        TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_SHARE_CHECK_MAP)
        LogUtils.d(
            TAG,
            "TransIsland-server-onLitteVSuccess:serviceIdMap: " + serviceIdMap.keys
        )
        RecordTimeUtil.recordEndTime(RecordTimeUtil.SERVICE_ID_MAP)
        return serviceIdMap
    }

    /**
     * Combines the service config info with the AIE result info.
     */
    fun buildIntentionService(
        context: Context,
        intentionService: IntentionService,
        intentionServiceInfoFactory: IntentionServiceInfoFactory,
        aieBean: AIEBean? = null,
        currentGeneralServiceMap: Map<String, IntentionService>,
        contentType: Int? = null,
        transIslandInfo: TransIslandInfo
    ): IntentionService {

        // An info that already has an icon is reused; otherwise the factory builds one from the
        // config with the cached icon drawable.
        val newIntentionServiceInfo = if (intentionService.intentionServiceInfo.aieAppInfo.iconRes != null) {
            intentionService.intentionServiceInfo
        } else {
            intentionServiceInfoFactory.createInfo(intentionService.configs, iconDrawable = intentionService.cacheIconRes)
        }

        val newAIEBean = IntentionService(intentionService.configs, newIntentionServiceInfo)
        // Enabled general services are filled from the AIE bean and merged-map membership. Every
        // other service has its usability re-checked and its config flags rewritten.
        if (intentionService.configs.enable && intentionService.configs.general) {
            val intentionServiceInfoTemp = newAIEBean.intentionServiceInfo
            val aieAppInfo = intentionServiceInfoTemp.aieAppInfo
            // typeSupport is true only when the service id is a key of the merged general map.
            val keys: Set<String> = currentGeneralServiceMap.keys.toSet()
            val serviceId: String = intentionService.configs.serviceId
            val typeSupport = keys.contains(serviceId)
            aieAppInfo.isTypeSupport = typeSupport
            aieAppInfo.extra = aieBean?.extra
            aieAppInfo.intentId = aieBean?.intentId ?: ""
            aieAppInfo.uniqueId = aieBean?.uniqueId ?: ""
            val sparams: SkillParamsBean? = aieBean?.skillParams
            // The AIE content type wins, else the caller's value; on the AIE path that is null.
            aieAppInfo.contentType = sparams?.contentType ?: contentType
            // rid and contentInfo are copied only for special general services; others leave them
            // as the info already had them.
            if (intentionServiceInfoTemp.isSpecialGeneral) {
                aieAppInfo.rid = sparams?.rid ?: ""
                aieAppInfo.contentInfo = sparams?.contentInfo
            }
            //update group share service info
            updateGroupShareInfo(intentionService.configs, newAIEBean)
        } else {
            val packageName = intentionService.configs.packageName
            // The cached usability check sets enable and fenshen on the passed configs object
            // itself, not on a copy made here.
            val state = IntentionServiceHelper.isServiceUsableCached(context, packageName, intentionService.configs)
            if (state) {
                intentionService.configs.enable = true
                intentionService.configs.fenshen = SystemUtils.isPackageFenshen(context, intentionService.configs.packageName)
            } else {
                intentionService.configs.enable = false
                intentionService.configs.fenshen = false
            }
            // For 100062 when overseas, the result just set is recomputed against the icon package
            // name.
            if (intentionService.configs.serviceId == "100062"
                && SystemUtils.isOverseas()
            ) {
                refreshPackageConfig(context, intentionService.configs)
            }
            // forced to set enable
            if (intentionService.configs.forceEnable) {
                // forceEnable overrides both checks above; fenshen is cleared so
                // addServiceAndMirror adds no mirror.
                intentionService.configs.enable = true
                intentionService.configs.fenshen = false
            }
            // Disabled app services get no AIE fields; addServiceAndMirror later drops them.
            if (intentionService.configs.enable) {
                val aieInfo = newAIEBean.intentionServiceInfo
                val aieAppInfo = aieInfo.aieAppInfo
                aieAppInfo.uniqueId = aieBean?.uniqueId ?: ""
                aieAppInfo.intentId = aieBean?.intentId ?: ""
                //set UI show type
                aieAppInfo.isGeneralService = false
                aieAppInfo.isTypeSupport = true
                val skillParams: SkillParamsBean? = aieBean?.skillParams
                aieAppInfo.rid = skillParams?.rid ?: ""
                aieAppInfo.contentType = skillParams?.contentType
                aieAppInfo.context = skillParams?.context
                aieAppInfo.extra = aieBean?.extra
                aieAppInfo.intentParams = skillParams?.intentParams
                //设置应用Icon和应用名
                val carId = aieBean?.skillParams?.carId
                // When the skill params carry a non-empty carId, the UI params may replace the
                // name and icon.
                if (carId.isNullOrEmpty().not()) {
                    val uiParams = aieBean?.uiParams
                    val icon = uiParams?.icon
                    val title = uiParams?.title
                    if (!title.isNullOrEmpty()) {
                        aieAppInfo.appName = title
                    }
                    if (!icon.isNullOrEmpty()) {
                        // iconLink keeps the remote icon address while iconRes gets a local
                        // drawable for immediate display.
                        aieAppInfo.iconLink = icon
                        aieAppInfo.iconRes = ResourceUtils.getDrawable(R.drawable.tesla)
                    }
                    aieAppInfo.carId = aieBean?.skillParams?.carId?: ""
                }
            }
        }
        return newAIEBean
    }

    /**
     * update app config enable info
     */
    fun refreshPackageConfig(context: Context, configs: IntentionServiceBaseConfig) {
        // Usability is judged against the icon package name rather than configs.packageName.
        val packageNameRefresh = IntentionServiceHelper.getIconPackageName(configs)
        val enabled = IntentionServiceHelper.isServiceUsableCached(context, packageNameRefresh, configs)
        // Both flags are overwritten on the shared configs, replacing any value
        // buildIntentionService set just before.
        configs.enable = enabled
        configs.fenshen = SystemUtils.isPackageFenshen(context, packageNameRefresh)
        LogUtils.d(
            TAG,
            "open_url:$packageNameRefresh,$enabled,${configs.fenshen}"
        )
    }

}
