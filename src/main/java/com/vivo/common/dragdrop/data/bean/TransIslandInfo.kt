/*
 * Holds the state of one drag flow: the dragged ClipData, request id, source package, target user
 * id, drop bundle, request data and a lifecycle state code, all set directly by callers. A scene
 * list, a MIME-type set and up to ten file names are derived from clipdata only when their methods
 * are called. So clipdata must be set first, and the two refresh methods must be re-run after it
 * changes.
 */
package com.vivo.common.dragdrop.data.bean

import android.content.ClipData
import android.os.Bundle
import android.text.TextUtils

import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.config.ServiceConstant
import com.vivo.common.dragdrop.utils.CommonUtils
import com.vivo.common.dragdrop.utils.GsonUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.ShareUtils
import com.vivo.common.dragdrop.utils.TraceUtils

import java.util.concurrent.ConcurrentHashMap

/**
 * 跨泡泡管理的领域模型，持有一次拖件全流程状态
 * 负责一个拖拽流程的tag和clipData保存
 */
class TransIslandInfo {
    /**
     * 请求id
     */
    var reqId: String = ""

    /**
     * 拖拽的剪贴板信息
     */
    var clipdata: ClipData? = null

    /**
     * 拖放目标组件用户id
     */
    var widgetUserId: String? = ""

    /**
     * 拖拽流程状态
     */
    var state: Int = STATE_START

    /**
     * 源应用包名
     */
    var resourceApp: String = ""

    /**
     * 拖放携带的bundle
     */
    var dropBundle: Bundle? = null

    /**
     * TAG
     */
    private var TAG = "TransIslandInfo"

    /**
     * intent
     */
    var intentType: String? = null

    /**
     * clipdata类型集合
     */
    var itemTypes: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet<String>()

    /**
     * 存放所有类型的的缓存集合
     */
    var allMimeTypeSet: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet<String>()

    /**
     * AIE请求类型
     */
    var aieRequestType: String? = null

    /**
     * AIE请求参数
     */
    var aieRequestBean: AIERequestBean? = null

    /**
     * 场景枚举值
     */
    private var sceneList: ArrayList<String> = ArrayList()

    /**
     * 增强拖拽来源场景
     */
    var enhancedDragScene: String = ""

    /**
     * 是否初始化拓展文件名信息
     */
    var extendedNameInit: Boolean = false

    /**
     * 拓展文件名最多10个
     */
    private val EXTENDED_NAME_LIMIT = 10

    /**
     * 存储拓展文件名信息
     */
    var extendedNames: ArrayList<String> = ArrayList()


    /**
     * 获得场景值
     */
    fun getSceneList(): ArrayList<String> {
        // 如果只选中一个Uri，则返回normal
        if (sceneList.isEmpty()) {
            // The list is computed once and cached even if clipdata later changes, and the
            // internal list itself is returned. A 3-item clip gives NORMAL and IS_MULTI, while one
            // item or a null clipdata gives NORMAL only.
            sceneList.add(ServiceConstant.ExpandSceneType.NORMAL)
            if ((clipdata?.itemCount ?: 0) > 1) {
                sceneList.add(ServiceConstant.ExpandSceneType.IS_MULTI)
            }
            LogUtils.d(TAG, "sceneList $sceneList")
        }
        return sceneList
    }


    /**
     * 拖拽后获取mimetype类型
     */
    fun refreshAllClipDataMimeType(): Boolean {
        // The set is cleared first so an earlier clip's types do not remain, and duplicates
        // collapse, so items typed image, image and text leave 2 entries. A null clipdata leaves
        // it empty, and the result is always true.
        allMimeTypeSet.clear()
        val allMimeTypes = mutableListOf<String>()
        val localClipData: ClipData? = clipdata
        if (localClipData != null) {
            for (index in 0 until localClipData.itemCount) {
                val clipData = localClipData.getItemAt(index)
                var mimeType = CommonUtils.getClipItemMimeType(clipData)
                allMimeTypes.add(mimeType)
            }
        }
        allMimeTypeSet.addAll(allMimeTypes)
        return true
    }


    /**
     * 补充拓展信息
     */
    fun refreshExtendedName() {
        TraceUtils.asyncTraceBegin(TraceUtils.TRANSISLAND_EXTEND_INIT)
        // With a null clipdata the old names are kept, yet extendedNameInit still ends true below.
        clipdata?.let {localClipData->
            extendedNameInit = false
            extendedNames.clear()
            // A 25-item clip is read only up to its 10th item. Items whose URI yields no name are
            // skipped, so name positions need not match item indexes.
            val length = localClipData.itemCount.coerceAtMost(EXTENDED_NAME_LIMIT)
            for (index in 0 until length) {
                ShareUtils.getFileNameFromContentUri(CommonApplication.instance.applicationContext,
                    localClipData.getItemAt(index).uri)?.let {
                    extendedNames.add(it)
                }
                // For the two listed source packages, each of those item URIs also goes to
                // getUriCacheRawType.
                if (TextUtils.equals(resourceApp, "com.android.filemanager")
                    || TextUtils.equals(resourceApp, "com.vivo.gallery")
                ) {
                    localClipData.getItemAt(index).uri?.let { uri ->
                        CommonUtils.getUriCacheRawType(uri)
                    }
                }
            }
        }
        extendedNameInit = true
        LogUtils.d(TAG, "extendedNames $extendedNames")
        TraceUtils.asyncTraceEnd(TraceUtils.TRANSISLAND_EXTEND_INIT)
    }

    /**
     * 获取剪切板内容
     */
    fun getClipDataDes(clipdata: ClipData?): String? {
        // Only the first item is described, by its text, URI and string form, and a null clip
        // gives an empty string.
        return clipdata?.getItemAt(0)?.let { "text:${it.text},uri:${it.uri},$it" } ?: ""
    }

    /**
     * 判断是否为镜像空间拖拽
     */
    fun isDragFromMirror(): Boolean {
        LogUtils.d(TAG,"isDragFromMirror:" + widgetUserId)
        // A null widgetUserId becomes the string "null" and so gives false. Any id containing
        // MIRROR as a substring, not only an exact match, gives true.
        return widgetUserId.toString().contains(MIRROR)
    }

    override fun toString(): String {
        return "TransIslandInfo(reqId='$reqId', clipdata:${getClipDataDes(clipdata)}, widgetUserId=$widgetUserId" +
                ",state=$state" +
                ", resourceApp='$resourceApp', dropBundle=$dropBundle" +
                ", requestJson=${aieRequestBean?.let { GsonUtils.toJson(it) } })"
    }

    companion object {

        /**
         * 镜像空间标识
         */
        const val MIRROR = "999"

        /**
         * 拖拽生命周期
         */
        var STATE_START = 0
        /**
         * These codes are mutable vars, not constants, and state takes whatever STATE_START holds
         * when an instance is created.
         */
        var STATE_PENDING = -1
        var STATE_DETECTING = 1
        var STATE_DETECT_SUCCESS = 2
        var STATE_DETECT_FAIL = 3
        var STATE_RUNNING = 4
        var STATE_RUNNING_SUCCESS = 5
        var STATE_RUNNING_FAIL = 6
    }
}
