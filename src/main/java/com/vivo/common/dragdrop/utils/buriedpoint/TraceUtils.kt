/*
 * Routes analytics events to event points looked up by id strings such as "F820|10004". Each
 * report method asks getAppEventPoint for an AppEventPoint and forwards its arguments when one is
 * found. When none is found, it drops the report without any error. The mutable island fields are
 * process-wide shared state that reportEvent_10005, 10006 and 10007 read, so they must be set
 * before those reports. setGptTraceInit configures TrackerConfig with a device-identifier
 * provider, and setTrackerEnable turns tracking off when the stored switch is off.
 */
package com.vivo.common.dragdrop.utils.buriedpoint

import android.annotation.SuppressLint

import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.data.bean.DragInfo
import com.vivo.common.dragdrop.utils.DeviceUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.vcode.TrackerConfig
import com.vivo.vcodeimpl.identifier.IIdentifier

object TraceUtils {

    const val ISLAND_TYPE_CLICK = "click"
    const val ISLAND_TYPE_TRANSMIT = "transmit"
    /**
     * Load codes for the load argument of both whitelist reports; both default to
     * WHITELIST_LOAD_NULL.
     */
    const val WHITELIST_LOADED = "1"
    const val WHITELIST_LOAD_NULL = "2"
    /**
     * List codes reuse the same strings "1" and "2" as the load codes, so a code only has meaning
     * through the parameter it fills.
     */
    const val WHITELIST_DRAG = "1"
    const val WHITELIST_DROP = "2"
    /**
     * Failure codes: reportCatchItemFail defaults to "3" (FAIL_REL_LOAD_IMAGE_FAIL) and
     * reportWhiteListResultFail defaults to "1" (FAIL_REL_WHITELIST_NO).
     */
    const val FAIL_REL_WHITELIST_NO = "1"
    const val FAIL_REL_CATCH_ITEM_FAIL = "2"
    const val FAIL_REL_LOAD_IMAGE_FAIL = "3"
    const val FAIL_REL_READ_MEDIA_FAIL = "4"

    // 设备返回失败情况
    const val PARSE_JSON_ERROR = "1"
    const val READ_FILE_ERROR = "2"
    /**
     * Update-type codes for update_type; the whitelist reports default to UPDATE_TYPE_LOCAL_INIT.
     */
    const val UPDATE_TYPE_LOCAL_NEW = "1"
    const val UPDATE_TYPE_LOCAL_INIT = "2"
    const val UPDATE_TYPE_LOCAL_NULL = "3"
    const val UPDATE_TYPE_LOCAL_CACHE = "4"

    const val TAG = "TraceUtils"

    /**
     * Wall-clock milliseconds, written here only by setStartTime; it stays 0 until that is called.
     */
    var startTime = 0L
    var loadDuringTime = 0L
    var dropSkillSuccTime = 0L
    /**
     * Shared island context read by reportEvent_10005/10006/10007; it holds whatever was last
     * assigned, "" and 0 by default, and one writer overwrites another.
     */
    var island_content = ""
    var island_type = ""
    /**
     * Sent as text through toString, so a length of 12 goes out as "12".
     */
    var island_type_textLenght = 0
    var isAgreePriority = true
    /**
     * No method in this object reads or writes this field.
     */
    var TRACE_FAIL_REL = ""


    fun setStartTime() {
        startTime = System.currentTimeMillis()
    }

    /**
     * Logs first, then reports only when both dragInfo and its currentWidgetItem are non-null; a
     * null dragInfo is logged as "null" and reports nothing.
     */
    @SuppressLint("SecDev_Quality_03_1")
    fun reportCatchItemFail(dragInfo: DragInfo?, fail_rea: String? = "3", loc: String = "5") {
        LogUtils.i(TAG, "reportCatchItemFail, loc:$loc, dragInfo:${dragInfo?.toString()}")
        val item = dragInfo?.currentWidgetItem
        item?.let {
            // loc is used only in the log above; the forwarded call falls back to its own default
            // loc "1".
            reportCatchItemResultFail(
                dragInfo?.widgetType ?: "",
                it.packageName,
                it.activityName,
                it.widgetName,
                dragInfo?.downloadUri.toString(),
                dragInfo?.visibleRect.toString(),
                fail_rea ?: ""
            )
        }
    }

    /**
     * resultCode is converted to text before forwarding, so 0 is sent as "0"; this reports to
     * event 10021.
     */
    fun reportCatchItemResult(
        packageName: String,
        activityName: String,
        widgetName: String,
        widgetType: String,
        resultCode: Int,
        desc: String
    ) {
        val appEventPoint = getAppEventPoint("F820|10021")
        appEventPoint?.reportEvent_10021(
            packageName,
            activityName,
            widgetName,
            widgetType,
            resultCode.toString(),
            desc
        )
    }


