/*
 * Keeps the working set of share-target services for a dropped clip and works out which of them
 * can take it. initLocalData either loads the entries or resets them from allServiceMap, waits up
 * to a second for the skill check, then getAllServiceList creates per-service info, registers
 * skills and starts the label refresh. A separate pass started by handleCurrentSupportMap applies
 * per-drop config replacements and share support. getMergedServiceMap waits on both jobs and
 * caches the enabled, shareable services until release. Skill results live in skillCheckResults
 * and in preferences for 24 hours, and getContentInfo turns the clip into the drop type and
 * content bundle.
 */
package com.vivo.intentservice.manager

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.provider.Telephony
import android.telecom.TelecomManager
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.vivo.common.R
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.config.PackageConstant
import com.vivo.common.dragdrop.config.ServiceConstant
import com.vivo.common.dragdrop.data.bean.DropContentInfoBean
import com.vivo.common.dragdrop.data.bean.ExtrasBean
import com.vivo.common.dragdrop.data.bean.FileInfoBean
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.utils.CommonUtils
import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.common.dragdrop.utils.IntentionServicePackageUtil
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.common.dragdrop.utils.RecordTimeUtil
import com.vivo.common.dragdrop.utils.ResourceUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.common.dragdrop.utils.TraceUtils
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.bean.IntentionServiceBaseConfig
import com.vivo.intentservice.bean.IntentionServiceCheck
import com.vivo.intentservice.bean.IntentionServiceInfo
import com.vivo.intentservice.bean.SkillBean
import com.vivo.intentservice.bean.SkillCheckRequest
import com.vivo.intentservice.bean.SkillItem
import com.vivo.intentservice.bean.SkillResponse
import com.vivo.intentservice.bean.SkillResult
import com.vivo.intentservice.helper.IntentionServiceHelper
import com.vivo.intentservice.skill.SkillClientCallback
import com.vivo.intentservice.skill.SkillProxy
import com.vivo.common.dragdrop.utils.pm.PackageUtils

import kotlin.coroutines.resume

import kotlin.reflect.KMutableProperty
import kotlin.reflect.full.memberProperties

import kotlinx.coroutines.CoroutineScope
import com.vivo.intentservice.manager.handleCurrentSupportMap as refreshSupportPipeline
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * launch and async here run in a MainScope, whose supervisor job keeps one failed child from
 * cancelling the others; every call in this object names Dispatchers.IO or Dispatchers.Default, so
 * none of this work runs on the main dispatcher.
 */
object IntentionServiceManager : CoroutineScope by MainScope() {
    /**
     * Returns the object itself, for callers that read the manager through a property.
     */
    val instance: IntentionServiceManager get() = this
    /**
     * Read once, when the object is first touched, so CommonApplication must already have its
     * instance by then.
     */
    internal val context: Context =
        CommonApplication.getInstance().applicationContext
    internal val TAG = "IntentionServiceManager"
    internal val serviceList: CopyOnWriteArrayList<IntentionService> = CopyOnWriteArrayList()
    /**
     * Keyed by service id; getMergedServiceMap fills it once and release clears it. It is a plain
     * HashMap, unlike the concurrent maps below.
     */
    internal val supperServiceMap: HashMap<String, IntentionService> = hashMapOf()

    /**
     * Set by initLocalData; getAllServiceList hands it to startRefreshServiceLabel, which reads
     * its isCompleted flag once per service.
     */
    internal var initLocalDataJob: Deferred<Unit>? = null
    /**
     * getMergedServiceMap returns an empty map while this is still null.
     */
    internal var refreshServiceLabelJob: Deferred<Unit>? = null
    /**
     * Replaced on each per-drop pass by startCheckServiceSupportTypeJob; getMergedServiceMap joins
     * whichever job is stored here.
     */
    internal var checkServiceSupportTypeJob: Deferred<Unit>? = null
    /**
     * Cancelled and replaced on each handleCurrentSupportMap call; its value is the type string
     * from getDragItemType.
     */
    private var initTransIslandInfoTypeJob: Deferred<Unit>? = null
    /**
     * Set to true only when the icon pass in initServiceIcon has gone through every service;
     * checkAddOrRemoveApp sets it back to false when packages are added.
     */
    internal var serviceIconInitialized = false
    /**
     * English-locale context, built lazily by getLocalizedContext and dropped by release.
     */
    private var localizedContext: Context? = null

    /**
     * Filled lazily on the first getDrawWhiteBgServiceIdList call that finds it empty.
     */
    private val drawWhiteBgServiceIdList = ArrayList<String>()
    /**
     * Keyed by skill checkOperationId, with the pass flag as value. updateSkillCache and
     * loadSkillCheckCache write it; isSkillSupported and isAllSkillChecked read it.
     */
    private val skillCheckResults: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()
    /**
     * Each checkOperationId appears once, because registerSkillItems checks before adding. The
     * order matters: updateSkillCache pairs results with these items by position.
     */
    internal val skillItems = mutableListOf<SkillItem>()
    /**
     * Master entries keyed by service id. resetServices copies configs back from here, and
     * checkAddOrRemoveApp and getService hand out copies of these entries.
     */
    internal val allServiceMap = ConcurrentHashMap<String, IntentionService>()
    internal val packageServiceIdMap = ConcurrentHashMap<String, String>() // key: packageName, value: serviceId
    /**
     * Cache of the ordered ids saved under the "top_services" preference; getTopServices returns
     * this same list object.
     */
    private val topServices = mutableListOf<String>()
    /**
     * Working entries keyed by service id, changed in place by every per-drop refresh and by
     * checkAddOrRemoveApp.
     */
    internal val currentServiceMap = ConcurrentHashMap<String, IntentionService>()
    private var cachedString = ""

    /**
     * Set by launchCheckSkillSupportJob; checkServiceIsSupportType waits for it while it runs.
     */
    private var checkSkillSupportJob: Deferred<Boolean>? = null


    /**
     * 检查应用是否支持某个服务类型的共享
     * @param transIslandInfo 服务类型
     * @return 是否支持
     */
    suspend fun checkServiceIsSupportType(transIslandInfo: TransIslandInfo): Boolean = try {
        TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_LOCAL_DATA_CHECK_SUPPORT)
        // 技能支持检查仍在进行时先等待其完成
        checkSkillSupportJob?.takeIf { it.isActive }?.await()

