/*
 * Describes a card entry with its jump target and button labels; blank labels fall back to a
 * default string formatted with the target package's app label.
 */
package com.vivo.intentservice.bean

import com.vivo.common.R
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.utils.SystemUtils

data class KeyEntry(
    val cardType: Int, //卡片类型
    val entityName: String, //卡片内容
    val jumpLink: String, //跳转链接
    val pkg: String,  //跳转包名
    val clearClipBoard: Boolean = true,
    val text: String?,
    private val buttonText: String?,
    private val buttonTextLocale: String?,
    val longUrl: String?
) {

    /**
     * Computed again on every read from the application context, so it reflects the label
     * SystemUtils returns for pkg at that moment.
     */
    private val defaultButtonText: String
        get() {
            val context = CommonApplication.getInstance().applicationContext
            return context.getString(
                R.string.notranslate_open_app_default,
                SystemUtils.getApplicationLabel(pkg))
        }

    /**
     * Null, empty or whitespace-only buttonText all yield the default label.
     */
    fun getButtonText(): String {
        return if (buttonText.isNullOrBlank()) defaultButtonText else buttonText
    }

    /**
     * Same fallback rule, applied to the locale variant.
     */
    fun getButtonTextLocale(): String {
        return if (buttonTextLocale.isNullOrBlank()) defaultButtonText else buttonTextLocale
    }
}
