/*
 * Answers a single support query through ContentProvider.call: for isSupportTransIsland it returns
 * the SystemUtils.isSupport result in a Bundle. Any other method name yields an empty Bundle, and
 * the table overrides return null or -1.
 */
package com.vivo.common.dragdrop

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.SystemUtils

/**
 * Module: GlobalDragdrop
 * 提供全局拖拽或者拖放指定白名单  是否支持 给settings提供的方法
 */

class TransIslandProvider : ContentProvider() {
    /**
     * Returning true reports a successful load without doing any setup.
     */
    override fun onCreate() = true

    /**
     * requireContext throws IllegalStateException if the provider has no Context.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        LogUtils.i(TAG, "call: $method")
        val result = Bundle()
        if (METHOD_TRANSISLAND_SUPPORT == method) {
            // Same SystemUtils.isSupport check as SettingsTileProvider, but reported under this
            // provider's own method name and key.
            result.putBoolean(META_DATA_PREFERENCE_SUPPORT, SystemUtils.isSupport(requireContext()))
        } 
        return result
    }

    private fun getSummary(context: Context): String {
//        先不返回任何配置项
        return ""
    }
    
    companion object {
        private const val TAG = "TransIslandProvider"

        /**
         * 方法名不能随意改动
         */
        private const val METHOD_TRANSISLAND_SUPPORT = "isSupportTransIsland"

        private const val META_DATA_PREFERENCE_SUPPORT = "vivo.transisland.support"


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

    override fun getType(uri: Uri): String? {
        return null
    }
}
