/*
 * Builds analytics event payloads for drag-and-drop and island features and passes them to the
 * submit call inherited from BuriedPointBase. Each public method either fixes an event id or takes
 * one from the caller, then fills a ConcurrentHashMap of string keys and values inside the submit
 * block. Two private helpers add shared fields to that same map: addScreenInfo records screen
 * orientation and screen type, and putDragInfo copies the non-null fields of a BaseDragInfo. Every
 * value is a String, so numbers and nullable ints go through toString or string templates before
 * being put.
 */
package com.vivo.common.dragdrop.utils.buriedpoint

import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.utils.ScreenUtils
import java.util.concurrent.ConcurrentHashMap

class AppEventPoint(eventId: List<String>) : BuriedPointBase() {
    /**
     * Overrides the base class's eventId with the list given at construction; the class keeps no
     * other state of its own.
     */
    override val eventId: List<String> = eventId

    /**
     * Written as an extension on the payload map so a submit block, whose receiver is that map,
     * can call it bare; it overwrites screen_direction and screen_type if they were already put.
     */
    private fun ConcurrentHashMap<String, String>.addScreenInfo() {
        // screen_direction is "0" when ScreenUtils.isLandSpace() returns true and "1" otherwise,
        // read at the moment the event is built.
        val direction = if (ScreenUtils.isLandSpace()) "0" else "1"
        // screen_type is "0" when isFirstFoldScreen() is true, else "1".
        val screenType = if (ScreenUtils.isFirstFoldScreen()) "0" else "1"
        this["screen_direction"] = direction // 横竖屏（1：竖屏，0：横屏）
        this["screen_type"] = screenType // 大小屏
    }

    /**
     * Each field is put only when non-null because ConcurrentHashMap rejects null values with a
     * NullPointerException; a null baseDragInfo adds nothing at all.
     */
    private fun putDragInfo(baseDragInfo: BaseDragInfo?, putParams: ConcurrentHashMap<String, String>) {
        baseDragInfo?.let {
            it.packageName?.let { packageName -> putParams.put("packageName", packageName) }
            it.activityName?.let { activityName -> putParams.put("activityName", activityName) }
            it.targetViewClassName?.let { targetViewClassName ->
                putParams.put(
                    "targetViewClassName",
                    targetViewClassName
                )
            }
            // The rect is sent as its toString() text, not as separate coordinates.
            it.targetViewRect?.let { targetViewRect -> putParams.put("targetViewRect", targetViewRect.toString()) }
            it.touchPoint?.let { touchPoint -> putParams.put("touchPoint", touchPoint) }
            it.targetVersionName?.let { targetVersionName -> putParams.put("targetVersionName", targetVersionName) }
        }
    }

    /**
     * 白名单配置加载情况埋点
     */
    fun reportWhiteListResultSucc(load: String = "2", list_name: String = "1", update_type: String = "2") {
        // result "1" with an empty fail_rea marks success; the empty string is put rather than the
        // key left out, so success and failure reports carry the same keys.
        submit("F820|10003") {
            put("result", "1")
            put("fail_rea", "")
            put("list_name", list_name)
            // time is System.currentTimeMillis() minus TraceUtils.startTime, written as decimal
            // text and measured when the block runs.
            put("time", "${System.currentTimeMillis() - TraceUtils.startTime}")
            put("load", load)
            put("update_type", update_type)
        }
    }

    /**
     * 白名单配置加载情况埋点
     */
    fun reportWhiteListResultFail(
        fail_rea: String = "1",
        list_name: String = "1",
        load: String = "2",
        update_type: String = "2"
    ) {
        submit("F820|10003") {
            // Same keys as the success report, with result "0" and the caller's fail_rea, which
            // defaults to "1".
            put("result", "0")
            put("fail_rea", fail_rea)
            put("list_name", list_name)
            put("time", "${System.currentTimeMillis() - TraceUtils.startTime}")
            put("load", load)
            put("update_type", update_type)
        }
    }

