package com.vivo.ai.gptagent.taskmanager.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * Stands in for the GptAgent task-manager SDK's version helpers. The agent app's protocol meta
 * version is read from the installed agent package's meta-data; no agent app gives 0.
 */
object Utils {
    const val AGENT_PACKAGE = "com.vivo.ai.gptagent"
    const val META_PROTOCOL_VERSION = "gptagent.protocol.meta_version"

    /** The protocol version this kit speaks. */
    private const val KIT_PROTOCOL_VERSION = 5

    @JvmStatic
    fun getCurTalbeTorProtocolVersion(context: Context): Int = KIT_PROTOCOL_VERSION

    @JvmStatic
    fun getMinGptAgentProtocolVersion(context: Context): Int = KIT_PROTOCOL_VERSION

    @JvmStatic
    fun getAgentProtocolMetaVersion(context: Context): Int {
        return try {
            context.packageManager.getApplicationInfo(AGENT_PACKAGE, PackageManager.GET_META_DATA)
                .metaData?.getInt(META_PROTOCOL_VERSION) ?: 0
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

    @JvmStatic
    fun isAgentSupport(context: Context, version: Int): Boolean =
        getAgentProtocolMetaVersion(context) >= version
}
