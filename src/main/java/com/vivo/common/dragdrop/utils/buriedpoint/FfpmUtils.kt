/*
 * Sends an FFPM report tagged with this app's own version name, under a fixed exception type whose
 * number the subtype strings below use as a prefix. Callers choose a subtype, a reason, one of the
 * level constants and a trouble flag, and may add any number of extra values.
 */
package com.vivo.common.dragdrop.utils.buriedpoint

import com.vivo.common.dragdrop.CommonApplication

import kotlin.jvm.JvmStatic

import ffpm.FfpmBuilder

object FfpmUtils {
    // ffpm级别
    // 极严重
    const val FFPM_LEVEL_EXTREMELY_SEVERE = 1
    // 严重
    const val FFPM_LEVEL_SEVERE = 2
    // 一般普通影响
    const val FFPM_LEVEL_NORMAL = 3
    // 轻微
    const val FFPM_LEVEL_SLIGHT = 4
    // 极其微小
    const val FFPM_LEVEL_EXTREMELY_SLIGHT = 5

    // ffpm时可能影响一二级页面
    const val FFPM_TROUBLE_EFFECT_FRONT = 1
    // ffpm不影响一二级页面
    const val FFPM_TROUBLE_UNAFFECTED_FRONT = 0

    private const val FFPM_EX_TYPE = 10136
    const val FFPM_ENHANCE_SERVER_INIT = "10136_1"
    const val FFPM_ENHANCE_SERVER_INIT_ERROR = "10136_1_1"
    const val FFPM_SHARE_SHOW = "10136_2"
    const val FFPM_SHARE_SHOW_ERROR = "10136_2_1"

    const val TAG = "FfpmUtils"

    @JvmStatic
    fun reportFfpmData(subType: String, reason: String, level: Int, trouble: Int, vararg data: Any) {
        val packageInfo = CommonApplication.instance.packageManager
            .getPackageInfo(CommonApplication.instance.packageName, 0)
        var builder = FfpmBuilder(FFPM_EX_TYPE, packageInfo.versionName, level, trouble).setSubType(subType).setReason(reason)
        // Extra values go into 1-based data slots as strings: the first vararg fills slot 1, the
        // second slot 2.
        data.forEachIndexed { index, it ->
            builder = builder.setData(index + 1, it.toString())
        }
        builder.report()

    }
}
