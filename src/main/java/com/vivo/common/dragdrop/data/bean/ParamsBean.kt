/*
 * A Gson-mapped parameter holder whose nullable fields, some under @SerializedName keys, describe
 * a dropped item for several kinds of receiver. Each of the three setter methods fills only its
 * own group of fields from the dropped data and leaves every other field as it was. That means one
 * instance can hold several groups at once, and unset fields stay null.
 */
package com.vivo.common.dragdrop.data.bean

import com.google.gson.annotations.SerializedName
import com.vivo.common.dragdrop.ext.getSmartShotSourcePackage
import com.vivo.common.dragdrop.utils.SystemUtils

data class ParamsBean(
    var text: MutableList<String>? = null,

    var contentType: Int? = null,

    var content: String? = null,

    var contentInfo: DropContentInfoBean? = null,

    var targetPkgName: String? = null,

    @SerializedName("__win_show_type")
    var winShowType: Int? = null,

    @SerializedName("_versionFallbackPolicy")
    var versionFallbackPolicy: Int? = null,

    @SerializedName("__mirror_type")
    var mirrorType: Int? = null,

    var carId : String? = null,

    var sourcePkg : String? = null,

    var callerId: Int? = null,

    var type : Int? = null,

    var sourceName: String? = null,

    var addressTxt : String? = null,

    var dname : String? = null,

    var destination : String? = null,

    var param : BaiDuTaxiBean? = null,

    var q : String? = null,

    var id : String? = null,

    var business : String? = null,

    @SerializedName("default_mode")
     var defaultMode : String? = null,

    @SerializedName("picture_path")
     var picturePath : String? = null,

    @SerializedName("only_recognize")
    var onlyRecognize : Boolean? = null,

    var from : String? = null,
    var appVersionCode:Int? = null,
    var packageName:String? = null,
    var actionType:Int? = null,
    var dataContent:MutableList<DataContentBean>? = null,
    var realPackageName:String? = null,
    @SerializedName("_items")
    val items: MutableList<StockItemBean>? = null,
    var fileInfo:MutableList<FileInfoBean>?=null,

    //日程paramsBean
    var googleCalendar:GoogleCalendarBean?=null
) {
    /**
     * 封装打车paramsBean
     */
    fun setCarData(carId: String, resourceApp: String, type: Int) {
        this.carId = carId
        this.sourcePkg = resourceApp
        this.callerId = 2
        this.type = type
        // The display name is looked up from the same package string stored in sourcePkg, so the
        // two always describe the same app.
        this.sourceName = SystemUtils.getApplicationLabel(resourceApp)
    }

    /**
     * 封装收藏ParamsBean
     */
    fun setFavoriteData(contentInfo: DropContentInfoBean?, resourceApp: String, transIslandInfo: TransIslandInfo) {
        this.from = "com.vivo.globaldragdrop"
        this.appVersionCode = SystemUtils.getAppVersionCode("com.vivo.favorite")
        this.packageName=resourceApp
        this.actionType=8

        val favContent = mutableListOf<DataContentBean>()

        //favListParameter是文件类型
        if (!contentInfo?.fileInfo.isNullOrEmpty()) {
            contentInfo?.fileInfo?.forEach {
                var type = it.fileType ?: ""
                var content = it.uri ?: ""
                // Entries with a null or empty fileType are dropped, while a null uri is kept as
                // an empty string. For example, two files where only one has a type give one
                // DataContentBean.
                if(type.isNotEmpty()){
                    favContent.add(DataContentBean(type,content))
                }
            }
            //favListParameter是文本类型
        } else {
            // Only the first text item is used. Null, empty or missing text adds nothing, so
            // dataContent can end up an empty list.
            val content = contentInfo?.text?.getOrNull(0)
            if (content?.isNotEmpty() == true) {
                favContent.add(DataContentBean("text/plain", content))
            }
        }
        this.realPackageName=transIslandInfo.clipdata?.getSmartShotSourcePackage()
        // The list replaces any earlier dataContent rather than adding to it.
        this.dataContent = favContent

    }

    /**
     * 封装识图paramsBean
     */
    fun setJoviScanData(contentInfo: DropContentInfoBean?){

        this.id = "com.vivo.ai.gptagent"
        this.business= "in_screen"
        this.defaultMode="common"
        // The first file's uri is used, which gives null when there are no files.
        this.picturePath = contentInfo?.fileInfo?.getOrNull(0)?.uri
        //后续不调用传图
        this.onlyRecognize = true
    }

}
