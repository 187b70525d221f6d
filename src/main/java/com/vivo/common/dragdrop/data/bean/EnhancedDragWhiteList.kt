/*
 * Decides whether a dragged widget in a given package passes per-package black and white lists
 * held in configs. checkWhiteList goes through each config whose packageName matches. A blacklist
 * hit returns a failing result. Otherwise a whitelist match is searched in the type-specific list,
 * then targetViewsList, then a text/image fallback, and the result is gated by version support.
 * Only when no config matches does it fall back to noWidgetLimitWhiteList and the "package" strict
 * level. Each step records progress through DragFailTraceUtils.
 */
package com.vivo.common.dragdrop.data.bean

import android.text.TextUtils

import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.buriedpoint.DragFailTraceUtils
import com.vivo.common.dragdrop.utils.pm.VersionUtils

class EnhancedDragWhiteList: BaseConfig() {
    private val TAG = "EnhancedDragWhiteList"
    /**
     * These strategy objects decide whether a list item matches the widget; only
     * mWhiteListStrategy can be replaced, through setWhiteListStrategy.
     */
    private var mBlackListStrategy: IConfigListStrategy = BlackListStrategy()
    private var mNoWidgetLimitWhiteListStrategy: IConfigListStrategy = NoWidgetLimitWhiteListStrategy()
    private var mWhiteListStrategy: IConfigListStrategy = WhiteListStrategy()
    /**
     * When configs is null, every check below skips its loops and reports no match.
     */
    var configs: ArrayList<EnhancedConfigBean>? = ArrayList()

    /**
     * One package's rules; each list getter turns a stored null into an empty list, so the find
     * calls below never see null.
     */
    class EnhancedConfigBean {
        var packageName: String? = null
        var label: String? = null
        var strictLevel: String? = null //严格程度，package：则全部不受限制
        var textWhiteList: ArrayList<BaseEnhancedWhiteListBean>? = ArrayList()
            get() {
                return field?: ArrayList()
            }

        var imageWhiteList: ArrayList<BaseEnhancedWhiteListBean>? = ArrayList()
            get() {
                return field?: ArrayList()
            }

        var customWhiteList: ArrayList<BaseEnhancedWhiteListBean>? = ArrayList()
            get() {
                return field?: ArrayList()
            }

        var targetViewsList: ArrayList<BaseEnhancedWhiteListBean>? = ArrayList()
            get() {
                return field?: ArrayList()
            }

        var blackList: ArrayList<BaseEnhancedWhiteListBean>? = ArrayList()
            get() {
                return field?: ArrayList()
            }

        var noWidgetLimitWhiteList: ArrayList<BaseEnhancedWhiteListBean>? = ArrayList()
            get() {
                return field?: ArrayList()
            }
    }

    /**
     * Returns true only for a non-empty packageName that equals some config's packageName; null or
     * "" gives false.
     */
    fun checkIfInWhiteList(packageName: String?): Boolean {
        configs?.forEach {
            if (!TextUtils.isEmpty(packageName) && it.packageName == packageName) {
                return true
            }

        }
        return false
    }

    /**
     * Unlike checkIfInWhiteList there is no emptiness check, so a null packageName matches a
     * config whose packageName is also null.
     */
    fun checkPackageName(packageName: String?): Boolean {
        configs?.forEach {
            if (it.packageName == packageName) {
                return true
            }
        }
        return false
    }

