/*
 * Writes a consent record holding the given agree value into a content provider on
 * HeavyWorkerThread, so updateAbe returns at once and failures only reach the log. Apart from the
 * timestamp, time zone and agree value, every column holds a fixed value. If the first insert
 * returns null, the values are inserted once more without the state column.
 */
package com.vivo.common.dragdrop.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.thread.HeavyWorkerThread
import java.util.TimeZone

/**
 * @Description: 更新联合记录
 */
object ABEUtils {
    private const val TAG: String = "ABEUtils"
    private val uri: Uri = Uri.parse("content://com.vivo.abe.user.conset.record.provider")
    private const val COLUMN_PACKAGE_NAME = "package_name"
    private const val COLUMN_VERSION = "version"
    private const val COLUMN_STATE = "state"
    private const val COLUMN_OPENID = "openid"
    private const val COLUMN_PATH = "path"
    private const val COLUMN_TIME = "timestamp"
    private const val COLUMN_TYPE = "type"
    private const val COLUMN_TIMEZONE = "timezone"
    private const val COLUMN_AGREE ="agree"

    /**
     * getDisplayName(false, SHORT) gives the short standard-time name, so the value does not
     * change during daylight saving.
     */
    private fun getCurrentTimeZone(): String {
        val tz: TimeZone = TimeZone.getDefault()
        return tz.getDisplayName(false, TimeZone.SHORT)
    }

    fun updateAbe(agree: Int) {
        val context: Context = CommonApplication.getInstance().applicationContext

        HeavyWorkerThread.getInstance().runThread {
            val contentValues = ContentValues()
            contentValues.put(COLUMN_PACKAGE_NAME, "com.vivo.globaldragdrop")
            contentValues.put(COLUMN_VERSION, "20241105")
            contentValues.put(COLUMN_TIME, System.currentTimeMillis())
            contentValues.put(COLUMN_TYPE, 46300)
            contentValues.put(COLUMN_TIMEZONE, getCurrentTimeZone())
            contentValues.put(COLUMN_AGREE, agree)
            contentValues.put(COLUMN_STATE, 1)
            try {
                LogUtils.d(TAG, "updateAbe contentValues:$contentValues")
                val contentResolver = context.contentResolver
                val insert = contentResolver.insert(uri, contentValues)
                // A null Uri from insert is treated as a rejected row, which triggers the single
                // retry below.
                if (insert == null) {
                    contentValues.remove(COLUMN_STATE)
                    contentValues.remove(COLUMN_OPENID)
                    contentValues.remove(COLUMN_PATH)
                    context.contentResolver.insert(uri, contentValues)
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "updateAbe error: " + e.message)
            }
        }
    }
}
