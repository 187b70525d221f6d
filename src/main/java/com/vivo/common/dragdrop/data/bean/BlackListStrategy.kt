/*
 * Sends a widget check to one of two whitelist strategies, chosen by the constraint's strictMode
 * flag. It passes along the same four arguments and returns the delegate's Boolean unchanged. It
 * logs the constraint and the strict-mode view only when the result is true.
 */
package com.vivo.common.dragdrop.data.bean

import com.vivo.common.dragdrop.utils.LogUtils

/**
 * 黑名单检测
 */
class BlackListStrategy: BaseConfigListStrategy() {

    private val TAG = "BlackListStrategy"

    /**
     * Both delegate strategies are created once for each instance and reused on every call.
     */
    private var mUnStrictModeWhiteListStrategy: IConfigListStrategy = UnStrictModeWhiteListStrategy()

    private var mStrictModeWhiteListStrategy: IConfigListStrategy = StrictModeWhiteListStrategy()


    override fun executionStrategy(baseEnhancedWhiteListBean: BaseEnhancedWhiteListBean?,
        widgetBean: WidgetBean, strictModeViewBean: StrictModeViewBean?,
        resultBean: WhiteListResultBean): Boolean {

        //弱规约策略
        val result = if (baseEnhancedWhiteListBean?.strictMode == true)
            // When the bean is null or strictMode is false or null, the == true test fails, so the
            // non-strict strategy is used.
            mStrictModeWhiteListStrategy.executionStrategy(
                baseEnhancedWhiteListBean,
                widgetBean,
                strictModeViewBean,
                resultBean
            )
        else
            mUnStrictModeWhiteListStrategy.executionStrategy(
                baseEnhancedWhiteListBean,
                widgetBean,
                strictModeViewBean,
                resultBean
            )
        if (result) {
            LogUtils.d(
                TAG,
                "executionStrategy-baseEnhancedWhiteListBean:$baseEnhancedWhiteListBean,strictModeViewBean:$strictModeViewBean"
            )
        }

        return result

    }
}
