/*
 * Resolves the drag and drop whitelist configs by reading up to three JSON copies at once and
 * keeping the one with the highest version. The three copies are the saved current one, the config
 * centre copy (read only when an update is asked for) and the bundled asset file. The winner goes
 * into a volatile field. It is saved back when it differs from the stored version, a trace result
 * is reported and an init flag is set. Callers that ask through asyncGetConfig before initConfig
 * finishes are queued, then called back once initConfig has run getConfigItem.
 */
package com.vivo.common.dragdrop.data.session

import android.content.Context

import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.data.bean.BaseConfig
import com.vivo.common.dragdrop.data.bean.DropWhiteList
import com.vivo.common.dragdrop.data.bean.EnhancedDragWhiteList
import com.vivo.common.dragdrop.utils.ConfigManagerUtils
import com.vivo.common.dragdrop.utils.FilesUtils
import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.buriedpoint.TraceUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import java.util.Collections

object ConfigListController : CoroutineScope by MainScope() {
    const val TAG = "ConfigListController"

    /**
     * Holds the winning drag config; it stays null until a load succeeds, and it is also null when
     * the winning bean is not an EnhancedDragWhiteList.
     */
    @Volatile
    var dragWhiteList: EnhancedDragWhiteList? = null

    @Volatile
    var dropWhiteList: DropWhiteList? = null

    /**
     * Set to true on every finishing path of getConfigItem, failed ones included, so later callers
     * get the field even if it is null.
     */
    @Volatile
    private var isInitDrag = false

    @Volatile
    private var isInitDrop = false

    /**
     * Plain lists of pending callbacks; entries stay after initConfig notifies them and are
     * dropped only by the release or remove methods.
     */
    private var mDragListeners: ArrayList<ConfigListListener?> = ArrayList()
    private var mDropListeners: ArrayList<ConfigListListener?> = ArrayList()

