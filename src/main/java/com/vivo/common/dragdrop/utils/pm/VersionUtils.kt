/*
 * Holds the version flags read through VersionDelegate and the table they look up. It also has
 * helpers that read typed values from an installed app's manifest metadata. Each flag's name picks
 * a table entry by key. Entries with a package and meta key are read with getVersionCompatVersion;
 * the rest go to FrameworkVersionConstant. isVersionSupport checks a "key|version" string against
 * the same table, but only for metadata-backed entries.
 */
package com.vivo.common.dragdrop.utils.pm

import android.content.pm.PackageManager

import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.utils.LogUtils

object VersionUtils {

    private const val TAG = "VersionUtils"


    /**
     * Each flag has its own VersionDelegate, so a value remembered by one flag never affects
     * another; isSystemUiPadArd14V1 looks up key "systemUiPadArd14" and needs version 1 or higher.
     */
    val isSystemUiPadArd14V1 by VersionDelegate()

    val isAssistantPadV1 by VersionDelegate()

    val isAssistantV1 by VersionDelegate()

    val isAssistantV2 by VersionDelegate()

    val isCopilotV1 by VersionDelegate()

    val isAieV1 by VersionDelegate()

    val isAiePadV1 by VersionDelegate()

    // 小窗1.0
    val isSmallWindowV1 by VersionDelegate()

    // 小窗2.0
    val isSmallWindowV2 by VersionDelegate()

    // 分屏1.0
    val isSplitScreenV1 by VersionDelegate()

    val isFrameworkV1 by VersionDelegate()

    val isFrameworkV2 by VersionDelegate()

    val isBackgroundServiceV1 by VersionDelegate()

    val isUpgradeTestV2 by VersionDelegate()

    val isUpgradeTestFuncV1 by VersionDelegate()

    // 辅助功能
    val isAccessibilityV1 by VersionDelegate()

    val isClickIslandV1 by VersionDelegate()

    /**
     * Keys should differ even ignoring case, since VersionDelegate takes the first
     * case-insensitive match. The aie entries read PackageUtils.aiePackageName once, when this
     * object is initialized. Entries built from a key alone pass no package or meta key.
     */
    val versionValueMap = arrayOf(
        VersionValue(
            key = "assistant",
            packageName = PackageUtils.ASSISTANT_PACKAGE_NAME
        ),

        VersionValue(
            key = "assistantPad",
            metaKey = PackageUtils.ASSISTANT_PAD_SUPPORT_METADATA_KEY,
            packageName = PackageUtils.ASSISTANT_PACKAGE_NAME
        ),

        VersionValue(
            key = "copilot",
            packageName = PackageUtils.COPILOT_PACKAGE_NAME
        ),
        VersionValue(
            key = "aie",
            packageName = PackageUtils.aiePackageName
        ),
        VersionValue(
            key = "aiePad",
            metaKey = "com.vivo.aiengine.pad.support.island.code",
            packageName = PackageUtils.aiePackageName
        ),
        VersionValue(
            key = "accessibility",
            metaKey = "vivo.accessibilityenhance.support.globaldragdrop.function_version",
            packageName = PackageUtils.ACCESS_ENHANCE_PACKAGE_NAME
        ),
        VersionValue(
            key = "clickIsland",
            metaKey = "vivo.accessibilityenhance.support.version",
            packageName = PackageUtils.ACCESS_ENHANCE_PACKAGE_NAME
        ),
        VersionValue(
            key = "systemUiPadArd14",
            metaKey = "support_island_version",
            packageName =
            PackageUtils.SYSTEMUI_PACKAGE_NAME
        ),

        VersionValue("smallWindow"),
        VersionValue("splitScreen"),
        VersionValue("upgradeTest"),
        VersionValue("upgradeTestFunc"),

        VersionValue("framework"),
        VersionValue("backgroundService"),

        )


    @Suppress("UNCHECKED_CAST")
    fun <T> getMetaDataValue(packageName: String, metaKey: String, default: T): T {
        // t stays equal to default unless the whole read succeeds, so getOrDefault(t) returns
        // default for a missing package, an absent metadata bundle or any other exception.
        var t = default
        return kotlin.runCatching {
            val packageManager = CommonApplication.context.packageManager
            val applicationInfo =
                packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val metaData = applicationInfo.metaData
            // The getter is chosen by the runtime type of default; any other type, or a null
            // default, returns default unchanged.
            t = when (default) {
                is Int -> {
                    metaData.getInt(metaKey, default)
                }

                is Boolean -> {
                    metaData.getBoolean(metaKey, default)
                }

                is String -> {
                    metaData.getString(metaKey) ?: default
                }

                else -> {
                    default
                }
            } as T
            LogUtils.d(TAG, "packageName[$packageName] read meta $metaKey value: $t")
            t
        }.onFailure {
            LogUtils.e(TAG, "packageName[$packageName] read meta $metaKey failed: ${it.message}")
        }.getOrDefault(t)
    }

    fun getVersionCompatVersion(packageName: String, metaKey: String): Int {
        return try {
            val packageInfo = CommonApplication.context.packageManager.getApplicationInfo(
                packageName, PackageManager.GET_META_DATA
            )
            val bundle = packageInfo.metaData
            // Bundle.getInt returns 0 for a missing key; a missing package or an app without
            // metadata also ends in the catch with 0. Any of these fails a version of 1 or more.
            val versionByMeta = bundle.getInt(metaKey)
            LogUtils.d(TAG, "packageName[$packageName] read meta versionByMeta is: $versionByMeta")
            versionByMeta
        } catch (e: Exception) {
            LogUtils.e(TAG, "packageName[$packageName] read meta failed by ${e.message}")
            0
        }
    }

    fun isVersionSupport(upgradeScenario: String): Boolean {
        if (upgradeScenario.isEmpty()) {
            return true
        }
        return try {
            // For "accessibility|2" the key is "accessibility", and the entry's metadata must be
            // at least 2. A string without "|", a non-numeric version or any other error is caught
            // and counts as supported. Parts after the second are ignored.
            val values = upgradeScenario.split("|")
            val key = values[0]
            val version = values[1]
            // This match is exact-case, unlike VersionDelegate; an unknown key gives null and so
            // true.
            val versionValue = versionValueMap.firstOrNull {
                it.key == key
            }
            versionValue?.let {
                // Entries that lack a non-empty package and meta key always pass here;
                // FrameworkVersionConstant is not consulted.
                if (it.packageName.isNullOrEmpty() || it.metaKey.isNullOrEmpty()) return@let true
                val versionCode = getVersionCompatVersion(packageName = it.packageName!!, metaKey = it.metaKey!!)
                versionCode >= version.toInt()
            } ?: true
        } catch (e: Throwable) {
            LogUtils.e(TAG, "isVersionSupport:${e.message}")
            true
        }
    }
}
