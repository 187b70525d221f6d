/*
 * Returns device identifiers from IdentifierManager, gated by region checks in SystemUtils. ASID
 * and VAID are fetched by reflection and cached in fields that start as UNKNOWN. A cached value is
 * reused only after a real one has been stored. GUID is fetched on every call and is not cached.
 */
package com.vivo.common.dragdrop.utils

import android.content.Context
import android.text.TextUtils
import com.vivo.identifier.IdentifierManager
import vivo.restrictedusage.annotation.RestrictedUsage

object DeviceUtils {
  private const val UNKNOWN = "unknown"

  private const val TAG = "DeviceUtils"

  private var sVaid = UNKNOWN

  private val sGuid = UNKNOWN

  private var sAsid = UNKNOWN

  @RestrictedUsage(supportRegions = 4)
  private fun getASIDFormIdentifierManager(context: Context) {
    try {
      // A failed lookup, including a null result failing the String cast, leaves sAsid at UNKNOWN.
      // getASID then returns that string because it is not empty, and the next call tries again.
      sAsid = IdentifierManager::class.java.getMethod("getASID", Context::class.java).invoke(null, context) as String
    } catch (e: Exception) {
      LogUtils.i(TAG, "getAsid failed " + e.message)
    }
  }

  @RestrictedUsage(supportRegions = 6)
  private fun getGUIDFormIdentifierManager(context: Context): String {
    return IdentifierManager.getGUID(context)
  }

  @RestrictedUsage(supportRegions = 1)
  private fun getVAIDFormIdentifierManager(context: Context) {
    try {
      // Failure works the same way as for ASID: sVaid stays UNKNOWN and the next getVAID call
      // retries.
      sVaid = IdentifierManager::class.java.getMethod("getVAID", Context::class.java).invoke(null, context) as String
    } catch (e: Exception) {
      LogUtils.i(TAG, "getVAID failed" + e.message)
    }
  }

  fun getASID(context: Context): String {
    if (!SystemUtils.isEEA()) {
      return ""
    }
    if (!TextUtils.isEmpty(sAsid) && UNKNOWN != sAsid) {
      return sAsid
    }
    getASIDFormIdentifierManager(context)
    return if (!TextUtils.isEmpty(sAsid)) sAsid else ""
  }

  /**
   * Only the EEA check returns an empty string; India and all other regions get a fresh value, and
   * exceptions from getGUID reach the caller.
   */
  fun getGUID(context: Context): String {
    if (SystemUtils.isIndia()) {
      return getGUIDFormIdentifierManager(context)
    } else if (SystemUtils.isEEA()) {
      return ""
    }
    return getGUIDFormIdentifierManager(context)
  }

  fun getVAID(context: Context): String {
    if (SystemUtils.isOverseas()) {
      return ""
    }
    if (!TextUtils.isEmpty(sVaid) && UNKNOWN != sVaid) {
      return sVaid
    }
    getVAIDFormIdentifierManager(context)
    return if (!TextUtils.isEmpty(sVaid)) sVaid else ""
  }
}