    fun checkWhiteList(widgetType: String, packageName: String, activityName: String, id: String,
                       widgetName: String, strictModeViewBean: StrictModeViewBean? = null,
        isTest: Boolean = false): WhiteListResultBean{
        val widgetBean = WidgetBean(widgetType, packageName, activityName, id, widgetName)
        // Trace stage 0 is recorded before any matching; a null strictModeViewBean is logged as
        // the text "null".
        DragFailTraceUtils.updateNotPassWhiteList(0, strictModeViewBean.toString())
        DragFailTraceUtils.setCurrentTargetHash(strictModeViewBean?.targetHash)
        configs?.forEach {
            var target: BaseEnhancedWhiteListBean? = null
            // A fresh result per config; the strategies write into it during matching, for example
            // upgradeScenario, which is read at the version check.
            var whiteListResultBean = WhiteListResultBean()
            if (it.packageName == packageName) {
                // The blacklist is checked before any whitelist, so a blacklisted widget fails
                // even if a whitelist also matches; it records stage 6 and reports at once.
                if (it.blackList?.find { listItem ->
                        mBlackListStrategy.executionStrategy(
                            listItem,
                            widgetBean,
                            strictModeViewBean,
                            whiteListResultBean
                        )
                    } != null) {
                    whiteListResultBean.result = false
                    whiteListResultBean.blackResult = true
                    DragFailTraceUtils.updateNotPassWhiteList(6, strictModeViewBean.toString())
                    DragFailTraceUtils.reportNotPassWhiteList()
                    return whiteListResultBean
                }

                // 文本
                var tempWhiteList = it.customWhiteList
                // Type "9" searches textWhiteList, "10" searches imageWhiteList, and any other
                // type searches customWhiteList.
                if (widgetType == "9") {
                    tempWhiteList = it.textWhiteList
                } else if (widgetType == "10") {
                    tempWhiteList = it.imageWhiteList
                }
                tempWhiteList?.let { whiteList ->
                    target = whiteList.find { listItem ->
                        mWhiteListStrategy!!.executionStrategy(
                            listItem,
                            widgetBean,
                            strictModeViewBean,
                            whiteListResultBean
                        )
                    }
                }
                // Without a hit in the type-specific list, targetViewsList is tried with the same
                // strategy.
                if (target == null) {
                    target = it.targetViewsList?.find { listItem ->
                        val isFound = mWhiteListStrategy!!.executionStrategy(
                            listItem,
                            widgetBean,
                            strictModeViewBean,
                            whiteListResultBean
                        )
                        isFound
                    }
                }
                // Last fallback, only for types "9" and "10" and only when the strategy is a
                // WhiteListStrategy; any other strategy gets false here.
                if (target == null) {
                    (if (widgetType == "9") {
                        it.textWhiteList
                    } else if (widgetType == "10") {
                        it.imageWhiteList
                    } else {
                        null
                    })?.find { listItem ->
                        if (mWhiteListStrategy is WhiteListStrategy){
                            (mWhiteListStrategy as WhiteListStrategy).executionLastDownTextOrImageStrategy(
                                listItem,
                                widgetBean
                            )
                        }else{
                            false
                        }
                    }?.let { whiteItem ->
                        target = whiteItem
                    }
                }
                // A match ends the whole check: version support of upgradeScenario alone picks
                // pass or fail, and later configs and the fallback below are skipped.
                target?.let { whiteListBean ->
                    LogUtils.d(TAG, "isAccessibilityV1:" + whiteListResultBean.upgradeScenario)
                    val versionName = whiteListResultBean.upgradeScenario
                    if (!VersionUtils.isVersionSupport(versionName)) {
                        whiteListResultBean.result = false
                        return@checkWhiteList whiteListResultBean
                    }else{
                        whiteListResultBean.result = true
                        whiteListResultBean.blackWidgets = whiteListBean.blackWidgets
                        return@checkWhiteList whiteListResultBean
                    }
                }
            }
        }

        // Reached only when no matching config had a blacklist hit or a whitelist target.
        var isWhiteList = false
        var whiteListResultBean = WhiteListResultBean()
        // The first noWidgetLimitWhiteList item that matches supplies blackWidgets and marks the
        // widget as allowed.
        configs?.find {
            return@find if (it.packageName == packageName) {
                var result = false
                it.noWidgetLimitWhiteList?.find { listItem ->
                    mNoWidgetLimitWhiteListStrategy.executionStrategy(
                        listItem,
                        widgetBean,
                        strictModeViewBean,
                        whiteListResultBean
                    )
                }?.let { listItem ->
                    whiteListResultBean.blackWidgets = listItem.blackWidgets
                    result = true
                }
                result
            } else {
                false
            }
        }?.let {
            isWhiteList = true
        }
        // strictLevel "package" on a matching config allows the widget on its own, whatever the
        // previous search found.
        configs?.find {
            return@find if (it.packageName == packageName) {
                it.strictLevel == "package"
            } else {
                false
            }
        }?.let {
            isWhiteList = true
        }
        whiteListResultBean.result = isWhiteList
        LogUtils.d(TAG, "[checkWhiteList] isWhiteList:$isWhiteList")
        // A failure is reported only here; passes are not reported.
        if (!isWhiteList) {
            DragFailTraceUtils.reportNotPassWhiteList()
        }
        return whiteListResultBean
    }

    /**
     * Affects every later checkWhiteList call; the blacklist and no-widget-limit strategies stay
     * fixed.
     */
    fun setWhiteListStrategy(strictModeWhiteListStrategy: IConfigListStrategy) {
        mWhiteListStrategy = strictModeWhiteListStrategy
    }
}
