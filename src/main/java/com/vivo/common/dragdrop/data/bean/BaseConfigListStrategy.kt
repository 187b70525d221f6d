/*
 * Default IConfigListStrategy that ignores every argument and always returns false; subclasses can
 * override executionStrategy because the class is open.
 */
package com.vivo.common.dragdrop.data.bean

/**
 * defaulting filtering strategy
 */
open class BaseConfigListStrategy : IConfigListStrategy {
    override fun executionStrategy(
        baseEnhancedWhiteListBean: BaseEnhancedWhiteListBean?,
        widgetBean: WidgetBean,
        strictModeViewBean: StrictModeViewBean?,
        resultBean: WhiteListResultBean
    ): Boolean {
        return false
    }
}