    /**
     * Returns the winning JSON string, or "" when no copy has a non-zero version or an exception
     * escapes. The outcome is reported through TraceUtils in all cases.
     */
    private suspend fun getConfigItem(type: String, isUpdate: Boolean? = false): String {
        if (type == "EnhancedDragWhiteList") {
            LogUtils.d(TAG, "getConfigItem json start:" + type)
        }
        // Trace code for which source won: "3" unless versionMap has an entry for the chosen
        // version.
        var getConfigLocalResult = "3"
        // Becomes "1" once the current or asset copy is found non-empty, otherwise stays "2".
        var initConfigLocalResult = "2"
        // Reset per call; any source that throws sets it to "1" for the failure report.
        TraceUtils.TRACE_FAIL_REL = ""
        // Maps version to source tag ("4" current, "1" config centre, "2" asset); synchronized
        // because the three jobs write to it concurrently.
        val versionMap = Collections.synchronizedMap(mutableMapOf<Int, String>())
        TraceUtils.setStartTime()
        var version = 0
        try {
            val jsonStr = mutableMapOf<Int, String>()
            val newConfig = mutableMapOf<Int, BaseConfig>()

            var currentWhiteListStr = ""
            var currentWhiteList: BaseConfig? = null
            var currentWhiteListVersion = 0
            // The three reads run in parallel on Dispatchers.Default; each one catches its own
            // exceptions, so one bad source does not stop the others.
            val currentJob = async(Dispatchers.Default) {
                try {
                    if (type == "EnhancedDragWhiteList") {
                        LogUtils.d(TAG, "getConfigItem current start:" + type)
                    }
                    // Runs before the stored copy is parsed, so this tags key 0 with "3".
                    versionMap.put(currentWhiteListVersion, "3")
                    currentWhiteListStr = ConfigManagerUtils.getConfigContent(type)
                    if (currentWhiteListStr.isNotEmpty()) {
                        currentWhiteList = fromJsonToBean(currentWhiteListStr, type)
                        currentWhiteListVersion = currentWhiteList?.version ?: 0
                        initConfigLocalResult = "1"
                        versionMap.put(currentWhiteListVersion, "4")
                    }
                    if (type == "EnhancedDragWhiteList") {
                        LogUtils.d(TAG, "getConfigItem current end:" + type)
                    }
                } catch (e: Exception) {
                    LogUtils.e(TAG, "currentWhiteList:" + e)
                    TraceUtils.TRACE_FAIL_REL = "1"
                }
            }

            var newWhiteListStr = ""
            var newWhiteList: BaseConfig? = null
            var newWhiteListVersion = 0
            val newJob = async(Dispatchers.Default) {
                if (type == "EnhancedDragWhiteList") {
                    LogUtils.d(TAG, "getConfigItem new start:" + type)
                }
                try {
                    // With isUpdate false or null the config centre is skipped and this source
                    // contributes version 0.
                    newWhiteListStr = if (isUpdate == true) {
                        readConfigValue(CommonApplication.getInstance().applicationContext, type)
                    } else {
                        ""
                    }
                    if (newWhiteListStr.isNotEmpty()) {
                        newWhiteList = fromJsonToBean(newWhiteListStr, type)
                        newWhiteListVersion = newWhiteList?.version ?: 0
                        versionMap.put(newWhiteListVersion, "1")
                    }
                } catch (e: Exception) {
                    LogUtils.e(TAG, "newWhiteList:" + e)
                    TraceUtils.TRACE_FAIL_REL = "1"
                }
                if (type == "EnhancedDragWhiteList") {
                    LogUtils.d(TAG, "getConfigItem new end:" + type)
                }
            }

            var localWhiteListStr: String = ""
            var localWhiteList: BaseConfig? = null
            var localWhiteListVersion = 0
            val localJob = async(Dispatchers.Default) {
                if (type == "EnhancedDragWhiteList") {
                    LogUtils.d(TAG, "getConfigItem local start:" + type)
                }
                try {
                    localWhiteListStr =
                        FilesUtils.getFromAssets(getJsonFileName(type))
                    if (localWhiteListStr.isNotEmpty()) {
                        localWhiteList = fromJsonToBean(localWhiteListStr, type)
                        localWhiteListVersion = localWhiteList?.version ?: 0
                        initConfigLocalResult = "1"
                        versionMap.put(localWhiteListVersion, "2")
                    }
                } catch (e: Exception) {
                    LogUtils.e(TAG, "localWhiteList:" + e)
                    TraceUtils.TRACE_FAIL_REL = "1"
                }
                if (type == "EnhancedDragWhiteList") {
                    LogUtils.d(TAG, "getConfigItem local end:" + type)
                }
            }
            // All three jobs must finish before the captured local variables are read below.
            currentJob.await()
            newJob.await()
            localJob.await()

            if (type == "EnhancedDragWhiteList") {
                LogUtils.d(TAG, "getConfigItem processend:" + type)
            }
            LogUtils.d(
                TAG, "getConfigItem currentVersion:" + currentWhiteListVersion
                        + " localVersion:" + localWhiteListVersion + " newVersion:" + newWhiteListVersion
            )

            // Filled in the order asset, current, new, so on equal versions the later source
            // overwrites the earlier one. Current 4, asset 4 and new 0 pick the current string.
            if (localWhiteListStr.isNotEmpty() && localWhiteList != null) {
                jsonStr.put(localWhiteListVersion, localWhiteListStr)
                newConfig.put(localWhiteListVersion, localWhiteList!!)
            }
            if (currentWhiteListStr.isNotEmpty() && currentWhiteList != null) {
                jsonStr.put(currentWhiteListVersion, currentWhiteListStr)
                newConfig.put(currentWhiteListVersion, currentWhiteList!!)
            }
            if (newWhiteListStr.isNotEmpty() && newWhiteList != null) {
                jsonStr.put(newWhiteListVersion, newWhiteListStr)
                newConfig.put(newWhiteListVersion, newWhiteList!!)
            }

            // the highest version among current, local and new wins
            version = maxOf(newWhiteListVersion, maxOf(localWhiteListVersion, currentWhiteListVersion))
            LogUtils.d(TAG, "version:" + version)
            // Example: current 5, asset 3, new 7 gives version 7, the config centre string, and
            // tag "1".
            val str = jsonStr[version]
            // Version 0 means no source parsed with a version, so control falls through to the
            // failure report after the try block.
            if (version == 0) {
                LogUtils.e(TAG, "version error")
            } else if (!str.isNullOrEmpty()) {
                LogUtils.d(TAG, "getConfigItem end:" + type)
                when (type) {
                    "EnhancedDragWhiteList" -> {
                        // A safe cast, so a bean of the wrong class leaves the field null instead
                        // of throwing.
                        dragWhiteList = newConfig[version] as? EnhancedDragWhiteList
                    }

                    "DropWhiteList" -> {
                        dropWhiteList = newConfig[version] as? DropWhiteList
                    }
                }

                // Saves the winner only when it is newer than the stored copy, so a stored copy
                // that is already newest is not rewritten.
                if (currentWhiteListVersion != version && str.isNotEmpty()) {
                    LogUtils.d(TAG, "initConfig start str:" + type)
                    ConfigManagerUtils.saveConfigContent(type, str)
                    LogUtils.d(TAG, "initConfig start end:" + type)
                }

                if (versionMap.containsKey(version) && versionMap[version] != null) {
                    getConfigLocalResult = versionMap[version]!!
                }
                if (type == "EnhancedDragWhiteList") {
                    TraceUtils.reportDragWhiteListResultSucc(
                        initConfigLocalResult,
                        "1", getConfigLocalResult, "1"
                    )
                    isInitDrag = true
                } else if (type == "DropWhiteList") {
                    TraceUtils.reportDragWhiteListResultSucc(
                        initConfigLocalResult,
                        "2", getConfigLocalResult, "2"
                    )
                    isInitDrop = true
                }
                return str
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "[handleConfigChange]" + e.message)
            if (versionMap.containsKey(version) && versionMap[version] != null) {
                getConfigLocalResult = versionMap[version]!!
            }
            if (type == "EnhancedDragWhiteList") {
                TraceUtils.reportWhiteListResultFail(
                    TraceUtils.TRACE_FAIL_REL, "1",
                    initConfigLocalResult, getConfigLocalResult, "1"
                )
                isInitDrag = true
            } else if (type == "DropWhiteList") {
                TraceUtils.reportWhiteListResultFail(
                    TraceUtils.TRACE_FAIL_REL, "2",
                    initConfigLocalResult, getConfigLocalResult, "2"
                )
                isInitDrop = true
            }
            return ""
        }
        if (versionMap.containsKey(version) && versionMap[version] != null) {
            getConfigLocalResult = versionMap[version]!!
        }
        // Failure codes "3" and "4" mark the version-0 path, and "1" and "2" after the type name
        // mark which list failed.
        if (type == "EnhancedDragWhiteList") {
            TraceUtils.reportWhiteListResultFail(
                TraceUtils.TRACE_FAIL_REL, "1",
                initConfigLocalResult, getConfigLocalResult, "3"
            )
            isInitDrag = true
        } else if (type == "DropWhiteList") {
            TraceUtils.reportWhiteListResultFail(
                TraceUtils.TRACE_FAIL_REL, "2",
                initConfigLocalResult, getConfigLocalResult, "4"
            )
            isInitDrop = true
        }
        return ""
    }

