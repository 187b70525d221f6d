/*
 * Serves click-island settings through ContentProvider.call alone. "getConfig" returns the raw
 * text of the click_island_config.json asset, and "isSupport" returns the device support check;
 * both use the key "result". The query, insert, update, delete and getType methods do no work and
 * return null or -1.
 */
package com.vivo.clickisland

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

import com.vivo.common.dragdrop.utils.FilesUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.SystemUtils

import vivo.restrictedusage.annotation.RestrictedUsage

@RestrictedUsage(supportRegions = 1)
class ClickIslandConfigProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return -1
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        LogUtils.i(TAG, "call: $method")
        val bundle = Bundle()
        // An unrecognised method name matches no branch, so the caller gets an empty Bundle, not
        // null.
        when (method) {
            GET_CONFIG -> {
                // context!! throws if call runs before the provider is attached. The asset text is
                // passed on as it is read, with no parsing or validation.
                bundle.putString(
                    "result",
                    FilesUtils.getFromAssets(context!!, "click_island_config.json")
                )
            }

            IS_SUPPORT -> {
                // The same support check gates ClickIslandService, so callers see the decision
                // that the service uses.
                bundle.putBoolean("result", SystemUtils.isSupportClickIsland(context!!))
            }

        }
        return bundle
    }

    companion object {
        private const val TAG = "ClickIslandConfigProvider"

        private const val GET_CONFIG = "getConfig"
        private const val IS_SUPPORT = "isSupport"
    }
}