    /**
     * 捕获失败结果
     */
    fun reportCatchItemResultFail(
        widgetType:String = "",
        packageName:String = "",
        activityName:String = "",
        widgetName:String = "",
        pic_url:String = "",
        visual:String = "",
        fail_rea:String = "",
    ) {
        // All seven parameters default to an empty string, so a call with no arguments still sends
        // every key, each with an empty value.
        submit("F820|10004") {
            put("widgetType", widgetType)
            put("packageName", packageName)
            put("activityName", activityName)
            put("widgetName", widgetName)
            put("pic_url", pic_url)
            put("visual", visual)
            put("fail_rea", fail_rea)
        }
    }

    /**
     * 手势启动岛
     * @param island_content 岛类型
     * @param inf_list 服务列表
     * @param app 应用包名
     * @param island_type 灵动岛类型
     * @param textLenght 识别文字长度（number）
     */
    fun reportEvent_10005(island_content: String,
                          inf_list: String,
                          app: String,
                          island_type: String,
                          textLenght: String) {
        submit("F820|10005") {
            put("island_content", island_content)
            // The text length is sent under the key query_lenb, not under the parameter's name.
            put("query_lenb", textLenght)
            put("app", app)
            put("inf_list", inf_list)
            put("island_type", island_type)
            addScreenInfo()
        }
    }

    /**
     * 手势长按启动
     * @param island_content 岛类型
     * @param inf_list 服务列表
     * @param app 应用包名
     * @param island_type 灵动岛类型
     * @param textLenght 识别文字长度（number）
     */
    fun reportEvent_10006(island_content: String,
                          inf_list: String,
                          app: String,
                          island_type: String,
                          textLenght: String) {
        // Same fields as reportEvent_10005; only the event id differs.
        submit("F820|10006") {
            put("island_content", island_content)
            put("query_lenb", textLenght)
            put("inf_list", inf_list)
            put("app", app)
            put("island_type", island_type)
            addScreenInfo()
        }
    }

    /**
     * 触发检测成功
     * @param island_content 岛类型
     * @param app 应用包名
     */
    fun reportEvent_10007(island_content: String,
                          app: String,
                          request_id: String,
                          server_site: String,
                          server_app: String,
                          server_name: String,
                          server_status: String,
                          is_top: String,
                          island_type: String,
                          textLenght: String,
                          server_id: String) {
        submit("F820|10007") {
            put("island_content", island_content)
            put("query_lenb", textLenght)
            put("app", app)
            put("request_id", request_id)
            put("server_site", server_site)
            put("server_app", server_app)
            put("server_name", server_name)
            put("server_status", server_status)
            put("is_top", is_top)
            put("island_type", island_type)
            // server_id is sent under the key service_id.
            put("service_id", server_id)
            addScreenInfo()
        }
    }

    /**
     * 发现更多
     */
    fun reportEvent_10008() = submit("F820|10008") {
        put("explore", "1")
    }

    /**
     * 服务点击
     */
    fun reportEvent_10009(clickItemStr: String) =
        submit("F820|10009") {
            put("value", clickItemStr)
        }

    /**
     * 服务开关点击
     * @param open 置为打开/关闭
     */
    fun reportEvent_10010(open: String) =
        submit("F820|10010") {
            // sw_ck records the click itself, while reportEvent_10011 uses sw_st for the resulting
            // state; the caller's string is sent unchanged.
            put("sw_ck", open)
        }

    /**
     * 服务开关状态变化
     * @param open 变化后的开关状态
     */
    fun reportEvent_10011(open: String) =
        submit("F820|10011") {
            put("sw_st", open)
        }

    /**
     * 灵动岛服务关闭或者锁定
     * @param action    操作类型，"swap" 按 3 上报
     * @param server_id     此次操作的服务id
     * @param server_app    此次操作的服务应用包名
     * @param server_name
     * @param bf_list   操作前的服务列表（id组合）
     * @param af_list   操作后的服务列表（id组合）
     *
     */
    fun reportEvent_10012(action: String, server_id: String, server_app: String, server_name: String, bf_list: String, af_list: String) {
        submit("F820|10012") {
            // The mapping checks the raw action: "swap" sends action "3" but is_complete "0",
            // action "3" sends action "3" and is_complete "1", and any other value passes through
            // with is_complete "0".
            put("action", if ("swap" == action) "3" else action)
            put("server_id", server_id)
            put("server_app", server_app)
            put("server_name", server_name)
            put("bf_list", bf_list)
            put("af_list", af_list)
            put("is_complete", if ("3" == action) "1" else "0" )
        }
    }