    /**
     * 将json转化为对应的白名单类
     */
    private fun fromJsonToBean(json: String, type: String?): BaseConfig? {
        // Any type other than the two known names yields null.
        var whiteList: BaseConfig? = null
        when (type) {
            "EnhancedDragWhiteList" -> {
                whiteList = GsonUtils.fromJson(json, EnhancedDragWhiteList::class.java)
            }

            "DropWhiteList" -> {
                whiteList = GsonUtils.fromJson(json, DropWhiteList::class.java)
            }
        }
        return whiteList
    }

    /**
     * Maps each list name to its bundled asset file; unknown names give null.
     */
    private fun getJsonFileName(type: String): String? {
        var jsonFileName: String? = null
        when (type) {
            "EnhancedDragWhiteList" -> {
                jsonFileName = "EnhancedDragWhiteList.json"
            }

            "DropWhiteList" -> {
                jsonFileName = "DropWhiteList.json"
            }
        }
        return jsonFileName
    }

    /**
     * Reads the config centre under fixed group and version arguments, and turns a null reply into
     * "" so the caller treats it as absent.
     */
    private fun readConfigValue(context: Context, type: String): String {
        val configValue = ConfigManagerUtils.getContentFromConfigCenter(
            context,
            ConfigManagerUtils.getConfigAuthorities(),
            "GlobalDragDrop",
            "1",
            "2.0",
            type
        )
        return configValue ?: ""
    }

