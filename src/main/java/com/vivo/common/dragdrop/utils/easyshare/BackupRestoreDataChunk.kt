/*
 * Connects BackupDataManager to a chunked data-transfer base class that drives backup and restore
 * through mode-based init calls plus byte read and write callbacks. For backup, onBackup stores
 * the config JSON, onInit in mode 4 turns it into UTF-8 bytes behind an input stream, onRead hands
 * out those bytes, and onReadFinish closes the stream. For restore, onInit in mode 5 opens a byte
 * buffer, onWrite appends incoming bytes, onWriteFinish flushes it, and onRestore parses the
 * buffer and applies it. The JSON and both streams live in the companion object, so these steps
 * share state across every instance.
 */
package com.vivo.common.dragdrop.utils.easyshare

import a3.BaseDataChunk
import a3.ProgressCallBack

import android.content.Context

import androidx.annotation.Keep

import com.vivo.common.dragdrop.utils.LogUtils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import kotlin.text.Charsets

import org.json.JSONException
import org.json.JSONObject

@Keep
class BackupRestoreDataChunk : BaseDataChunk() {
    private var mode = 0
    override fun onInit(context: Context?, mode: Int): Boolean {
        this.mode = mode
        // Modes are matched by number; the labels in the log text name them. Modes 0 to 3 only
        // log, and only 4 and 5 set up streams.
        when (mode) {
            0 -> {
                LogUtils.i(
                    TAG,
                    "onInit() ============: MODE_GET_INFO = [$mode]"
                )
            }
            3 -> {
                LogUtils.i(
                    TAG,
                    "onInit() ============: MODE_DATA_RESTORE = [$mode]"
                )
            }
            1, 2 -> {
                LogUtils.i(
                    TAG,
                    "onInit() ============: MODE_DATA_BACKUP = [$mode]"
                )
            }
            4 -> {
                LogUtils.i(
                    TAG,
                    "onInit() ============: MODE_GET_DATA = [$mode]"
                )
                // The JSON is turned into bytes once and then dropped, so another mode-4 init with
                // no new onBackup leaves mInputStream as it was.
                if (mConfigJsonObject != null) {
                    val bytes = mConfigJsonObject.toString()
                        .toByteArray(Charsets.UTF_8)
                    mConfigJsonObject = null
                    mInputStream = ByteArrayInputStream(bytes)
                }
            }
            5 -> {
                LogUtils.i(
                    TAG,
                    "onInit() ============: MODE_SET_DATA = [$mode]"
                )
                // Each mode-5 init starts a new empty buffer, which discards any bytes written
                // before.
                mOutputStream = ByteArrayOutputStream()
            }
            else -> {
                LogUtils.i(
                    TAG,
                    "onInit() ============: else = [$mode]"
                )
                // Any mode outside 0 to 5 returns false.
                return false
            }
        }
        return true
    }

    override fun onClose() {
        super.onClose()
        LogUtils.d(TAG, "onClose")
    }

    override fun onRead(bytes: ByteArray?): Int {
        // 用于读取整个数据块的所有数据内容
        LogUtils.d("BackupRestoreDataChunk", "onRead")
        return try {
            // Gives -1 when no input stream exists, the same value ByteArrayInputStream.read
            // returns once every byte has been read.
            val readLength = mInputStream?.read(bytes) ?: -1
            LogUtils.d(TAG, "onRead: length = " + bytes?.size)
            readLength
        }  catch (e: IOException) {
            LogUtils.e(TAG, "onRead error:$e")
            -1
        }
    }

    override fun onReadFinish(code: Int) {
        super.onReadFinish(code)
        LogUtils.d(
            TAG,
            "onReadFinish() called with: code = [$code]"
        )
        // Closes the input stream but keeps the reference, so later reads go to the closed stream
        // instead of falling back to -1.
        closeStream(mInputStream)
    }

    override fun onRestore(progressCallBack: ProgressCallBack): Boolean {
        //此方法用于数据的恢复
        val configJsonObject = try {
            // The buffer is decoded with toString(); when no buffer exists the text is "null",
            // JSONObject rejects it, and the method returns false.
            JSONObject(mOutputStream.toString())
        } catch (e: JSONException) {
            LogUtils.e(TAG, "onRestore parse error:$e")
            return false
        }
        LogUtils.d(TAG, "onRestore:$configJsonObject")
        progressCallBack.onStart(0)
        // Runs synchronously between onStart and onFinish; an exception thrown inside
        // BackupDataManager.onRestore is not caught here.
        BackupDataManager.onRestore(configJsonObject)
        progressCallBack.onFinish(0)
        LogUtils.i(TAG, "Restore Finish")
        return true
    }

    override fun onWrite(bytes: ByteArray, off: Int, len: Int) { //用于写入数据块的所有内容
        LogUtils.d(
            "BackupRestoreDataChunk",
            "onWrite() called with: bytes = [$bytes], off = [$off], len = [$len]"
        )
        // Bytes that arrive before a mode-5 init are dropped, because there is no buffer to write
        // them into.
        if (mOutputStream != null) {
            try {
                mOutputStream!!.write(bytes, off, len)
            } catch (e: IOException) {
                LogUtils.e(TAG, "onWrite error:" + e.message)
            }
        }
    }

    override fun onWriteFinish(code: Int) {
        LogUtils.d(
            "BackupRestoreDataChunk",
            "onWriteFinish() called with: code = [$code]"
        )
        mOutputStream?.run {
            try {
                // Closing a ByteArrayOutputStream has no effect, so its contents are still
                // readable afterwards when onRestore calls toString().
                mOutputStream!!.flush()
            } catch (e: IOException) {
                LogUtils.e(TAG, "IOException", e)
            } finally {
                closeStream(mOutputStream)
            }
        }
        super.onWriteFinish(code)
    }

    override fun setInfo(type: Int, select: String): Boolean {
        LogUtils.d(TAG, "setInfo type=$type, select=$select")
        return true
    }

    /**
     * Returns only a fixed label built from the type, such as "2 top serviceInfo".
     */
    override fun getInfo(type: Int): String {
        LogUtils.d(TAG, "getInfo type=$type")
        return "$type top serviceInfo"
    }

    override fun onBackup(progressCallBack: ProgressCallBack): Boolean {
        // 用于备份数据
        LogUtils.d(
            TAG,
            "onBackup() called with: progressCallBack = [$progressCallBack]"
        )
        progressCallBack.onStart(0)
        // Keeps the JSON object until a mode-4 onInit serializes it.
        mConfigJsonObject = //配置采用Json格式存储，读取时再转换为byte[]
            BackupDataManager.onBackup()
        progressCallBack.onFinish(0)
        return true
    }

    /**
     * Errors from close are logged and not rethrown, so finish callbacks always go on to their
     * remaining steps.
     */
    private fun closeStream(stream: Closeable?) {
        if (stream != null) {
            try {
                stream.close()
            } catch (e: Exception) {
                LogUtils.e(TAG, e.message)
            }
        }
    }

    /**
     * Stored in the companion rather than per instance, so a backup made by one instance can be
     * read by another, and bytes written to one can be restored by another.
     */
    companion object {
        private var mConfigJsonObject: JSONObject? = null
        private var mOutputStream: OutputStream? = null
        private var mInputStream: InputStream? = null
        private const val TAG = "BackupRestoreDataChunk"
    }
}