    @SuppressLint("SecDev_Quality_03_1")
    fun reportCatchItemResultFail(
        widgetType: String? = "",
        packageName: String? = "",
        activityName: String? = "",
        widgetName: String? = "",
        pic_url: String? = "",
        visual: String? = "",
        fail_rea: String? = "",
        loc: String = "1"
    ) {
        // The log prints null arguments as "null", while the forwarded call below replaces each of
        // them with "".
        LogUtils.i(
            TAG, "reportCatchItemResultFail," +
                    "loc:$loc," +
                    "widgetType:{" + widgetType + "}," +
                    "packageName:{" + packageName + "}," +
                    "activityName:{" + activityName + "}," +
                    "widgetName:{" + widgetName + "}," +
                    "pic_url:{" + pic_url + "}," +
                    "visual:{" + visual + "}," +
                    "fail_rea:{" + fail_rea + "}"
        )
        // loc is written only to the log and is never sent with the event.
        val appEventPoint = getAppEventPoint("F820|10004")
        appEventPoint?.reportCatchItemResultFail(
            widgetType ?: "",
            packageName ?: "",
            activityName ?: "",
            widgetName ?: "",
            pic_url ?: "",
            visual ?: "",
            fail_rea ?: ""
        )
    }

    /**
     * list_name	白名单列表
     * load	白名单加载情况	1 加载完成
     *                 2 白名单为空
     * update_type	设备端执行刷新白名单情况
     */
    @SuppressLint("SecDev_Quality_03_1")
    fun reportDragWhiteListResultSucc(
        load: String = WHITELIST_LOAD_NULL,
        list_name: String = WHITELIST_DRAG,
        update_type: String = UPDATE_TYPE_LOCAL_INIT,
        loc: String = "1"
    ) {
        LogUtils.i(
            TAG, "reportDragWhiteListResultSucc,loc:$loc " +
                    "load:{" + load + "}," +
                    "list_name:{" + list_name + "}," +
                    "update_type:{" + update_type + "}"
        )
        // Shares id 10003 with reportWhiteListResultFail; success and failure reach the same event
        // point through different methods.
        val appEventPoint = getAppEventPoint("F820|10003")
        appEventPoint?.reportWhiteListResultSucc(load, list_name, update_type)
    }

    /**
     * Combines the caller's inf_list and app with the shared island fields, which must already
     * hold the current island.
     */
    fun reportEvent_10005(inf_list: String, app: String){
        val appEventPoint = getAppEventPoint("F820|10005")
        appEventPoint?.reportEvent_10005(
            island_content,
            inf_list,
            app,
            island_type,
            island_type_textLenght.toString()
        )
    }

    /**
     * Same argument layout as reportEvent_10005, sent to event 10006.
     */
    fun reportEvent_10006(inf_list: String, app: String){
        val appEventPoint = getAppEventPoint("F820|10006")
        appEventPoint?.reportEvent_10006(
            island_content,
            inf_list,
            app,
            island_type,
            island_type_textLenght.toString()
        )
    }

    fun reportEvent_10007(
        app: String,
        request_id: String,
        server_site: String,
        server_app: String,
        server_name: String,
        server_status: String,
        is_top: String,
        server_id: String
    ) {

        val appEventPoint = getAppEventPoint("F820|10007")
        // island_content goes before app, while island_type and its length go after is_top; the
        // order must match the reportEvent_10007 signature.
        appEventPoint?.reportEvent_10007(
            island_content,app,
            request_id,
            server_site,
            server_app,
            server_name,
            server_status,
            is_top,
            island_type,
            island_type_textLenght.toString(),
            server_id
        )
    }

    fun reportEvent_10008() {
        val appEventPoint = getAppEventPoint("F820|10008")
        appEventPoint?.reportEvent_10008()
    }

    fun reportEvent_10009(clickItemStr: String) {
        val appEventPoint = getAppEventPoint("F820|10009")
        appEventPoint?.reportEvent_10009(clickItemStr)
    }

    fun reportEvent_10010(open: String) {
        val appEventPoint = getAppEventPoint("F820|10010")
        appEventPoint?.reportEvent_10010(open)
    }

    fun reportEvent_10011() {
        // The report time is stored before the lookup, so it is updated even when no event point
        // is found.
        PrefsUtils.putLong("point_report_time", System.currentTimeMillis())
        // "1" when the switch preference is on, otherwise "0".
        val onOrOff = if (PrefsUtils.isTransislandSwitchOn(true)) "1" else "0"
        val appEventPoint = getAppEventPoint("F820|10011")
        appEventPoint?.reportEvent_10011(onOrOff)
    }

    fun reportEvent_10012(
        action: String,
        server_id: String,
        server_app: String,
        server_name: String,
        bf_list: String,
        af_list: String
    ) {
        val appEventPoint = getAppEventPoint("F820|10012")
        appEventPoint?.reportEvent_10012(action,server_id,server_app,server_name,bf_list,af_list)
    }

    fun reportEvent_10013(){
        // An empty or unset stored value skips the report completely, so no event is sent with an
        // empty list.
        val top_services = PrefsUtils.getString("point_top_services","")
        if (top_services != "") {
            val appEventPoint = getAppEventPoint("F820|10013")
            appEventPoint?.reportEvent_10013(top_services)
        }
    }