        // Only services whose configs.general is true are passed to updateCanSupportShare. The
        // block yields true once the loop ends and null if 2000 ms run out first.
        val canSupportShare = withTimeoutOrNull(2000) {
            currentServiceMap
                .values
                .asSequence()
                .filter { it.configs.general }
                .forEach { native ->
                    IntentionServiceHelper.updateCanSupportShare(
                        transIslandInfo,
                        transIslandInfo.resourceApp,
                        native
                    )
                }
            // The true value is just a finish marker, so a null result can only mean the timeout
            // fired.
            true
        }
        // A timeout is only logged; it then leads to a false result through the comparison below.
        if (canSupportShare == null) {
            LogUtils.d(TAG, "handleCurrentSupperMap canSupportShare timeout")
        }
        TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_LOCAL_DATA_CHECK_SUPPORT)
        RecordTimeUtil.recordEndTime(RecordTimeUtil.CHECK_SERVICE_IS_SUPPORT_TYPE)
        // For example, a null result from the timeout gives false, and a finished loop gives true.
        canSupportShare == true
    } catch (e: Throwable) {
        LogUtils.e(TAG, "checkServiceIsSupportType error", e)
        false // 发生异常时返回false
    }

    /**
     * Wraps the callback-based skill call in a suspend function. It resumes true without any
     * request when there are no skills, or when every skill already has a cached result. Otherwise
     * it sends one batch request for all skillItems. It resumes true only when the reply carries a
     * checkResultList, and false for a null bundle, empty output, an unparsed response or onFail.
     */
    suspend fun checkSkillSupport(): Boolean = suspendCancellableCoroutine { continuation ->
        if (skillItems.isEmpty()) {
            LogUtils.d(TAG, "checkSkillSupport,mSkills no examination is required!!")
            // Resuming inside the suspend block is allowed; the caller continues as soon as the
            // block returns.
            continuation.resume(true)
        } else if(isAllSkillChecked()) {
            LogUtils.d(TAG, "checkSkillSupport,mSkills is updated!!")
            continuation.resume(true)
        } else {
            // One request covers every registered skill; params wraps the whole skillItems list,
            // so the order of results in the reply lines up with that list.
            val request = SkillCheckRequest(
                serviceId = PackageUtils.gptPackageName,
                operationId = "batchCheckSkillAvail",
                params = SkillBean(skillItems)
            )
            val requestStr = GsonUtils.toJson(request)
            LogUtils.d(TAG, "checkSkillSupport,json = $requestStr")
            // An empty Bundle is passed as the extra argument; all of the data travels in the JSON
            // string.
            SkillProxy.callSkillAsyncEx(
                requestStr,
                Bundle(),
                SkillClientCallback(
                    onSuccess = { requestId, bundle: Bundle? ->
                        if (bundle == null) {
                            LogUtils.w(TAG, "checkSkillSupport bundle is null")
                            continuation.resume(false)
                            return@SkillClientCallback
                        } else {
                            LogUtils.d(
                                TAG,
                                "checkSkillSupport info-succ: info = $bundle"
                            )
                        }
                        val output = bundle.getString("output")
                        if (TextUtils.isEmpty(output)) {
                            LogUtils.w(TAG, "checkSkillSupport  output is null")
                            continuation.resume(false)
                            return@SkillClientCallback
                        }
                        val skillResponse: SkillResponse? =
                            GsonUtils.fromJson(output!!, SkillResponse::class.java)
                        skillResponse?.let { response ->
                            if (response.checkResultList != null) {
                                // The cache is written and persisted before resuming, so code
                                // waiting on this call sees the new results.
                                updateSkillCache(response.checkResultList!!)
                                continuation.resume(true)
                            } else {
                                continuation.resume(false)
                            }
                        } ?: continuation.resume(false)
                    },
                    onFail = { requestId, errorBundle: Bundle? ->
                        continuation.resume(false)
                        LogUtils.d(TAG, "checkSkillSupport info-fail:")
                    },
                    onCompleted = { requestId, finalBundle: Bundle? ->
                        LogUtils.d(TAG, "checkSkillSupport onCompleted -------")
                    }
                )
            )
            // On cancellation this handler only logs.
            continuation.invokeOnCancellation {
                LogUtils.d(TAG, "checkSkillSupport invokeOnCancellation -------")
            }
        }
    }

    /**
     * Marks every current service's share support as not yet computed.
     */
    fun resetSupportState() {
        currentServiceMap.values.forEach { it.canSupportShare = ServiceConstant.SupportShareStatus.NOT_INIT }
    }

    /**
     * The full service list for the sort screen, after loading and the label refresh.
     */
    fun getServices(): Deferred<MutableList<IntentionService>> = async(Dispatchers.IO) { loadAllServiceList() }

    /**
     * Returns true when each skill's checkOperationId has a cached entry, whatever its value, and
     * true at once for an empty skillItems. For example, skills A and B with only A cached give
     * false.
     */
    internal fun isAllSkillChecked(): Boolean {
        skillItems.forEach {
            if (!skillCheckResults.containsKey(it.checkOperationId)) return false
        }
        return true
    }

    /**
     * Pairs results with skillItems by position. For example, with skills A, B and C and two
     * results, A and B are stored, and C is logged because its index 2 is not below the result
     * size 2. Stored results are then saved along with the time they were written.
     */
    internal fun updateSkillCache(results: List<SkillResult>) {
        var index = 0
        skillItems.forEach {
            if (index < results.size) {
                skillCheckResults[it.checkOperationId] = results[index].isCheckPass
            } else {
                LogUtils.e(
                    TAG,
                    "checkSkillSupport updateSkillConfig Index out of bounds: index = " +
                            index + ",skill size = " + results.size
                )
            }
            index++
        }
        // elapsedRealtime is saved, so loadSkillCheckCache must compare it with the same clock.
        PrefsUtils.putLong(
            "check_skill_result_time",
            SystemClock.elapsedRealtime()
        )
        // The whole map is saved, including entries loaded earlier from the cache, not only this
        // batch.
        PrefsUtils.putString(
            "check_skill_result_key",
            GsonUtils.toJson(skillCheckResults)
        )
        LogUtils.d(TAG, "checkSkillSupport updateSkillConfig  cacheData =$skillCheckResults")
    }

    /**
     * The job runs the whole per-drag pass (handleCurrentSupportMap.kt): configs, share support and
     * labels. getMergedServiceMap waits on whichever job is stored here.
     */
    private fun startCheckServiceSupportTypeJob(transIslandInfo: TransIslandInfo?) {
        RecordTimeUtil.recordStartTime(RecordTimeUtil.CHECK_SERVICE_IS_SUPPORT_TYPE)
        // Cancelling the previous pass leaves only the latest drop's pass for getMergedServiceMap
        // to wait on.
        checkServiceSupportTypeJob?.cancel()
        checkServiceSupportTypeJob = async(Dispatchers.Default) {
            // The call goes through the import alias to the top-level handleCurrentSupportMap.
            // Called by its plain name, it would resolve to this object's own member, which only
            // launches this job again.
            refreshSupportPipeline(transIslandInfo)
        }
    }

    /**
     * Returns Unit when the skill job finishes within 1000 ms, or null on timeout. The job is
     * started in the object's scope, not in the timeout block, so a timeout stops only the wait.
     * The job keeps running, and checkServiceIsSupportType waits on it later through
     * checkSkillSupportJob.
     */
    suspend fun awaitSkillSupportCheck(): Unit? {
        return withTimeoutOrNull(1000L) {
            launchCheckSkillSupportJob().join()
        }
    }

    /**
     * Its value is always true, whatever checkSkillSupport returns, so awaiting it only orders
     * later work after the skill cache update.
     */
    internal fun launchCheckSkillSupportJob(): Deferred<Boolean> {
        return async(Dispatchers.Default) {
            // Loading the persisted results first lets a valid cache skip the remote call
            // entirely.
            loadSkillCheckCache()
            if (isAllSkillChecked()) {
                LogUtils.d(TAG, "checkSkillSupport,supportSkill, mLocalConfigs not isEmpty!")
                return@async true
            }
            TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_LOCAL_DATA_CHECK_SKILL_SUPPORT)
            checkSkillSupport()
            TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_LOCAL_DATA_CHECK_SKILL_SUPPORT)
            true
        }.also { checkSkillSupportJob = it }
    }

    /**
     * Merges persisted skill results into skillCheckResults only when they are less than
     * 86,400,000 ms old by elapsedRealtime. For example, saved at 5,000,000 and read at 10,000,000
     * gives 5,000,000, which is in range. After a reboot the clock restarts, so the difference is
     * negative and the cache is skipped. Existing entries are merged into, never cleared.
     */
    internal fun loadSkillCheckCache() {
        val l = PrefsUtils.getLong(
            "check_skill_result_time", 0L
        )
        val s = SystemClock.elapsedRealtime() - l
        // The range is half-open, so a result exactly 24 hours old is already treated as stale.
        if (s in 0L until 86400000L) { // cached results are valid for 24 hours
            val gsonString = PrefsUtils.getString(
                "check_skill_result_key", ""
            )
            // With no saved time, l is 0 and s can fall in range, but the empty string saved by
            // default stops the load here.
            if (gsonString.isNotEmpty()) {
                val solftConfigMap: Map<String, Boolean>? = GsonUtils.fromJson(
                    gsonString, Map::class.java
                ) as Map<String, Boolean>?
                if (solftConfigMap != null) {
                    // Gson reads JSON booleans in an untyped Map as Boolean, so the values match
                    // the map's declared type.
                    skillCheckResults.putAll(solftConfigMap)
                    LogUtils.d(
                        TAG,
                        "checkSkillCacheTimeout mLocalConfigs,size = ${skillCheckResults.size}"
                    )
                }
            }
        }
    }

    /**
     * Gives "" when there is no info, no clip data or zero items. With one item, non-empty text,
     * or else HTML text, gives "text"; otherwise a URI gives its mime-based type such as "image"
     * or "file". With several items, the type comes from getDropTypeMore, for example "images".
     */
    private fun getDragItemType(transIslandInfo: TransIslandInfo?): String {
        var dragItemType = ""
        val clipdata = transIslandInfo?.clipdata
        if (transIslandInfo != null && clipdata != null) {
            val itemCount = clipdata.itemCount
            if (itemCount == 1) {
                val uri = clipdata.getItemAt(0).uri
                var text = clipdata.getItemAt(0).text?.toString() ?: ""
                if (text.isEmpty()) {
                    text = clipdata.getItemAt(0).htmlText?.toString() ?: ""
                }
                if (text.isNotEmpty()) {
                    dragItemType = getTextType(text)
                } else if (uri != null) {
                    dragItemType = getUriDropType(uri)
                }
            } else if (itemCount > 1) {
                dragItemType = getDropTypeMore(transIslandInfo)
            }
        }
        return dragItemType
    }

    /**
     * Gives "text" for any non-empty text and "" for empty text; the content itself is never
     * examined.
     */
    private fun getTextType(text: CharSequence): String {
        val length = text.length
        var itemType = ""
        if (length > 0) {
            itemType = "text"
        }

        return itemType
    }

    /**
     * Applies the per-drop replacements in refreshIntentionService to each current service's
     * config, in place.
     */
    internal fun refreshIntentionServiceConfigs(transIslandInfo: TransIslandInfo?) {
        currentServiceMap.values.asSequence()
            .filter { it.configs != null }
            .forEach { intentionService ->
                refreshIntentionService(intentionService.configs, transIslandInfo)
            }
    }

    /**
     * Builds, once, a context whose configuration uses Locale.ENGLISH. Reports can then use
     * English labels whatever the device language is.
     */
    private fun getLocalizedContext(): Context {
        localizedContext?.let { return it }
        val config = Configuration()
        val locale = Locale.ENGLISH
        config.setLocale(locale)
        localizedContext = CommonApplication.getInstance().applicationContext.createConfigurationContext(config)
        return localizedContext!!
    }

    /**
     * Falls back to defaultValue when the English string is empty or the lookup throws, for
     * example because the resource id is missing.
     */
    private fun getLocalizedString(resId: Int, defaultValue: String): String {
        var localizedString = defaultValue
        try {
            val localizedContext = getLocalizedContext()
            val tempString = localizedContext.getString(resId)
            if (!TextUtils.isEmpty(tempString)) {
                localizedString = tempString
            }
        } catch (e: Exception) {
        }
        return localizedString
    }

    /**
     * Runs replaceWithDefaultApp over every current service on the IO dispatcher. The flag is set
     * only after that loop finishes.
     */
    private fun initServiceIcon() {
        if (serviceIconInitialized) {
            return
        }
        launch(Dispatchers.IO) {
            for (service in currentServiceMap.values) {
                replaceWithDefaultApp(service.configs)
            }
            serviceIconInitialized = true
        }
    }

    /**
     * For a service that passes isTranslatorServiceSupported, two fixed skill operations are added
     * under a fixed package, the config is disabled, and nothing else is registered. For any other
     * service, each id from getSkills is added once under the config's package, and the config is
     * disabled when that list has at least one entry. updateServiceLabel can enable it again for
     * general services.
     */
    internal fun registerSkillItems(item: IntentionServiceBaseConfig) {
        if (isTranslatorServiceSupported(item.serviceId)) {
            if (skillItems.none { i -> i.checkOperationId == "dlOpenPictureTranslate" }) {
                skillItems.add(SkillItem("com.vivo.translator.base", "dlOpenPictureTranslate"))
            }
            if (skillItems.none { it.checkOperationId == "dlOpenFloatTextTranslate" }) {
                skillItems.add(SkillItem("com.vivo.translator.base", "dlOpenFloatTextTranslate"))
            }
            item.enable = false
            return
        }
        val preSkills = item.getSkills()
        if (preSkills != null) {
            for (skillOperationId in preSkills) {
                if (skillItems.none { it.checkOperationId == skillOperationId }) {
                    skillItems.add(SkillItem(item.packageName, skillOperationId))
                }
                item.enable = false
            }
        }
    }

    /**
     * The previous type job is cancelled, so only the latest drop's type is computed.
     */
    private fun initTransIslandInfoType(transIslandInfo: TransIslandInfo?) {
        initTransIslandInfoTypeJob?.cancel()
        initTransIslandInfoTypeJob = async(Dispatchers.Default) { getDragItemType(transIslandInfo) }
    }

    /**
     * True only for the three listed service ids, and only when either of the two document
     * packages is supported on the device.
     */
    internal fun isDocumentServiceSupported(serviceId: String): Boolean {
        val condition = serviceId == "100290" ||
                serviceId == "100291" || serviceId == "100289"
        val supported = (condition && (SystemUtils.isAppSupported(context,
            PackageConstant.VIVO_DOCUMENT_PACKAGE_NAME_YONGZHONG) ||
                SystemUtils.isAppSupported(context,
                    PackageConstant.VIVO_DOCUMENT_PACKAGE_NAME)))
        return supported
    }

    /**
     * True only for service id 100407, and only when the hardcoded package is supported.
     */
    internal fun isTranslatorServiceSupported(serviceId: String): Boolean {
        val condition = (serviceId == "100407")
        val supported = (condition
                && (SystemUtils.isAppSupported(context, "com.vivo.translator.base")))
        return supported
    }

    /**
     * The lock covers only scheduling the coroutine. startCheckServiceSupportTypeJob and
     * initTransIslandInfoType run later on Dispatchers.Default, outside it.
     */
    @Synchronized
    fun handleCurrentSupportMap(transIslandInfo: TransIslandInfo?) {
        launch(Dispatchers.Default) {
            startCheckServiceSupportTypeJob(transIslandInfo)
            initTransIslandInfoType(transIslandInfo)
        }
    }

    /**
     * Runs in the caller's coroutine, before the label refresh: registering a service's skills
     * disables it until the refresh has checked them.
     */
    internal fun createIntentionServiceInfo() {
        LogUtils.d(TAG, "TransIsland-createIntentionServiceInfo")
        for (service in currentServiceMap.values) {
            // Each call gives every service a fresh IntentionServiceInfo, dropping any earlier
            // one.
            service.intentionServiceInfo = IntentionServiceInfo()
            registerSkillItems(service.configs)
        }
    }

    /**
     * Changes one config in place for the current drop. Service 100089 may end early as a general,
     * custom-share service, and 100407 may switch to the hardcoded package with two skill checks.
     * Then the expand scenes are tried in order, and the first scene that applies its replacement
     * returns. Exceptions, including bad casts from applyConfigMap or reflection errors from
     * setConfigField, are logged, and any changes made before them stay.
     */
    fun refreshIntentionService(
        config: IntentionServiceBaseConfig,
        dropBundle: TransIslandInfo?
    ) {
        try {
            val serviceId = config.serviceId
            if ("100089" == serviceId) {
                val original = IntentionServiceHelper.isServiceUsable(
                    context,
                    config.packageName, config
                )
                // A usable service 100089 skips the scene list entirely once these two flags are
                // set.
                if (original) {
                    LogUtils.d(TAG, "refreshIntentionService SERVICE_UPDATE " + config.serviceId)
                    config.general = true
                    config.customShare = true
                    return
                }
            } else if ("100407" == serviceId) {
                // The switch happens only when the config names another package and the hardcoded
                // one is supported; the scene list below still runs afterwards.
                if (config.packageName != "com.vivo.translator.base"
                    && SystemUtils.isAppSupported(context, "com.vivo.translator.base")
                ) {
                    config.packageName = "com.vivo.translator.base"
                    config.skillCheck = "dlOpenPictureTranslate,dlOpenFloatTextTranslate"
                }
            }
            // A config without scenes needs nothing more.
            val expandSceneList = config.expandSceneList ?: return
            expandSceneList.forEach {
                if (it.scene == ServiceConstant.ExpandSceneType.IS_MULTI) {
                    // When the drop lists IS_MULTI, this scene always ends the method, even when
                    // it has no replaceData.
                    if (dropBundle != null && dropBundle.getSceneList()
                            .contains(ServiceConstant.ExpandSceneType.IS_MULTI)
                    ) {
                        val replaceConfigs = it.replaceData
                        if (replaceConfigs != null) {
                            //服务替换内容
                            LogUtils.e(
                                TAG,
                                "IS_MULTI:${replaceConfigs.keys}=${replaceConfigs.values}======FROMTYPE=${replaceConfigs[ServiceConstant.CONFIG_KEYS.FROMTYPE] == "1"}"
                            )
                            // When FROMTYPE is "1", only the fixed keys in applyConfigMap are
                            // copied. Otherwise every key is set by reflection through
                            // setConfigField, and keys that do not match a mutable property are
                            // skipped there.
                            if (replaceConfigs[ServiceConstant.CONFIG_KEYS.FROMTYPE] == "1") {//需要整体替换
                                applyConfigMap(replaceConfigs, config)
                            } else {
                                //设置对应的值
                                replaceConfigs.keys.forEach { key ->
                                    setConfigField(
                                        key,
                                        replaceConfigs[key],
                                        config
                                    )
                                }
                            }
                        }
                        return
                    }
                } else if (it.scene == ServiceConstant.ExpandSceneType.BEFORE_CHECK_FAIL) {//处理服务可用未通过的
                    val original = IntentionServiceHelper.isServiceUsable(
                        context,
                        config.packageName, config
                    )
                    // This scene applies its replacement and returns only when the usability check
                    // fails; a usable service goes on to the next scene.
                    if (!original) {
                        val replaceConfigs = it.replaceData
                        if (replaceConfigs != null) {
                            //服务替换内容
                            LogUtils.e(
                                TAG,
                                "BEFORE_CHECK_FAIL:${replaceConfigs.keys}=${replaceConfigs.values}======FROMTYPE=${replaceConfigs[ServiceConstant.CONFIG_KEYS.FROMTYPE] == "1"}"
                            )
                            if (replaceConfigs[ServiceConstant.CONFIG_KEYS.FROMTYPE] == "1") {//需要整体替换
                                applyConfigMap(replaceConfigs, config)
                            } else {
                                //设置对应的值
                                replaceConfigs.keys.forEach { key ->
                                    setConfigField(
                                        key,
                                        replaceConfigs[key],
                                        config
                                    )
                                }
                            }
                        }
                        return
                    }
                } else if (it.scene == ServiceConstant.ExpandSceneType.TYPE_MATCH) {
                    val replaceConfigs = it.replaceData
                    if (replaceConfigs != null) {
                        // When the config already has the replacement's activityName, this scene
                        // is skipped and the next scene is tried.
                        if (config.activityName.isNotEmpty() && replaceConfigs.contains(
                                "activityName"
                            ) && replaceConfigs["activityName"] == config.activityName
                        ) {
                            LogUtils.d(
                                TAG,
                                "${config.label} ${ServiceConstant.ExpandSceneType.TYPE_MATCH} ignore, it is：${config.activityName}"
                            )
                            return@forEach
                        }
                        val original = IntentionServiceHelper.isServiceUsable(
                            context,
                            config.packageName, config
                        )
                        // Type replacement is considered only for usable services.
                        if (original) {
                            if (replaceConfigs.contains("supportType")) {
                                val dragItemType = getDragItemType(dropBundle)
                                LogUtils.d(TAG, "TYPE_MATCH dragItemType :$dragItemType")
                                // The raw supportType value goes through JSON to become a list of
                                // strings. For example, ["image","video"] matches a single dropped
                                // image, whose type is "image". Several images give "images", so
                                // the config must use the same spelling that getDragItemType
                                // produces.
                                val supportTypes: List<String> =
                                    GsonUtils.fromJson(
                                        GsonUtils.toJson(replaceConfigs["supportType"]),
                                        object : TypeToken<List<String?>?>() {}.type
                                    ) ?: emptyList()
                                if (supportTypes.isNotEmpty()) {
                                    supportTypes.forEach { type ->
                                        if (type == dragItemType) {
                                            //服务替换内容
                                            LogUtils.d(
                                                TAG,
                                                "${config.label}-$dragItemType is matched,replace"
                                            )
                                            if (replaceConfigs[ServiceConstant.CONFIG_KEYS.FROMTYPE] == "1") {//需要整体替换
                                                applyConfigMap(
                                                    replaceConfigs,
                                                    config
                                                )
                                            } else {
                                                //设置对应的值
                                                replaceConfigs.keys.forEach { key ->
                                                    setConfigField(
                                                        key,
                                                        replaceConfigs[key], config
                                                    )
                                                }
                                            }
                                            return
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "refreshIntentionService error $e")
        }
    }

    /**
     * Copies only the listed keys into the config. The string fields are cast with as String, so a
     * non-string value throws, which the caller catches. Both check lists go through JSON into
     * List<IntentionServiceCheck>, and a null parse gives an empty list.
     */
    private fun applyConfigMap(
        replaceConfigs: Map<String, Any?>,
        intentionServiceConfig: IntentionServiceBaseConfig
    ) {
        val CONFIG_KEYS = ServiceConstant.CONFIG_KEYS
        if (replaceConfigs.keys.contains(CONFIG_KEYS.PACKAGENAME)) {
            intentionServiceConfig.packageName = replaceConfigs[CONFIG_KEYS.PACKAGENAME] as String
        }
        if (replaceConfigs.keys.contains(CONFIG_KEYS.ACTIVITYNAME)) {
            intentionServiceConfig.activityName = replaceConfigs[CONFIG_KEYS.ACTIVITYNAME] as String
        }
        if (replaceConfigs.keys.contains(CONFIG_KEYS.TARGETGENERALCODE)) {
            intentionServiceConfig.targetGeneralCode =
                replaceConfigs[CONFIG_KEYS.TARGETGENERALCODE] as String
        }
        if (replaceConfigs.keys.contains(CONFIG_KEYS.SKILLDATABEANDIFFRULE)) {
            intentionServiceConfig.skillDataBeanDiffRule =
                replaceConfigs[CONFIG_KEYS.SKILLDATABEANDIFFRULE] as String
        }
        if (replaceConfigs.keys.contains(CONFIG_KEYS.OPERATIONID)) {
            intentionServiceConfig.operationId = replaceConfigs[CONFIG_KEYS.OPERATIONID] as String
        }
        if (replaceConfigs.keys.contains(CONFIG_KEYS.CHECKUSABLELIST)) {
            val res =
                replaceConfigs.get(CONFIG_KEYS.CHECKUSABLELIST)
            intentionServiceConfig.checkUsableList =
                GsonUtils.fromJson(
                    GsonUtils.toJson(
                        res
                    ), object : TypeToken<List<IntentionServiceCheck>>() {}.type
                ) ?: emptyList()
            LogUtils.i(TAG, "replace result:" + intentionServiceConfig.checkUsableList?.toString())
        }
        if (replaceConfigs.keys.contains(CONFIG_KEYS.CHECKSHARELIST)) {
            val res =
                replaceConfigs.get(CONFIG_KEYS.CHECKSHARELIST)
            intentionServiceConfig.checkShareList =
                GsonUtils.fromJson(
                    GsonUtils.toJson(
                        res
                    ), object : TypeToken<List<IntentionServiceCheck>>() {}.type
                ) ?: emptyList()
            LogUtils.e(TAG, "replace result:" + intentionServiceConfig.checkUsableList?.toString())
        }
    }

    /**
     * Replaces any running label job with a new pass over the current services. Each service gets
     * the remote job's isCompleted value at the moment its turn comes, so the flag can change
     * partway through the loop.
     */
    internal fun startRefreshServiceLabel(remoteConfigJob: Deferred<*>) {
        refreshServiceLabelJob?.cancel()
        refreshServiceLabelJob = async(Dispatchers.Default) {
            LogUtils.d(TAG, "TransIsland-startRefreshServiceLabel")
            val start = System.currentTimeMillis()
            for (value in currentServiceMap.values) {
                updateServiceLabel(value.configs, remoteConfigJob.isCompleted)
            }
            val end = System.currentTimeMillis()
            LogUtils.d(
                TAG,
                "TransIsland-refreshServiceLabelAndEnable compute cost time=" + (end - start)
            )
        }
    }

    /**
     * Works out the displayed label, the English labelReport, the enable and fenshen flags for
     * general services, the default-app package and the application name, in that order. Later
     * steps read fields set by earlier ones, so the order cannot be changed freely.
     */
    internal fun updateServiceLabel(
        intentionServiceConfig: IntentionServiceBaseConfig,
        remoteConfigJob: Boolean
    ) {
        val packageName = intentionServiceConfig.packageName
        val resId: Int? =
            IntentionServiceHelper.getStringResourceId(intentionServiceConfig.labelStringIdReal)
        if (resId != null) {
            // Services with the "groupShare" design method use the app label even when a string
            // resource exists.
            if ("groupShare" == intentionServiceConfig.designMethod) {
                intentionServiceConfig.label =
                    SystemUtils.getApplicationLabel(intentionServiceConfig.packageName)
            } else if (intentionServiceConfig.dynamicLabel == true) {
                intentionServiceConfig.label = ResourceUtils.getString(
                    resId, SystemUtils.getApplicationLabel(
                        packageName
                    )
                )
            } else {
                intentionServiceConfig.label = context.resources.getString(resId)
            }
            // The report label uses the same resource in English and falls back to the display
            // label.
            intentionServiceConfig.labelReport =
                getLocalizedString(resId, intentionServiceConfig.label)
        }
        // Without a resource, a dynamic label takes the activity label when it is non-empty, and
        // otherwise the app name. If both are empty, the existing label stays.
        if (resId == null) {
            val displayName = SystemUtils.getApplicationLabel(
                intentionServiceConfig.packageName
            )
            val activityLable = if (intentionServiceConfig.dynamicLabel == true) {
                SystemUtils.getActivityLable(
                    intentionServiceConfig.packageName,
                    intentionServiceConfig.activityName,
                    intentionServiceConfig.label
                )
            } else {
                null
            }
            if (intentionServiceConfig.dynamicLabel == true && !TextUtils.isEmpty(activityLable)) {
                intentionServiceConfig.label = activityLable!!
                intentionServiceConfig.applicationName = intentionServiceConfig.label
            } else if (!TextUtils.isEmpty(displayName)) {
                intentionServiceConfig.label = displayName
                intentionServiceConfig.applicationName = intentionServiceConfig.label
                LogUtils.d(
                    TAG,
                    "get app name is:" + intentionServiceConfig.label
                )
            }
            // The report name is the app label read through the English context; when that is
            // empty, the display label is used.
            val displayNameReport = SystemUtils.getApplicationLabel(
                intentionServiceConfig.packageName,
                getLocalizedContext()
            )
            intentionServiceConfig.labelReport =
                if (TextUtils.isEmpty(displayNameReport)) intentionServiceConfig.label else displayNameReport
        }
        // Only general services get enable recomputed here. An unusable one also has fenshen
        // cleared, and a usable one asks SystemUtils.isPackageFenshen.
        if (intentionServiceConfig.general) {
            val usable = IntentionServiceHelper.isServiceUsableCached(
                context,
                packageName, intentionServiceConfig,
                remoteConfigJob
            )
            if (usable) {
                intentionServiceConfig.enable = true
                intentionServiceConfig.fenshen =
                    SystemUtils.isPackageFenshen(context, packageName)
            } else {
                intentionServiceConfig.enable = false
                intentionServiceConfig.fenshen = false
            }
        }
        // The default-app swap comes before reading the application name, so getAppName picks up
        // the default SMS or dialer package's label.
        replaceWithDefaultApp(intentionServiceConfig)
        if (intentionServiceConfig.getAppName == true) {
            intentionServiceConfig.applicationName =
                SystemUtils.getApplicationLabel(intentionServiceConfig.packageName)
        }
        // Runs last, so it overrides whatever label the branches above chose.
        if (intentionServiceConfig.labelEqualAppName == true) {
            intentionServiceConfig.label = intentionServiceConfig.applicationName
        }
    }

    /**
     * Points the config's packageName at the default SMS app when iconResKey contains the MMS
     * marker, or else at the default dialer for the dialer marker. When no default is reported,
     * the package is left as it is.
     */
    fun replaceWithDefaultApp(config: IntentionServiceBaseConfig) {
        val applicationContext = CommonApplication.getInstance().applicationContext
        val iconResKey = config.iconResKey
        if (iconResKey.contains(ServiceConstant.IconResKey.GET_MMS_ICON)) {
            val defaultSmsPackage: String? = Telephony.Sms.getDefaultSmsPackage(applicationContext)
            if (defaultSmsPackage != null) {
                config.packageName = defaultSmsPackage
                LogUtils.i(TAG, "replaceWithDefaultApp: GET_MMS_ICON = " + config.packageName)
            }
        } else if (iconResKey.contains(ServiceConstant.IconResKey.GET_DIALER_ICON)) {
            val manager = applicationContext.getSystemService(Context.TELECOM_SERVICE) as? TelecomManager
            if (manager != null) {
                val defaultDialerPackage = manager.defaultDialerPackage
                if (defaultDialerPackage != null) {
                    config.packageName = defaultDialerPackage
                    LogUtils.i(TAG, "replaceWithDefaultApp: GET_DIALER_ICON = " + config.packageName)
                }
            }
        }
    }

    /**
     * Order: fresh info and skill registration, then the label refresh, then the icon pass. The
     * label job and the icon pass are only started, so the returned Deferred completes before
     * either of them ends. With no initLocalDataJob, no label refresh starts.
     */
    fun getAllServiceList(): Deferred<Unit> {
        return async(Dispatchers.Default) {
            createIntentionServiceInfo()
            initLocalDataJob?.let { startRefreshServiceLabel(it) }
            initServiceIcon()
        }
    }

    /**
     * Singular and plural spellings map to the same content type; anything unrecognised gives
     * ELSE.
     */
    fun getContentType(type: String): Int {
        return when (type) {
            "images", "image" ->
                ServiceConstant.ContentType.IMAGE
            "videos", "video" ->
                ServiceConstant.ContentType.VIDEO
            "text" ->
                ServiceConstant.ContentType.TEXT
            else ->
                ServiceConstant.ContentType.ELSE
        }
    }

    /**
     * False when nothing is cached at all, and false for an operation id without an entry.
     */
    fun isSkillSupported(operationId: String): Boolean {
        if (skillCheckResults.isEmpty()) {
            return false.also {
                LogUtils.d(TAG, "checkSkillSupport,supportSkill, mLocalConfigs isEmpty!")
            }
        }
        return skillCheckResults[operationId] ?: false
    }

    fun getCachedString(): String {
        return cachedString
    }

    fun setCachedString(str: String) {
        cachedString = str
    }

    /**
     * Any type besides the image, video and text spellings gets the file label.
     */
    fun getDragTypeLabel(type: String): String {
        val applicationContext = CommonApplication.getInstance().applicationContext
        return when (type) {
            "images", "image" ->
                applicationContext.resources.getString(R.string.drag_type_image)
            "videos", "video" ->
                applicationContext.resources.getString(R.string.drag_type_video)
            "text" ->
                applicationContext.resources.getString(R.string.drag_type_text)
            else ->
                applicationContext.resources.getString(R.string.drag_type_file)
        }
    }

    /**
     * Returns the internal list itself. An empty saved list is read from preferences again on
     * every call, because the empty-list check cannot tell it apart from a list never loaded.
     */
    fun getTopServices(): List<String> {
        if (topServices.isNotEmpty()) {
            return topServices
        }
        reloadTopServices()
        return topServices
    }

    fun reloadTopServices() {
        val list = getSavedTopServices()
        topServices.clear()
        topServices.addAll(list)
    }

    /**
     * Parses the "top_services" preference as a list of ids. A missing or empty value gives an
     * empty list, and so does any parse error. A stored "null" makes fromJson return null, which
     * fails the !! check and is caught.
     */
    fun getSavedTopServices(): List<String> {
        var list: List<String>
        try {
            val gsonString = PrefsUtils.getString("top_services", "")
            LogUtils.d(TAG, "get save top Services gsonString: $gsonString")
            list = if (gsonString != null && gsonString.isNotEmpty()) {
                Gson().fromJson<List<String>>(gsonString, object : TypeToken<List<String>>() {}.type)!!
            } else {
                ArrayList()
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "TransIsland-getSaveTopServices:" + e.message)
            list = ArrayList()
        }
        return list
    }

    /**
     * Keeps the saved order, skips ids missing from currentServiceMap, and keeps only general and
     * enabled services.
     */
    fun getEnabledServices(): List<IntentionService> {
        return getTopServices().mapNotNull {
            currentServiceMap[it]
        }.filter {
            it.configs.general && it.configs.enable
        }
    }

    /**
     * The map is filled once and then served unchanged until release() clears it. If either
     * checkServiceSupportTypeJob or refreshServiceLabelJob was never started, an empty map comes
     * back and nothing is stored. If both jobs have finished, it is filled straight away.
     * Otherwise runBlocking holds the calling thread until both jobs finish. Only services that are
     * enabled and can take the dragged content (supperServiceFilter) are kept.
     */
    fun getMergedServiceMap(): Map<String, IntentionService> {
        if (supperServiceMap.isEmpty()) {
            val initService: Job? = checkServiceSupportTypeJob
            if (initService != null && refreshServiceLabelJob != null) {
                val configJob: Job? = refreshServiceLabelJob
                // When both jobs are already done, the map is filled without blocking.
                if (initService.isCompleted && configJob != null && configJob.isCompleted) {
                    currentServiceMap.asSequence()
                        .filter(supperServiceFilter)
                        .forEach { supperServiceMap[it.key] = it.value }
                    return supperServiceMap
                }
                // Blocks the calling thread until both jobs finish, even when called from the main
                // thread.
                return runBlocking(Dispatchers.Default) {
                    initService.join()
                    // The field is read again, so a label job replaced since the check above is
                    // the one joined.
                    refreshServiceLabelJob?.join()
                    for ((key, value) in currentServiceMap) {
                        if (value.configs.enable && value.canSupportShare == ServiceConstant.SupportShareStatus.SUPPORT_SHARE) {
                            supperServiceMap[key] = value
                        }
                    }
                    supperServiceMap
                }
            }
        }
        return supperServiceMap
    }

    /**
     * Looks up, in order, the merged map (which may block), then the current map, then, only for
     * the "com.vivo.hybrid" caller package, a copy of the master entry from allServiceMap.
     */
    fun getService(serviceId: String, packageName: String?): IntentionService? {
        val serviceByServiceId = getMergedServiceMap()[serviceId]
        if (serviceByServiceId != null) {
            return serviceByServiceId
        }
        val service = currentServiceMap[serviceId]
        if (service != null) {
            return service
        }
        if (packageName != null && packageName == "com.vivo.hybrid") {
            val find = allServiceMap[serviceId]
            if (find != null) {
                return find.copy()
            }
        }
        return null
    }

    /**
     * The cached raw mime type of the URI is turned into a coarse drop type.
     */
    fun getUriDropType(uri: Uri): String {
        return getMimeDropType(CommonUtils.getUriCacheRawType(uri))
    }

    fun getMimeDropType(rawType: String): String {
        return if (rawType == "*/*") {
            "*"
        } else {
            val mimeFirst = rawType.split("/")[0]
            when (mimeFirst) {
                "image" -> mimeFirst
                "video" -> mimeFirst
                "text", "application" -> "file"
                "audio" -> mimeFirst
                else -> "*"
            }
        }
    }

    fun getFileInfoList(clipData: ClipData): List<FileInfoBean> {
        val clipCount = clipData.itemCount
        val fileInfoList: MutableList<FileInfoBean> = ArrayList()
        if (clipCount < 30) {
            for (index in 0 until clipCount) {
                val item = clipData.getItemAt(index)
                if (item.uri != null) {
                    val fileType = CommonUtils.getUriCacheRawType(item.uri)
                    val fileUri = item.uri.toString()
                    val fileInfoBean = FileInfoBean(fileUri, fileType)
                    fileInfoList.add(fileInfoBean)
                }
            }
        } else {
            for (index in 0 until clipCount) {
                val item = clipData.getItemAt(index)
                if (item.uri != null) {
                    var fileType = "*/*"
                    fileType = if (index < clipData.description.mimeTypeCount) {
                        clipData.description.getMimeType(index)
                    } else {
                        if (clipData.description.mimeTypeCount > 0) clipData.description.getMimeType(0) ?: "*/*" else "*/*"
                    }
                    val fileUri = item.uri.toString()
                    val fileInfoBean = FileInfoBean(fileUri, fileType)
                    fileInfoList.add(fileInfoBean)
                }
            }
        }
        return fileInfoList
    }

    /**
     * A value already stored in aieRequestType is returned as it is. Otherwise the first parts of
     * mime types are collected, from allMimeTypeSet when it is set, from each URI under 100 items,
     * or else from the description. The set of first parts decides the type: none gives "invalid",
     * {image} gives "images", {image, video} gives "images|videos", {text, application} gives
     * "files", and three or more, or "*", gives "*". The result is stored back on the info.
     */
    fun getDropTypeMore(transIslandInfo: TransIslandInfo): String {
        if (!TextUtils.isEmpty(transIslandInfo.aieRequestType)) {
            return transIslandInfo.aieRequestType ?: "*"
        }

        val start = SystemClock.elapsedRealtime()
        val clipCount = transIslandInfo.clipdata?.itemCount ?: 0
        val clipDescription = transIslandInfo.clipdata?.description
        val clipMimeTypeMap: MutableMap<String, String> = LinkedHashMap()

        if (transIslandInfo.allMimeTypeSet.isNotEmpty()) {
            for (mimeType in transIslandInfo.allMimeTypeSet) {
                val mimeFirst = mimeType.split("/").getOrNull(0) ?: ""
                // The map keeps the last full mime type seen for each first part; only the keys
                // and that one value decide the type.
                clipMimeTypeMap[mimeFirst] = mimeType
                // itemTypes is filled only when the type is computed; an early return from the
                // stored value adds nothing.
                transIslandInfo.itemTypes.add(mimeFirst)
            }
        } else if (clipCount < 100) {
            for (index in 0 until clipCount) {
                val uri = transIslandInfo.clipdata?.getItemAt(index)?.uri ?: continue
                val rawType = CommonUtils.getUriCacheRawType(uri)
                val mimeFirst = rawType.split("/")[0]
                clipMimeTypeMap[mimeFirst] = rawType

                transIslandInfo.itemTypes.add(mimeFirst)
            }
        } else {
            val mimeTypeCount = clipDescription?.mimeTypeCount ?: 0
            for (count in 0 until mimeTypeCount) {
                val mimeType = clipDescription?.getMimeType(count) ?: ""
                val mimeFirst = mimeType.split("/")[0]
                clipMimeTypeMap[mimeFirst] = mimeType

                transIslandInfo.itemTypes.add(mimeFirst)
            }
        }

        var type = "*"
        // Any other pair, such as {image, audio}, leaves the type at "*".
        if (!clipMimeTypeMap.keys.contains("*") && clipMimeTypeMap.keys.size <= 2) {
            when (clipMimeTypeMap.keys.size) {
                0 -> type = "invalid"
                // With one key, the single stored value is matched by substring, and image is
                // checked before audio, video, and text or application.
                1 -> for (mimeType in clipMimeTypeMap.values) {
                    when {
                        mimeType.contains("image") -> {
                            type = "images"
                            break
                        }
                        mimeType.contains("audio") -> {
                            type = "audios"
                            break
                        }
                        mimeType.contains("video") -> {
                            type = "videos"
                            break
                        }
                        mimeType.contains("text") ||
                                mimeType.contains("application") -> {
                            type = "files"
                            break
                        }
                        else -> {
                            type = "*"
                            break
                        }
                    }
                }
                2 -> if (clipMimeTypeMap.keys.contains("image") &&
                    clipMimeTypeMap.keys.contains("video")
                ) {
                    type = "images|videos"
                } else if (clipMimeTypeMap.keys.contains("text") &&
                    clipMimeTypeMap.keys.contains("application")
                ) {
                    type = "files"
                }
            }
        }

        LogUtils.d(TAG, "getDropTypeMore time = ${SystemClock.elapsedRealtime() - start}")
        // Storing the type means later calls for the same drop, such as from getContentInfo after
        // getDragItemType, skip the scan.
        transIslandInfo.aieRequestType = type
        return type
    }

    /**
     * Builds a bundle with "drop_type" and "drop_content". A null clip or zero items gives an
     * empty bundle. One item is sent as text when it has text or HTML text, and otherwise as a
     * single file. Several items are sent as a file list.
     */
    fun getContentInfo(transIslandInfo: TransIslandInfo): Bundle {
        LogUtils.d(TAG, "TransIsland-getContentInfo")
        val result = Bundle()
        var dragType: String
        var transTextLength = 0
        val clipData = transIslandInfo.clipdata
        if (clipData != null) {
            val clipCount = clipData.itemCount
            if (clipCount == 1) {
                LogUtils.d(TAG, "TransIsland-itemCount == 1")
                val dragUri = clipData.getItemAt(0).uri
                var dragContent = clipData.getItemAt(0).text?.toString() ?: ""
                if (dragContent.isEmpty()) {
                    dragContent = clipData.getItemAt(0).htmlText?.toString() ?: ""
                }
                if (dragContent.isNotEmpty()) {
                    val textInfo = arrayListOf<String>().apply {
                        add(dragContent)
                    }
                    // The text goes in the first list slot, and the file-list slot stays null.
                    val drop = DropContentInfoBean(textInfo, transIslandInfo.resourceApp, null, getExtrasBean(clipData), null)
                    dragType = getTextType(dragContent)
                    result.putString("drop_type", dragType)
                    result.putParcelable("drop_content", drop)
                    // Only a single text item sets the length; every other case reports 0.
                    transTextLength = dragContent.length
                } else if (dragUri != null) {
                    val fileInfoList = arrayListOf<FileInfoBean>().apply {
                        add(FileInfoBean(dragUri.toString(), CommonUtils.getUriCacheRawType(dragUri)))
                    }
                    val drop = DropContentInfoBean(null, transIslandInfo.resourceApp, fileInfoList, getExtrasBean(clipData), null)
                    dragType = getUriDropType(dragUri)
                    result.putString("drop_type", dragType)
                    result.putParcelable("drop_content", drop)
                }
            } else if (clipCount > 1) {
                val startTime = SystemClock.elapsedRealtime()
                LogUtils.d(TAG, "TransIsland-mimeTypeCount != it.itemCount")
                dragType = getDropTypeMore(transIslandInfo)
                result.putString("drop_type", dragType)
                val fileInfoList = getFileInfoList(clipData)
                val drop = DropContentInfoBean(null, transIslandInfo.resourceApp, fileInfoList, getExtrasBean(clipData), null)
                result.putParcelable("drop_content", drop)
                val endTime = SystemClock.elapsedRealtime()
                LogUtils.d(TAG, "TransIsland-mimeTypeCount != it.itemCount,time = ${endTime - startTime}")
            }
        }
        // Written to a shared static field on every call, so it always reflects the latest
        // content.
        com.vivo.common.dragdrop.utils.buriedpoint.TraceUtils.island_type_textLenght = transTextLength

        return result

    }

    /**
     * Returns a bean only when the description extra is the string "true", holding the address
     * label from resources; otherwise it returns null.
     */
    fun getExtrasBean(clipData: ClipData): ExtrasBean? {
        var extrasBean: ExtrasBean? = null
        val isAddressCard = clipData.description?.extras?.getString("vivo.dragdrop.extra.isAdressCard")
        if (isAddressCard == "true") {
            LogUtils.d(TAG, "TransIsland-request isAddressCard:true")
            val applicationContext = CommonApplication.getInstance().applicationContext
            val addressCard = applicationContext?.resources?.getString(R.string.drag_type_address)
            extrasBean = ExtrasBean(arrayListOf(addressCard ?: ""))
            LogUtils.d(TAG, "isAddressCard extra item:" + extrasBean)
        }
        return extrasBean
    }

    /**
     * Only the first item's URI is granted, and only when the enhanced flag in the description
     * extras is the string "true". Read access goes to each current service's package, and one
     * failing grant is logged without stopping the rest.
     */
    fun grantUriPermissions(clipData: ClipData?) {
        if (clipData == null) {
            return
        }
        val count = clipData.itemCount
        if (count <= 0) {
            return
        }
        val uri = clipData.getItemAt(0).uri ?: return
        val isDragEnhanced = clipData.description?.extras?.getString("vivo.dragdrop.extra.isDragEnhanced")
        if (isDragEnhanced == "true") {
            for (service in currentServiceMap.values) {
                val config = service.configs ?: continue
                val context = CommonApplication.getInstance().applicationContext
                try {
                    context.grantUriPermission(config.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } catch (e1: Exception) {
                    LogUtils.e(TAG, "grantUriPermission:" + e1.message)
                }
            }
        }
    }

    /**
     * Clears only the merged map and the English context; the service maps, skill cache and jobs
     * stay.
     */
    fun release() {
        LogUtils.d(TAG, "TransIsland-release")
        supperServiceMap.clear()
        localizedContext = null
    }

    /**
     * On the first load, with allServiceMap empty, the entries are loaded, the skill check gets up
     * to a second, and then the service setup runs. Later calls reset the current entries from the
     * master copies and register skills again instead. Each call cancels the previous job, but
     * jobs it already started in the object's scope are not its children and keep running.
     */
    fun initLocalData() {
        initLocalDataJob?.cancel()
        if (allServiceMap.isEmpty()) {
            initLocalDataJob = async(Dispatchers.IO) {
                LogUtils.d(TAG, "intLocalJsonData mLocalConfigs")
                intLocalData()
                awaitSkillSupportCheck()
                getAllServiceList().await()
            }
        } else {
            LogUtils.d(TAG, "intLocalJsonData  rest  installAndNotInstallDataMap")
            initLocalDataJob = async(Dispatchers.Default) {
                resetServices(true)
                getAllServiceList().await()
            }
        }
    }

    private fun setConfigField(key: String, value: Any?, intentionServiceConfig: IntentionServiceBaseConfig) {
        // The config property is looked up by the replacement key. Keys without a matching mutable
        // property are skipped without error.
        val result = IntentionServiceBaseConfig::class.memberProperties.find { prop -> prop.name == key }
        val configValueName = ServiceConstant.ConfigValueName
        var newValue = value
        // Check lists arrive as an untyped ArrayList, so they go through JSON to become
        // IntentionServiceCheck lists before being set.
        if (TextUtils.equals(key, configValueName.CHECK_USE_LIST) ||
            TextUtils.equals(key, configValueName.CHECK_SHARE_LIST)) {
            val v = value as? ArrayList<*>
            v?.let { v2 ->
                val gsonString = GsonUtils.toJson(v2)
                newValue = GsonUtils.fromJson<List<IntentionServiceCheck>>(gsonString,
                    object : TypeToken<List<IntentionServiceCheck>>() {}.type)
            }
        }
        if (result is KMutableProperty<*>) {
            // A value whose type does not fit the property makes the reflective setter throw;
            // refreshIntentionService catches this.
            result.setter.call(intentionServiceConfig, newValue)
        }
    }

    /**
     * Restores every current config from a copy of its master entry, marks share support as not
     * computed and gives each service fresh info. Skills are registered again only when isPortrait
     * is true.
     */
    fun resetServices(isPortrait: Boolean = false) {
        for (service in currentServiceMap.values) {
            val find = allServiceMap[service.configs.serviceId]
            if (find != null && find.configs != null) {
                service.configs = find.configs.copy()
            }
            service.canSupportShare = ServiceConstant.SupportShareStatus.NOT_INIT
            service.intentionServiceInfo = IntentionServiceInfo()
            if (isPortrait) {
                registerSkillItems(service.configs)
            }
        }
    }

    /**
     * Works through the temporary added, removed and replaced package lists, then clears all
     * three. Packages with no service id in packageServiceIdMap are ignored. An added service is
     * copied in only when it is missing from the current map. Removal applies only to services
     * with checkInstall set. Added and replaced packages have their share cache cleared.
     */
    fun checkAddOrRemoveApp() {
        TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_LOCAL_DATA_CHECK_ADD_OR_REMOVE_APP)

        if (IntentionServicePackageUtil.getTempAddPackageList().isNotEmpty()) {
            // newly installed apps need their icons initialized again
            serviceIconInitialized = false
            for (tempAdd in IntentionServicePackageUtil.getTempAddPackageList()) {
                val find = packageServiceIdMap[tempAdd]
                if (find != null) {
                    IntentionServiceHelper.clearServiceShareCache(find)
                    val intentionService = allServiceMap[find]
                    if (intentionService != null && currentServiceMap[find] == null) {
                        currentServiceMap[find] = intentionService.copy()
                        LogUtils.d(TAG, "checkAddOrRemoveApp add new app:" + tempAdd)
                    }
                }
            }
        }

        if (IntentionServicePackageUtil.getTempRemovePackageList().isNotEmpty()) {
            for (tempRemove in IntentionServicePackageUtil.getTempRemovePackageList()) {
                val find = packageServiceIdMap[tempRemove]
                if (find != null) {
                    val serviceObj = currentServiceMap[find]
                    if (serviceObj != null && serviceObj.configs.checkInstall) {
                        if (isTranslatorServiceSupported(serviceObj.configs.serviceId) ||
                            isDocumentServiceSupported(serviceObj.configs.serviceId)) {
                            // The service stays when isTranslatorServiceSupported or
                            // isDocumentServiceSupported still passes for its id.
                            continue
                        }
                        currentServiceMap.remove(find)
                        LogUtils.d(TAG, "checkAddOrRemoveApp remove app:" + tempRemove)
                    }
                }
            }
        }

        if (IntentionServicePackageUtil.getTempReplacePackageList().isNotEmpty()) {
            for (tempReplace in IntentionServicePackageUtil.getTempReplacePackageList()) {
                val find = packageServiceIdMap[tempReplace]
                if (find != null) {
                    IntentionServiceHelper.clearServiceShareCache(find)
                }
            }
        }

        // Clearing at the end means each package change is handled once.
        IntentionServicePackageUtil.clearTempPackageList()
        TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_LOCAL_DATA_CHECK_ADD_OR_REMOVE_APP)
    }

    /**
     * Built from the current services on the first call and then returned unchanged. An empty
     * result is rebuilt on each call.
     */
    fun getDrawWhiteBgServiceIdList(): ArrayList<String> {
        if (drawWhiteBgServiceIdList.isEmpty()) {
            currentServiceMap.values.asSequence()
                .filter(drawWhiteBgServiceIdFilter)
                .forEach {
                    drawWhiteBgServiceIdList.add(it.configs.serviceId)
                }
        }
        return drawWhiteBgServiceIdList
    }
}
/**
 * Subclassing TypeToken keeps the list's element type at runtime, so Gson can read it through the
 * token's type.
 */
internal class StringListTypeToken : TypeToken<List<String>>()
internal class CheckListTypeTokenDefault : TypeToken<List<IntentionServiceCheck>>()

class StringListTypeTokenAlt : TypeToken<List<String>>()
class CheckListTypeToken : TypeToken<List<IntentionServiceCheck>>()
class CheckListTypeTokenAlt : TypeToken<List<IntentionServiceCheck>>()