    /**
     * Calls back at once when the list is already resolved, otherwise queues the listener for
     * initConfig. Unknown types are ignored and their listener is never called.
     */
    fun asyncGetConfig(type: String, listener: ConfigListListener) {
        if (type == "EnhancedDragWhiteList") {
            LogUtils.d(TAG, "asyncGetConfig start:" + type + "," + isInitDrag)
            if (isInitDrag) {
                listener.onResult(type, dragWhiteList)
                return
            }
            // No duplicate check, so the same listener added twice is notified twice.
            mDragListeners.add(listener)
        } else if (type == "DropWhiteList") {
            LogUtils.d(TAG, "asyncGetConfig start:" + type + "," + isInitDrop)
            if (isInitDrop) {
                listener.onResult(type, dropWhiteList)
                return
            }
            mDropListeners.add(listener)
        }

    }

    /**
     * Parses only the bundled asset with no version comparison and no shared state change; returns
     * null on any exception.
     */
    fun getLocalConfig(type: String): BaseConfig? {
        try {
            val localWhiteListStr = FilesUtils.getFromAssets(getJsonFileName(type))
            return fromJsonToBean(localWhiteListStr, type)
        } catch (e: Exception) {
            LogUtils.e(TAG, "getLocalConfig ERROR")
            return null
        }
    }

    /**
     * Must be called from a coroutine; only the two known types do anything. The queued listeners
     * are notified after getConfigItem returns, whether it succeeded or not.
     */
    suspend fun initConfig(type: String, isUpdate: Boolean? = false) {
        LogUtils.d(TAG, "initConfig start:" + type)
        when (type) {
            "EnhancedDragWhiteList" -> {
                getConfigItem(type, isUpdate)
                // The listeners stay in the list, so a later initConfig call, for example with
                // isUpdate true, notifies them again with the new result.
                mDragListeners.forEach {
                    it?.onResult("EnhancedDragWhiteList", dragWhiteList)
                }
            }

            "DropWhiteList" -> {
                getConfigItem(type, isUpdate)
                mDropListeners.forEach {
                    it?.onResult("DropWhiteList", dropWhiteList)
                }
            }
        }

    }

    /**
     * Empties the pending drag callbacks; listeners still queued are never notified.
     */
    fun releaseDrag() {
        mDragListeners.clear()
    }

    fun releaseDrop() {
        mDropListeners.clear()
    }

    /**
     * Removes only the first matching entry, so a listener added twice stays registered once.
     */
    fun removeDragListener(listener: ConfigListListener?) {
        if (mDragListeners.contains(listener)) {
            mDragListeners.remove(listener)
        }
    }

    fun removeDropListener(listener: ConfigListListener?) {
        if (mDropListeners.contains(listener)) {
            mDropListeners.remove(listener)
        }
    }

}
