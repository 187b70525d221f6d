/*
 * Takes URLs from start intents and, when the device supports the click island and three user
 * switches are on, asks a remote skill to recognise each URL and shows an island for the first
 * entry it returns. onCreate reads the switches once from the switch-state provider, keeps them
 * current through a content observer, and starts a collector on a shared flow. onStartCommand only
 * emits into that flow. The collector passes events through throttleFirst(300) and calls handleUrl
 * on the Default dispatcher. onDestroy cancels the scope and unregisters the observer.
 */
package com.vivo.clickisland

import android.app.Service
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder

import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.common.dragdrop.utils.throttleFirst
import com.vivo.intentservice.bean.KeyEntry
import com.vivo.intentservice.manager.IslandResultManager
import com.vivo.intentservice.skill.SkillClientCallback
import com.vivo.intentservice.skill.SkillProxy

import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.json.JSONObject

import v2.CommandBuilder

import java.util.UUID

import vivo.restrictedusage.annotation.RestrictedUsage

@RestrictedUsage(supportRegions = 1)
class ClickIslandService : Service() {

    /**
     * The switches default to on and are volatile because the observer writes them on the main
     * thread while handleUrl reads them in a background coroutine.
     */
    @Volatile
    private var mAiSwitch = true
    @Volatile
    private var copyDirectSelect = true // 智能识别是否开启
    @Volatile
    private var copyCommandSwitch = true // 口令识别是否开启

    private var switchObserver: ContentObserver? = null

    /**
     * SupervisorJob stops one failed child from cancelling the whole scope, which lives until
     * onDestroy.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private data class UrlEvent(val url: String, val sourceApp: String?)

    /**
     * replay = 1 plus one extra slot lets tryEmit buffer without suspending. When that room is
     * full, tryEmit returns false and the ignored result means the URL is dropped.
     */
    private val urlFlow = MutableSharedFlow<UrlEvent>(replay = 1, extraBufferCapacity = 1)

    private val excludedPackages = setOf(
        "com.taobao.taobao",
        "com.eg.android.AlipayGphone",
        "com.taobao.idlefish"
    )

    /**
     * Regex.matches needs the whole string to match, so each pattern accepts only URLs that begin
     * with its scheme and host.
     */
    private val douyinUrlRegex = Regex("https?://www\\.iesdouyin\\.com/.*$")
    private val alipayUrlRegex = Regex("https?://ur\\.alipay\\.com/.*$")

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.d(TAG, "onCreate")
        // When the device is unsupported, no switches, observer or collector are set up, so URLs
        // emitted later are never handled.
        if (!SystemUtils.isSupportClickIsland(this)) {
            LogUtils.i(TAG, "onCreate isSupportClickIsland false")
            return
        }
        mAiSwitch = getSwitchState("ai_switch")
        copyDirectSelect = getSwitchState("copy_direct_select")
        copyCommandSwitch = getSwitchState("copy_command_switch")
        LogUtils.d(TAG, "mCopyDirectSelect=$copyDirectSelect mCopyCommandSwitch=$copyCommandSwitch")
        registerSwitchObserver()
        collectUrlEvents()
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
        // The observer is null if onCreate returned early or registration threw.
        switchObserver?.let { contentResolver.unregisterContentObserver(it) }
        switchObserver = null
        LogUtils.d(TAG, "Service destroyed, CoroutineScope cancelled.")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        LogUtils.d(TAG, "onStartCommand")
        extras?.keySet()?.forEach { key ->
            LogUtils.d(TAG, "extras: $key = ${extras.get(key)}")
        }