    /**
     * 延迟曝光灵动岛列表
     * @param listString 曝光的服务列表
     */
    fun reportEvent_10013(listString: String) =
        submit("F820|10013") {
            put("server_list", listString)
        }

    /**
     * 手势启动捕获结果
     * @param execute_duration 启动耗时
     * @param load_duration 请求总耗时
     * @param island_status
     * @param island_content 岛类型
     * @param app_trigger 触发信息
     * @param request_id 请求id
     */
    fun reportEvent_10014(execute_duration: String, load_duration: String, island_content: String, island_status: String, app_trigger: String, request_id: String?, island_style: String) {
        submit("F820|10014") {
            // Empty durations and an empty status leave their keys out instead of sending empty
            // strings; a null request_id is sent as an empty string because the map cannot hold
            // null.
            if (execute_duration.isNotEmpty()) put("execute_duration", execute_duration)
            put("island_style", island_style)
            if (load_duration.isNotEmpty()) put("load_duration", load_duration)
            if (island_status.isNotEmpty()) put("island_status", island_status)
            put("island_content", island_content)
            put("app_trigger", app_trigger)
            put("request_id", request_id?:"")
            addScreenInfo()
        }
    }

    /**
     * 服务内intent查询
     * @param intent_id 查询intent的类型
     * @param intent_name 提供的具体的服务名称
     * @param complete_duration 整体查询耗时
     */
    fun reportEvent_10015(intent_id: String, intent_name: String, complete_duration: String, island_style: String) {
        submit("F820|10015") {
            // app is this application's own package name from CommonApplication, not one passed in
            // by the caller.
            val app = CommonApplication.instance.getPackageName()
            put("island_style", island_style)
            put("intent_id", intent_id)
            put("intent_name", intent_name)
            put("complete_duration", complete_duration)
            put("app", app)
            addScreenInfo()
        }
    }

    /**
     * 发现更多
     * @param id 发现更多的事件id
     */
    fun reportEvent_10016(id: String) =
        submit(id) {
            // Same payload as reportEvent_10008, but the event id comes from the caller, so one
            // payload can be filed under different ids; the next three methods do the same for the
            // switch events.
            put("explore", "1")
        }

    /**
     * 服务开关点击
     * @param id 服务开关点击的事件id
     * @param open 置为打开/关闭
     */
    fun reportEvent_10017(id: String, open: String) =
        submit(id) {
            put("sw_ck", open)
        }

    /**
     * 服务开关状态变化
     * @param id 服务开关状态变化的事件id
     * @param open 变化后的开关状态
     */
    fun reportEvent_10018(id: String, open: String) =
        submit(id) {
            put("sw_st", open)
        }

    /**
     * 预览服务开关点击
     * @param id 预览开关点击的事件id
     * @param open 变化后的开关状态
     */
    fun reportEvent_10019(id: String, pkg: String, open: String) =
        submit(id) {
            // pkg travels with the switch state under sw_st, the key reportEvent_10018 also uses.
            put("pkg", pkg)
            put("sw_st", open)
        }


    /**
     * 灵动岛开关状态
     * @param id 开启/关闭灵动岛的事件id
     * @param pkg_sw 开关状态
     */
    fun reportEvent_10020(id: String, pkg_sw: String) =
        submit(id) {
            put("pkg_sw", pkg_sw)
        }

    /**
     * 捕获结果（成功/失败）
     * @param packageName 应用包名
     * @param activityName 页面activity
     * @param widgetName 组件名称
     * @param widgetType 组件类型
     * @param resultCode 结果码
     * @param desc 描述内容
     */
    fun reportEvent_10021(
        packageName: String,
        activityName: String,
        widgetName: String,
        widgetType: String,
        resultCode: String,
        desc: String,
    ) {
        submit("F820|10021") {
            // Unlike reportEvent_10022, every field here is a non-null string from the caller and
            // is put without checks.
            put("packageName", packageName)
            put("activityName", activityName)
            put("widgetName", widgetName)
            put("widgetType", widgetType)
            put("resultCode", resultCode)
            put("desc", desc)
        }
    }

