package com.vivo.intentservice.manager

import android.os.Bundle
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.RecordTimeUtil
import com.vivo.common.dragdrop.utils.TraceUtils
import com.vivo.common.dragdrop.utils.pm.PackageUtils
import com.vivo.intentservice.bean.IntentionServiceCheck
import com.vivo.intentservice.bean.SkillBean
import com.vivo.intentservice.bean.SkillCheckRequest
import com.vivo.intentservice.bean.SkillResponse
import com.vivo.intentservice.helper.IntentionServiceHelper
import com.vivo.intentservice.skill.SkillClientCallback
import com.vivo.intentservice.skill.SkillProxy
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

object IntentionServiceManager {

    /**
     * 检查应用是否支持某个服务类型的共享
     * @param transIslandInfo 服务类型
     * @return 是否支持
     */
    suspend fun checkServiceIsSupportType(transIslandInfo: TransIslandInfo): Boolean = try {
        TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_LOCAL_DATA_CHECK_SUPPORT)
        // 技能支持检查仍在进行时先等待其完成
        checkSkillSupportJob?.takeIf { it.isActive }?.await()

        // The whole filter-and-update pass gets 2000 ms. On timeout the block gives null, and the
        // function then returns false.
        val canSupportShare = withTimeoutOrNull(2000) {
            getServices()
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
            true
        }
        if (canSupportShare == null) {
            LogUtils.d(TAG, "handleCurrentSupperMap canSupportShare timeout")
        }
        TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_LOCAL_DATA_CHECK_SUPPORT)
        RecordTimeUtil.recordEndTime(RecordTimeUtil.CHECK_SERVICE_IS_SUPPORT_TYPE)
        // True only when the update pass finished within the timeout.
        canSupportShare == true
    } catch (e: Throwable) {
        LogUtils.e(TAG, "checkServiceIsSupportType error", e)
        false // 发生异常时返回false
    }

    /**
     * Every branch resumes the continuation exactly once. With no skill items, or all of them
     * already checked, it returns true without a remote call.
     */
    suspend fun checkSkillSupport(): Boolean = suspendCancellableCoroutine { continuation ->
        if (getSkillItems().isEmpty()) {
            LogUtils.d(TAG, "checkSkillSupport,mSkills no examination is required!!")
            continuation.resume(true)
        } else if(isAllSkillCheckedOf(this)) {
            LogUtils.d(TAG, "checkSkillSupport,mSkills is updated!!")
            continuation.resume(true)
        } else {
            val request = SkillCheckRequest(
                packageName = PackageUtils.gptConfigPackageName,
                functionName = "batchCheckSkillAvail",
                input = SkillBean(getSkillItems())
            )
            val requestStr = GsonUtils.toJson(request)
            LogUtils.d(TAG, "checkSkillSupport,json = $requestStr")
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
                                "checkSkillSupport info-succ: info = ${GsonUtils.toJson(bundle)}"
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
                                // The cache is updated before resuming, so a caller awaiting this
                                // sees the new results.
                                updateSkillCacheOf(this, response.checkResultList!!)
                                continuation.resume(true)
                            } else {
                                continuation.resume(false)
                            }
                        } ?: continuation.resume(false)
                    },
                    onFailure = { requestId, errorBundle: Bundle? ->
                        continuation.resume(false)
                        LogUtils.d(TAG, "checkSkillSupport info-fail:")
                    },
                    onCompleted = { requestId, finalBundle: Bundle? ->
                        LogUtils.d(TAG, "checkSkillSupport onCompleted -------")
                    }
                )
            )
            // Cancellation only logs. The skill call keeps running, and a later resume of the
            // cancelled continuation is ignored.
            continuation.invokeOnCancellation {
                LogUtils.d(TAG, "checkSkillSupport invokeOnCancellation -------")
            }
        }
    }

    /**
     * Starts eagerly on the IO dispatcher when the object is first used. Its value is always true,
     * whatever checkSkillSupport returns, so awaiting it only orders later work after the skill
     * cache update.
     */
    private var checkSkillSupportJob: Deferred<Boolean>? = CoroutineScope(Dispatchers.IO).async {
        TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_LOCAL_DATA_CHECK_SKILL_SUPPORT)
        checkSkillSupport()
        TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_LOCAL_DATA_CHECK_SKILL_SUPPORT)
        true
    }
}
/**
 * These subclasses keep the generic element type, which erasure would otherwise drop, so Gson can
 * deserialize typed lists.
 */
internal class StringListTypeToken : TypeToken<List<String>>()
internal class CheckListTypeTokenDefault : TypeToken<List<IntentionServiceCheck>>()

class StringListTypeTokenAlt : TypeToken<List<String>>()
class CheckListTypeToken : TypeToken<List<IntentionServiceCheck>>()
class CheckListTypeTokenAlt : TypeToken<List<IntentionServiceCheck>>()