        // Intents without a "url" extra are ignored, while sourceApp may be null.
        val url = intent?.getStringExtra("url")
        val sourceApp = intent?.getStringExtra("sourceApp")
        url?.let {
            val event = UrlEvent(it, sourceApp)
            urlFlow.tryEmit(event)
        }
        return START_NOT_STICKY
    }

    private fun collectUrlEvents() {
        urlFlow
            .throttleFirst(300)
            .onEach { event ->
                handleUrl(event.url, event.sourceApp)
            }
            .launchIn(scope)
    }

    private fun registerSwitchObserver() {
        try {
            // notifyForDescendants is true, so changes under this path reach the observer, which
            // reads key and value from the changed URI's query.
            val uri =
                Uri.parse("content://com.vivo.assistant.switchstateprovider/switchstate/suggestion/")
            contentResolver.registerContentObserver(uri, true, object : ContentObserver(Handler()) {
                override fun onChange(selfChange: Boolean, uri: Uri?) {
                    super.onChange(selfChange, uri)
                    val key = uri?.getQueryParameter("key")
                    val value = uri?.getQueryParameter("value")
                    LogUtils.d(TAG, "onChange: key:$key, value: $value")
                    key?.let {
                        when (it) {
                            "ai_switch" -> {
                                // Any value except "1", including null, turns the switch off. In
                                // getSwitchState, only "0" means off.
                                mAiSwitch = value == "1"
                            }

                            "copy_direct_select" -> {
                                copyDirectSelect = value == "1"
                            }

                            "copy_command_switch" -> {
                                copyCommandSwitch = value == "1"
                            }
                        }
                    }
                }
            }.also { switchObserver = it })
        } catch (e: Throwable) {
            // On failure, switchObserver stays null and the switches keep their values from
            // onCreate.
            LogUtils.e(TAG, "registerSwitchObserver error ${e.message}")
        }
    }

    private fun handleUrl(url: String, sourceApp: String?) {
        LogUtils.i(TAG, "======> handleUrl <======")
        // Support is checked again for each URL.
        if (!SystemUtils.isSupportClickIsland(this)) {
            LogUtils.i(TAG, "isSupportClickIsland false")
            return
        }
        if (!mAiSwitch) {
            LogUtils.i(TAG, "mAiSwitch is false")
            return
        }
        if (!copyDirectSelect) {
            LogUtils.i(TAG, "copy_direct_select is false")
            return
        }
        if (!copyCommandSwitch) {
            LogUtils.i(TAG, "copy_command_switch is false")
            return
        }
        // The unwrapped URL is used both as the query content and in the island and failure
        // report.
        val handleUrl = unwrapShareUrl(url, sourceApp)
        // This is captured before the async call, so a failure report carries the request's start
        // time.
        val systemTIme = System.currentTimeMillis()
        val cmdJson = CommandBuilder()
            .setPackageName("com.vivo.ai.gptagent")
            .setInterfaceName("atomicPassword")
            .putString("operation", "query")
            .putString("content", handleUrl)
            .putString("from", "click")
            .build()
        // Each URL gets a fresh id. Inside onSuccess, requestId is shadowed by
        // requestInfo?.requestId, which may be null, and that value is what the island receives.
        val requestId: String = UUID.randomUUID().toString()
        LogUtils.d(TAG, "query requestId: $requestId cmdJson: $cmdJson")
        SkillProxy.callSkillAsync(
            cmdJson,
            SkillProxy.makeLaunchBundle(requestId = requestId),
            SkillClientCallback(
                onSuccess = { requestInfo, bundle ->
                    val requestId = requestInfo?.requestId
                    val keyEntityJson = bundle?.getString("rspForUpstream")
                    LogUtils.d(TAG, "requestId: $requestId keyEntityJson: $keyEntityJson")
                    keyEntityJson?.let {
                        // A null Gson result becomes an empty list, and only the first entry is
                        // ever used.
                        val keyEntityList: List<KeyEntry> =
                            GsonUtils.fromJson(it, object : TypeToken<List<KeyEntry>>() {}.type)
                                ?: emptyList()
                        if (keyEntityList.isNotEmpty()) {
                            val keyEntry = keyEntityList[0]
                            if (!filterSomeApp(sourceApp, keyEntry)) {
                                IslandResultManager.showKeyEntryIsland(
                                    keyEntry,
                                    sourceApp,
                                    handleUrl, requestId
                                )
                                LogUtils.d(TAG, "showClickIsland")
                            }
                        } else {
                            LogUtils.e(TAG, "keyEntityList is null")
                        }
                    }
                },
                onFail = { requestInfo, bundle ->
                    SkillProxy.reportEventClickIsland(
                        requestInfo?.requestId,
                        sourceApp,
                        handleUrl,
                        systemTIme
                    )
                }
            )
        )
    }


    /**
     * Returns true to suppress the island. For the first source app, an entry is excluded if its
     * pkg is in excludedPackages. For the second, it is excluded if its pkg is the named app and
     * its longUrl matches the first regex, or if its text matches the second regex whatever the
     * pkg, because && binds tighter than ||. A null longUrl or text becomes "", which matches
     * neither regex. Other sources and any exception give false.
     */
    private fun filterSomeApp(sourceApp: String?, keyEntry: KeyEntry): Boolean {
        try {
            if ("com.alibaba.android.rimet" == sourceApp) {
                val isExcluded = keyEntry.pkg in excludedPackages
                if (isExcluded) {
                    LogUtils.d(TAG, "filter pkg:${keyEntry.pkg} in sourceApp: $sourceApp")
                }
                return isExcluded
            } else if ("com.ss.android.lark" == sourceApp) {
                val isExcluded = ("com.ss.android.ugc.aweme" == keyEntry.pkg && douyinUrlRegex.matches(
                    keyEntry.longUrl ?: ""
                ))
                        || alipayUrlRegex.matches(keyEntry.text ?: "")
                if (isExcluded) {
                    LogUtils.d(TAG, "filter pkg:${keyEntry.pkg} in sourceApp: $sourceApp")
                }
                return isExcluded
            }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "filterSomeApp error ${e.message}")
        }
        return false
    }

    private fun unwrapShareUrl(url: String, packageName: String?): String {
        if ("com.tencent.mobileqq" == packageName) {
            val shareUrlHost = "https://www.urlshare.cn/umirror_url_check"
            if (url.contains(shareUrlHost)) {
                val uri = Uri.parse(url)
                val actualUrl = uri.getQueryParameter("url")
                if (actualUrl != null) {
                    return actualUrl
                }
            }
        }
        return url
    }

    /**
     * Returns false only when the provider's switchState JSON has "value" equal to "0". For
     * example, {"value":"0"} gives false and {"value":"1"} gives true. A null result, a missing
     * key, bad JSON or any exception falls through to true, so the switch counts as on.
     */
    private fun getSwitchState(key: String): Boolean {
        try {
            val bundle = Bundle().apply {
                putString("keyNames", key)
            }
            val result: Bundle? = contentResolver.call(
                "com.vivo.assistant.switchstateprovider",
                "querySuggesstionItems",
                null,
                bundle
            )
            result?.let {
                val switchState = result.getString("switchState")
                LogUtils.d(TAG, "switchState：$switchState")
                val switchStateJson = JSONObject(switchState)
                val value = switchStateJson.getString("value")
                if ("0" == value) {
                    return false
                }
            }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "getSwitchState error ${e.message}")
        }
        return true
    }

    companion object {
        const val TAG: String = "ClickIslandService"
    }
}
