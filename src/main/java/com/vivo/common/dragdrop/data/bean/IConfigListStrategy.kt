/*
 * A strategy compares a widget with an optional whitelist entry, writes options into resultBean
 * and returns whether the widget passed.
 */
package com.vivo.common.dragdrop.data.bean

/**
 * 白名单解析策略
 */
interface IConfigListStrategy {
    fun executionStrategy(
        baseEnhancedWhiteListBean: BaseEnhancedWhiteListBean?,
        widgetBean: WidgetBean,
        strictModeViewBean: StrictModeViewBean? = null,
        resultBean: WhiteListResultBean
    ): Boolean
}
