/*
 * Maps each AI-related app to the package name used in the current region and checks whether those
 * packages are installed. The aie and gpt names are chosen again on every read from
 * SystemUtils.isOverseas(). All install checks go through isInstallPackage with the application
 * context. Only isInstallAie keeps its answer between calls; the other checks ask again each time.
 */
package com.vivo.common.dragdrop.utils.pm

import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.utils.SystemUtils

import vivo.restrictedusage.annotation.RestrictedUsage

/**
 * 处理各应用的包名转变的版本兼容问题，包名不能直接使用的几口请在这统一兼容
 */
object PackageUtils {

    private const val GPT_PACKAGE_NAME_OVERSEAS = "com.vivo.ai.agent" // 海外包名

    private const val GPT_PACKAGE_NAME_DEMESTIC = "com.vivo.ai.gptagent" // 国内包名
    /** gptagent信任的包名配置请使用该方法获取包名*/
    @RestrictedUsage(supportRegions = 7)
    fun getGptConfigPackageName(): String {
        // Returns the domestic name in every region, unlike gptPackageName, which switches on
        // SystemUtils.isOverseas().
        return getGptDemesticPackageName()
    }

    @RestrictedUsage(supportRegions = 1)
    private fun getGptDemesticPackageName(): String {
        return GPT_PACKAGE_NAME_DEMESTIC
    }

    @RestrictedUsage(supportRegions = 6)
    private fun getGptOverseasPackageName(): String {
        return GPT_PACKAGE_NAME_OVERSEAS
    }

    // region aie
    private const val AIE_PACKAGE_NAME_OVERSEAS = "com.vivo.ai.aie" // 海外包名

    private const val AIE_PACKAGE_NAME_DEMESTIC = "com.vivo.aiengine" // 国内包名

    @RestrictedUsage(supportRegions = 1)
    private fun getAieDemesticPackageName(): String {
        return AIE_PACKAGE_NAME_DEMESTIC
    }

    @RestrictedUsage(supportRegions = 6)
    private fun getAieOverseasPackageName(): String {
        return AIE_PACKAGE_NAME_OVERSEAS
    }

    const val ASSISTANT_PAD_SUPPORT_METADATA_KEY = "vivo.assistant.support.widget.code.pad"

    const val ASSISTANT_PACKAGE_NAME = "com.vivo.assistant"

    @Suppress("ConstPropertyName")
    const val TRANSLATE_BASE_PKG = "com.vivo.translator.base"

    const val ACCESS_ENHANCE_PACKAGE_NAME = "com.vivo.accessibilityenhance"

    const val SYSTEMUI_PACKAGE_NAME = "com.android.systemui"

    /**
     * Every install check below goes through here, so each asks SystemUtils.isAppSupported with
     * the application context at the time of the call.
     */
    private fun isInstallPackage(packageName: String): Boolean {
        return SystemUtils.isAppSupported(CommonApplication.context, packageName)
    }

    /**
     * Recomputed on every read, so a region change shows up here at once; copies taken earlier,
     * such as the aie entries in VersionUtils.versionValueMap, keep the name they saw.
     */
    val aiePackageName: String
        get() =
            if (SystemUtils.isOverseas()) getAieOverseasPackageName() else getAieDemesticPackageName()

    val gptPackageName: String
        get() =
            if (SystemUtils.isOverseas()) getGptOverseasPackageName() else getGptDemesticPackageName()

    // 只缓存已安装的结果，未安装时每次重新检查
    private var installAie = false

    fun isInstallAie(): Boolean {
            // Once true, this stays true for the life of the process, even after the package is
            // removed.
            if (!installAie) {
                installAie = isInstallPackage(aiePackageName)
            }
            return installAie
        }
    const val COPILOT_PACKAGE_NAME = "com.vivo.ai.copilot"

    /**
     * Not cached: each call checks the region's gpt package again, so the answer follows installs
     * and removals, unlike isInstallAie.
     */
    fun isInstallGpt(): Boolean = isInstallPackage(gptPackageName)

    fun isInstallAiCopilot(): Boolean = isInstallPackage(COPILOT_PACKAGE_NAME)

    fun isInstallAssistant(): Boolean = isInstallPackage(ASSISTANT_PACKAGE_NAME)

    fun isInstallAccessibilityEnhance(): Boolean = isInstallPackage(
        ACCESS_ENHANCE_PACKAGE_NAME)
}
