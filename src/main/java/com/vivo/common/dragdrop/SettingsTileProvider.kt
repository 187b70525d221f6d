/*
 * Answers Settings queries through ContentProvider.call rather than through tables: the method
 * name picks a check in SystemUtils, and the answer goes back in a Bundle. The query, insert,
 * delete, update and getType overrides return null or -1.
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
 * Description: 提供给Settings的Provider
 * 定义了三个方法：
 * 1.isSupport 返回是否支持
 * 2.getDynamicSummary 返回配置摘要（当前为空）
 * 3.isSuperDraggingSupport 返回是否支持超级拖拽
 */
class SettingsTileProvider : ContentProvider() {
    /**
     * Returning true reports the provider as loaded; no setup is done here.
     */
    override fun onCreate() = true

    /**
     * Compares method against the three names in the companion; a name matching none of them
     * returns an empty Bundle. requireContext throws IllegalStateException if the provider has no
     * Context.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        LogUtils.i(TAG, "call: $method")
        val result = Bundle()
        if (METHOD_TRANSISLAND_SUPPORT == method) {
            result.putBoolean(META_DATA_PREFERENCE_SUPPORT, SystemUtils.isSupport(requireContext()))
        } else if (METHOD_TRANSISLAND_SUMMARY == method) {
            result.putString(META_DATA_PREFERENCE_SUMMARY, getSummary(requireContext()))
        } else if (METHOD_IS_SUPPER_DRAGGING_SUPPORT == method) {
            // Both support checks write their answer under META_DATA_PREFERENCE_SUPPORT, so the
            // caller reads the same key whichever of the two methods it asked for.
            result.putBoolean(META_DATA_PREFERENCE_SUPPORT, SystemUtils.isSupportSuperDragging(requireContext()))
        }
        return result
    }

    private fun getSummary(context: Context): String {
//        暂时返回空
        return ""
    }
    
    companion object {
        private const val TAG = "SettingsTileProvider"

        /**
         * These strings are matched exactly against the method argument of call, so a caller still
         * sending an old name after a rename gets an empty Bundle back.
         */
        private const val METHOD_TRANSISLAND_SUPPORT = "isSupport"
        private const val METHOD_TRANSISLAND_SUMMARY = "getDynamicSummary"

        private const val METHOD_IS_SUPPER_DRAGGING_SUPPORT = "isSuperDraggingSupport"

        private const val META_DATA_PREFERENCE_SUPPORT = "vivo.settings.support"
        private const val META_DATA_PREFERENCE_SUMMARY = "com.android.settings.summary"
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