    /**
     * The island_content parameter shadows the shared field, so this event sends the caller's
     * value and not the stored state; request_id may be null and is passed through unchanged.
     */
    fun reportEvent_10014(
        execute_duration: String,
        load_duration: String,
        island_content: String,
        island_status: String,
        app_trigger: String,
        request_id: String?,
        island_style: String
    ) {
        val appEventPoint = getAppEventPoint("F820|10014")
        appEventPoint?.reportEvent_10014(execute_duration,
            load_duration,
            island_content,
            island_status,
            app_trigger,
            request_id,
            island_style)
    }

    fun reportEvent_10015(
        intent_id: String,
        intent_name: String,
        complete_duration: String,
        island_style: String
    ){
        val appEventPoint = getAppEventPoint("F820|10015")
        appEventPoint?.reportEvent_10015(intent_id,intent_name,complete_duration,island_style)
    }
    /**
     * Each settings report also passes its own event id as the first argument, for example
     * "F820|10016".
     */
    fun reportSuperDraggingSettingsExplore(){

        val appEventPoint = getAppEventPoint("F820|10016")
        appEventPoint?.reportEvent_10016("F820|10016")
    }

    fun reportSuperDraggingSettingsItemSwitchClick(pkg:String,isChecked:Boolean){
        val appEventPoint = getAppEventPoint("F820|10019")
        // isChecked true is sent as "1" and false as "0", next to the package name.
        appEventPoint?.reportEvent_10019("F820|10019", pkg,if(isChecked) "1" else "0")
    }
    fun reportSuperDraggingSettingsItemSwitchStatus(pkg_sw:String){

        val appEventPoint = getAppEventPoint("F820|10020")
        // pkg_sw is forwarded exactly as the caller built it.
        appEventPoint?.reportEvent_10020("F820|10020",pkg_sw)
    }

    fun reportSuperDraggingSettingsSwitchClick(switchOpen:Boolean){

        val appEventPoint = getAppEventPoint("F820|10017")
        appEventPoint?.reportEvent_10017("F820|10017",if(switchOpen) "1" else "0")
    }
    fun reportSuperDraggingSettingsSwitchStatus(switchOpen:Boolean){

        val appEventPoint = getAppEventPoint("F820|10018")
        appEventPoint?.reportEvent_10018("F820|10018",if(switchOpen) "1" else "0")
    }


    /**
     * fail_rea	失败原因
     * list_name	白名单列表
     * load	白名单加载情况
     * update_type	设备端执行刷新白名单情况
     */
    @SuppressLint("SecDev_Quality_03_1")
    fun reportWhiteListResultFail(
        fail_rea: String = "1",
        list_name: String = WHITELIST_DRAG,
        load: String = WHITELIST_LOAD_NULL,
        update_type: String = UPDATE_TYPE_LOCAL_INIT,
        loc: String = "1"
    ) {
        LogUtils.i(
            TAG, "reportWhiteListResultFail,loc:$loc," +
                    "fail_rea:{" + fail_rea + "}," +
                    "list_name:{" + list_name + "}," +
                    "load:{" + load + "}," +
                    "update_type:{" + update_type + "}"
        )
        val appEventPoint = getAppEventPoint("F820|10003")
        // Uses the same event id as reportDragWhiteListResultSucc but adds fail_rea ahead of the
        // other codes.
        appEventPoint?.reportWhiteListResultFail(fail_rea, list_name, load, update_type)
    }


    /**
     * Only the GUID, VAID and ASID come from DeviceUtils; every other identifier getter returns
     * "".
     */
    fun setGptTraceInit(application: CommonApplication) {
        TrackerConfig.init(application, false, object : IIdentifier {
            override fun getGuid(): String {
                return DeviceUtils.getGUID(application)
            }

            override fun getSN(): String {
                return ""
            }

            override fun getGaid(): String {
                return ""
            }

            override fun getVaid(): String {
                return DeviceUtils.getVAID(application)
            }

            override fun getAaid(): String {
                return ""
            }

            override fun getAsid(): String {
                return DeviceUtils.getASID(application)
            }

            override fun getEmmcid(): String {
                return ""
            }

            override fun getDid(): String {
                return ""
            }

            override fun getOaid(): String {
                return ""
            }

        })
        // Called after TrackerConfig.init, once the identifier provider is registered.
        TrackerConfig.setUseEip(true)
    }

    fun setTrackerEnable(){
        // Only turns tracking off; this method never passes true, so when the switch is on it
        // changes nothing.
        if (PrefsUtils.isTransislandSwitchOn(true).not()){
            TrackerConfig.setTrackerEnable(false)
            LogUtils.d(TAG, "setTrackerEnable false")
        }
        LogUtils.d(TAG, "check track enable end")
    }

    fun getAppEventPoint(id: String): AppEventPoint? {
        // The safe cast gives null when the factory instance is null, the id is unknown, or the
        // event is not an AppEventPoint. Callers use ?., so in each of these cases the event is
        // dropped without an error.
        return BuriedPointConfigFactory.getInstance()?.getEvent(id) as? AppEventPoint
    }
}
