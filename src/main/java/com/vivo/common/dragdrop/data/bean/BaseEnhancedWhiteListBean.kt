/*
 * Holds one whitelist constraint as mutable properties with defaults, plus a nested
 * StrictConfigBean for strict-mode details, and both classes build a comma-separated key=value
 * string in toString. The getters on widgetIds and widgetNames return a new empty list when the
 * field is null, so readers never get null from them. Adding to that returned list does not store
 * it, because the field stays null.
 */
package com.vivo.common.dragdrop.data.bean

/**
 * 白名单 单条约束类
 */
class BaseEnhancedWhiteListBean {
    //subActivity
    var activityName: String? = null

    //兜底Activity集合
    var backupActivityList: MutableList<String>? = null

    //黑名单控件集合
    var blackWidgets: MutableList<BlackWidgetBean>? = null;

    /**
     * Nullable Boolean, so null stays distinct from false and callers have to decide how to treat
     * an unset value.
     */
    var ignorePurePixel: Boolean? = null

    var isBaseView: Boolean? = null

    //弱规约是否过滤不完整图片
    var filterImage = false

    //弱规约，检测控件id，组合使用
    var widgetIds: MutableList<String>? = null
        get() = field ?: arrayListOf()

    //弱规约，检测控件的类名，组合使用
    var widgetNames: MutableList<String>? = null
        get() = field ?: arrayListOf()

    //是否开启弱规约检测
    var strictMode = false

    //弱规约复杂配置
    var strictConfig: StrictConfigBean? = StrictConfigBean()

    //是否忽略透明像素过滤
    var ignoreAlphaFilter = false

    //是否忽略纯图检测
    var isIgnorePureImageCheck = false

    //是否开启trim处理
    var trimBitmap = false

    //引导升级 UpgradeScenes
    var upgradeScenario = ""

    //拖拽对象类型
    var type = ""

    //拦截规则 rule
    var label = ""

    //文件图片生成格式
    var imageFormat: String = ""

    //泛化识别组件ID
    var generalizeCompositionId: String? = null

    //泛化识别组件配置文件
    var generalizeCompositionConfig: String? = null

    //泛化识别组件ID对应的文件格式
    var generalizeCompositionIdFileType: String? = null

    //泛化识别配置名称
    var generalizeConfigName: String? = null

    //合规配置
    var compliance: String = ""

    /**
     * Prints only a subset of the properties. backupActivityList, ignorePurePixel, isBaseView,
     * ignoreAlphaFilter, isIgnorePureImageCheck, upgradeScenario, label and
     * generalizeCompositionIdFileType do not appear in the output.
     */
    override fun toString(): String {
        // widgetIds and widgetNames go through their getters, so unset lists print as [] rather
        // than null, while strictConfig prints through its own toString.
        return "activityName=$activityName," +
                "widgetIds=$widgetIds," +
                "strictMode=$strictMode," +
                "widgetNames=$widgetNames," +
                "blackWidgets=$blackWidgets," +
                "trimBitmap=$trimBitmap," +
                "filterImage=$filterImage," +
                "strictConfig=$strictConfig," +
                "type=$type," +
                "imageFormat=$imageFormat," +
                "generalizeCompositionConfig=$generalizeCompositionConfig," +
                "generalizeCompositionId=$generalizeCompositionId," +
                "generalizeConfigName=$generalizeConfigName," +
                "compliance=$compliance"
    }



    /**
     * 弱规约约束配置
     */
    class StrictConfigBean {

        /**
         * 提示类型
         */
        var showTipsType: Int = 0

        /**
         * targetWidget的全路径类名
         */
        var targetWidget: String = ""

        /**
         * targetWidget的父容器控件
         */
        var parentWidgets: String? = null

        /**
         * targetWidget的相邻同级控件
         */
        var siblingWidgets: ArrayList<String>? = null

        /**
         * targetWidget父容器的同级控件
         */
        var parentSiblingWidgets: ArrayList<String>? = null

        /**
         * 同级控件下的子控件
         */
        var siblingChildWidgets: ArrayList<String>? = null

        /**
         * 附加信息
         */
        var extraMsg: String = ""

        /**
         * Code outside this class can read this value but cannot assign it.
         */
        var firstCustomView: String? = null
            private set

        /**
         * Created eagerly, so rules is non-null on every new StrictConfigBean.
         */
        var rules = FileRulesBean()

        /**
         * Leaves out firstCustomView, and prints rules through the toString of FileRulesBean.
         */
        override fun toString(): String {
            return "showTipsType=$showTipsType," +
                    "targetWidget=$targetWidget," +
                    "parentWidgets=$parentWidgets," +
                    "siblingWidgets=$siblingWidgets," +
                    "parentSiblingWidgets=$parentSiblingWidgets," +
                    "siblingChildWidgets=$siblingChildWidgets," +
                    "extraMsg=$extraMsg," +
                    "rules=$rules"
        }
    }
}
