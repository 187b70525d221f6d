/*
 * A strategy decides from an optional strict config and optional view details whether the sibling
 * check passes.
 */
package com.vivo.common.dragdrop.data.bean

/**
 * 兄弟控件拖拽状态生效属性白名单解析策略
 */
interface IStrictConfigStrategy {
    fun execSiblingRelativeStrategy(
        strictConfig: BaseEnhancedWhiteListBean.StrictConfigBean?,
        strictModeViewBean: StrictModeViewBean?
    ): Boolean
}