    /**
     * 捕获失败事件
     * fail_scene: 失败场景值
     * fail_info: 根据场景值拼接的对应信息
     */
    fun reportEvent_10022(
        baseInfo: BaseDragInfo?,
        failScene: Int?,
        totalTime: String? = null,
        catchBefore: String? = null,
        catchTime: String? = null,
        catchErrorCode: Int? = null,
        catchErrorInfo: String? = null,
        passOptionInfo: String? = null,
    ) {
        submit("F820|10022") {
            // Drag fields go in first, so they sit alongside fail_scene and fail_info in the same
            // map.
            putDragInfo(baseInfo, this)
            val failInfoBuilder = StringBuilder()
            // Scenes 1, 2 and 3 build the same text; 4 adds catchErrorCode and catchErrorInfo; 5 adds catchErrorInfo only.
            // Each entry ends with ";", e.g. totalTime "120" and catchTime "30" give
            // "totalTime:120;catchTime:30;".
            when (failScene) {
                1 ->{
                    // totalTime is appended without a null check, so a missing total time yields
                    // "totalTime:null;", while the optional fields after it are skipped when null.
                    failInfoBuilder.append("totalTime:${totalTime};")
                    catchBefore?.let { failInfoBuilder.append("catchBefore:${it};") }
                    catchTime?.let { failInfoBuilder.append("catchTime:${it};") }

                    passOptionInfo?.let { failInfoBuilder.append("passOptionInfo:${it};") }
                }
                2 ->{
                    failInfoBuilder.append("totalTime:${totalTime};")
                    catchBefore?.let { failInfoBuilder.append("catchBefore:${it};") }
                    catchTime?.let { failInfoBuilder.append("catchTime:${it};") }

                    passOptionInfo?.let { failInfoBuilder.append("passOptionInfo:${it};") }
                }
                3 ->{
                    failInfoBuilder.append("totalTime:${totalTime};")
                    catchBefore?.let { failInfoBuilder.append("catchBefore:${it};") }
                    catchTime?.let { failInfoBuilder.append("catchTime:${it};") }

                    passOptionInfo?.let { failInfoBuilder.append("passOptionInfo:${it};") }
                }
                4 ->{
                    // catchErrorCode and catchErrorInfo are always written for scene 4, so a null prints as
                    // "null".
                    failInfoBuilder.append("errorCode:${catchErrorCode};")
                    failInfoBuilder.append("desc:${catchErrorInfo};")

                    passOptionInfo?.let { failInfoBuilder.append("passOptionInfo:${it};") }
                }
                5 ->{
                    // Scene 5 ignores passOptionInfo, catchBefore and catchTime.
                    failInfoBuilder.append("desc:${catchErrorInfo};")
                }
                else -> {}
            }
            // For a null or unlisted scene, fail_info is sent as an empty string, and fail_scene
            // is the Int as text, or "null" when failScene is null.
            put("fail_scene", failScene.toString())
            put("fail_info", failInfoBuilder.toString())
        }
    }

    /**
     *  筛选团队自定义规则的失败事件上报
     * @param baseInfo 拖拽点信息
     * @param notPassType 丢弃类型
     * @param passOptionInfo 规则信息
     * @param viewTreeInfo DomTree 路径
     */
    fun reportEvent_10023(
        baseInfo: BaseDragInfo?,
        notPassType: Int?,
        passOptionInfo: String,
        viewTreeInfo: String?
    ) {
        submit("F820|10023") {
            putDragInfo(baseInfo, this)
            // A null notPassType is sent as the text "null", since Kotlin's toString on a null
            // reference returns that string; viewTreeInfo is left out when null.
            put("notPassType", notPassType.toString())
            put("passOptionInfo", passOptionInfo)
            viewTreeInfo?.let {
                put("viewTreeInfo", it)
            }
        }
    }

    /**
     * 拖拽数据异常上报
     */
    fun reportEvent_10024(
        baseInfo: BaseDragInfo?,
        dataErrorCode: Int,
        dataErrorDesc: String
    ) {
        submit("F820|10024") {
            // Only the package name is taken from the drag info here, and only when both
            // baseInfo and packageName are non-null.
            baseInfo?.packageName?.let {
                put("packageName", it)
            }
            // dataErrorCode is always sent, as decimal text, together with the caller's
            // description under desc.
            put("dataErrorCode", dataErrorCode.toString())
            put("desc", dataErrorDesc)
        }
    }
}
