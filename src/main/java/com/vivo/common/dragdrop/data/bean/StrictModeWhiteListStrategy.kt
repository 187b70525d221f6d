/*
 * Decides whether a widget and the description of its surroundings pass one strict-mode whitelist
 * entry. executionStrategy checks the activity, the widget name, the first custom view and the
 * single-widget case, then the target, parent and sibling relations, and the first decisive check
 * returns. A pass copies the entry's settings into the caller's WhiteListResultBean, and most
 * failures record a numbered reason with DragFailTraceUtils.
 */
package com.vivo.common.dragdrop.data.bean

import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.buriedpoint.DragFailTraceUtils

open class StrictModeWhiteListStrategy: BaseConfigListStrategy(),IStrictConfigStrategy {
    private val TAG = "StrictModeWhiteListStrategy"
    /**
     * 复制白名单配置到结果
     */
    private fun cloneResult(
        baseEnhancedWhiteListBean: BaseEnhancedWhiteListBean?,
        resultBean: WhiteListResultBean
    ){
        // Leaves resultBean untouched when the entry is null; a missing strict config gives
        // showTipsType 0, and missing rules leave targetHashEnable true.
        baseEnhancedWhiteListBean?.apply {
            resultBean.type = this.type
            resultBean.fileRule = this.strictConfig?.rules
            resultBean.showTipsType = this.strictConfig?.showTipsType ?:0
            resultBean.targetHashEnable = this.strictConfig?.rules?.targetHashEnable ?: true
        }
    }

    /**
     * 比较两个字符串列表是否相等
     */
    private fun compareLists(a: List<String>?, b: List<String>?): Boolean {
        // Order is ignored and duplicates count only through the size: [A, B] matches [B, A], and
        // [A, A, B] matches [A, B, B] because both sizes are 3 and the sets agree; an empty a
        // matches a null or empty b.
        return (a == null || a.isEmpty() && (b == null || b.isEmpty())) || (a != null && b != null && a.size == b.size && a.toSet() == b.toSet())
    }

    /**
     * 兄弟关系执行
     */
    override fun execSiblingRelativeStrategy(
        strictConfig: BaseEnhancedWhiteListBean.StrictConfigBean?,
        strictModeViewBean: StrictModeViewBean?
    ): Boolean {
        // All three sibling relations must match, and evaluation stops at the first mismatch.
        return compareLists(strictConfig?.siblingWidgets,strictModeViewBean?.siblingWidgets) &&
                compareLists(strictConfig?.parentSiblingWidgets,strictModeViewBean?.parentSiblingWidgets) &&
                compareLists(strictConfig?.siblingChildWidgets,strictModeViewBean?.siblingChildWidgets)
    }


    /**
     * 执行策略
     */
    override fun executionStrategy(
        baseEnhancedWhiteListBean: BaseEnhancedWhiteListBean?,
        widgetBean: WidgetBean,
        strictModeViewBean: StrictModeViewBean?,
        resultBean:WhiteListResultBean
    ): Boolean {
        // Null inputs fail without recording a reason.
        if (strictModeViewBean == null){
            return false
        }
        if (baseEnhancedWhiteListBean == null){
            return false
        }
        // 判断activity 是否一致
        if ("**" != baseEnhancedWhiteListBean.activityName){
            // The "**" activity matches any activity; otherwise the widget's activity must equal
            // the entry's or appear in backupActivityList, and a null backup list counts as no
            // match (reason 1).
            if (widgetBean.activityName != baseEnhancedWhiteListBean.activityName){
                if(!(baseEnhancedWhiteListBean.backupActivityList?.contains(widgetBean.activityName) ?: false)){
                    // 更新白名单不通过原因
                    DragFailTraceUtils.updateNotPassWhiteList(1,strictModeViewBean.toString())
                    return false
                }
            }
        }
        // 判断控件名是否包含在配置中
        baseEnhancedWhiteListBean.widgetNames?.run {
            // A null or empty widgetNames list accepts every widget name.
            if(isNotEmpty() && !contains(widgetBean.widgetName)){
                // 更新白名单不通过原因
                DragFailTraceUtils.updateNotPassWhiteList(2,strictModeViewBean.toString())
                return false
            }
        }
        // 匹配首个自定义控件，可带 ":层级" 限定
        if (strictModeViewBean.widgetNameList != null) {
            baseEnhancedWhiteListBean.strictConfig?.firstCustomView?.run {
                // A plain name passes when it appears anywhere in widgetNameList.
                if (!contains(":")){
                    if (strictModeViewBean.widgetNameList?.contains(this) == true){
                        cloneResult(baseEnhancedWhiteListBean,resultBean)
                        return true
                    }
                }else{
                    try {
                        // For "MyView:3" the entry passes only when widgetNameList holds exactly 3
                        // names and contains "MyView"; any other outcome falls through to the
                        // later checks.
                        val data = split(":")
                        val firstCustomViewStr = data[0]
                        val viewParentLevelStr = data[1].toInt()
                        LogUtils.d(TAG,"firstCustomView: $firstCustomViewStr, viewParentLevel: $viewParentLevelStr")
                        if(viewParentLevelStr == strictModeViewBean.widgetNameList?.size && strictModeViewBean.widgetNameList?.contains(firstCustomViewStr) == true){
                            cloneResult(baseEnhancedWhiteListBean,resultBean)
                            return true
                        }
                    }catch (e:Exception){
                        // When the level is not a number, as in "MyView:x", toInt throws and the
                        // whole string is matched as a plain name instead.
                        if (strictModeViewBean.widgetNameList?.contains(this) == true){
                            cloneResult(baseEnhancedWhiteListBean,resultBean)
                            return true
                        }
                    }
                }
            }
        }
        // 判断是不是 只有一个控件
        if (strictModeViewBean.parentWidget?.isEmpty() == true &&
            strictModeViewBean.siblingWidgets?.isEmpty() == true &&
            strictModeViewBean.parentSiblingWidgets?.isEmpty() == true &&
            strictModeViewBean.siblingChildWidgets?.isEmpty() == true ){
            // Each of the four fields must be non-null and empty to reach here; only the target
            // widget name then decides, and a mismatch fails with no recorded reason.
            if (baseEnhancedWhiteListBean.strictConfig?.targetWidget == strictModeViewBean.targetWidget){
                cloneResult(baseEnhancedWhiteListBean,resultBean)
                return true
            }
            return false
        }
        // 判断目标控件是否是一致的
        baseEnhancedWhiteListBean.strictConfig?.apply {
            if (targetWidget != strictModeViewBean.targetWidget){
                // 更新白名单不通过原因
                DragFailTraceUtils.updateNotPassWhiteList(3,strictModeViewBean.toString())
                return false
            }
            // 如果父节点不为空 才判断
            if (null != parentWidgets && parentWidgets != strictModeViewBean.parentWidget){
                // 更新白名单不通过原因
                DragFailTraceUtils.updateNotPassWhiteList(4,strictModeViewBean.toString())
                return false
            }
            // The strict config is passed on to execSiblingRelativeStrategy, so a subclass that
            // overrides it changes only this last step.
            if(execSiblingRelativeStrategy(this,strictModeViewBean)){
                cloneResult(baseEnhancedWhiteListBean,resultBean)
                return true
            }else{
                // 更新白名单不通过原因
                DragFailTraceUtils.updateNotPassWhiteList(5,strictModeViewBean.toString())
            }
            return false
        }?: run {
            DragFailTraceUtils.updateNotPassWhiteList(2,strictModeViewBean.toString())
            return false
        }
        return false
    }

}
