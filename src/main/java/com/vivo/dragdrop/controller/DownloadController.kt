/*
 * Keeps one shared download result (a state code, an optional bitmap and uri, and the request id
 * it belongs to) and forwards finished results to a listener. setState writes all four fields
 * together under the object lock, then calls the download listener if it is still alive, or else
 * the drag listener, and only for state codes 2 and 3. setStateAsync hands that same update to
 * TouchEventDealThread.
 */
package com.vivo.dragdrop.controller

import android.graphics.Bitmap
import android.net.Uri
import com.vivo.common.dragdrop.data.session.DownloadControllerListener
import com.vivo.common.dragdrop.thread.TouchEventDealThread
import com.vivo.common.dragdrop.utils.LogUtils
import java.lang.ref.WeakReference

object DownloadController {
    @Volatile
    private var state = 0

    @Volatile
    private var uri: Uri? = null

    @Volatile
    private var bitmap: Bitmap? = null

    /**
     * Both listeners are held as weak references, so registering one does not keep it alive, and
     * each setter replaces the previous reference.
     */
    private var downloadListener: WeakReference<DownloadControllerListener?>? = null
    private var dragListener: WeakReference<DownloadControllerListener?>? = null

    @Volatile
    private var reqId = ""
    private fun setState(state: Int, bitmap: Bitmap?, uri: Uri?, reqId: String) {
        LogUtils.d(
            "DownLoadController",
            "setState:state:" + state + ",bitmap:" + bitmap + ",uri:" + uri + "，" + "reqId:" + reqId + "，"
        )
        // The four fields change under one lock, so getStateByReqId never pairs a new request id
        // with an old state.
        synchronized(this) {
            this.bitmap = bitmap
            this.uri = uri
            this.state = state
            this.reqId = reqId
        }
        // DropService relays the result to the drag side; while it is not bound, DragService
        // hears it directly.
        val listener = downloadListener?.get() ?: dragListener?.get()
        // Codes other than 2 and 3 only update the stored fields and notify no one.
        if (listener != null && (state == 3 || state == 2)) {
            LogUtils.d(
                "DownLoadController",
                "setState listener:state:" + state + ",bitmap:" + bitmap + ",uri:" + uri + "，" + "reqId:" + reqId + "，"
            )

            listener.onResultCallBack(state, uri, bitmap, reqId)
        }
    }

    fun getReqId(): String {
        return reqId
    }

    fun getState(): Int {
        return state
    }

    /**
     * Returns -1 when req differs from the stored id, for example after reset has cleared it to
     * empty or a newer request has replaced it.
     */
    fun getStateByReqId(req:String) : Int{
        return synchronized(this) {
            if(req == reqId){
                state
            }else{
                -1
            }
        }
    }

    fun getBitmap(): Bitmap? {
        return bitmap
    }

    fun getUri(): Uri? {
        return uri
    }

    fun getCurrentReqId(): String {
        return reqId
    }

    fun reset() {
        state = 0
        reqId = ""
        uri = null
        bitmap = null
    }

    fun sendToDrag(
        state: Int,
        uri: Uri?,
        bitmap: Bitmap?,
        reqId: String?
    ) {
        // Unlike setState, this stores nothing and skips the download listener, and it only relays
        // the result to the drag listener.
        val listener = dragListener?.get()
        LogUtils.d("DownLoadController", "sendToDrag")
        if (listener != null && (state == 3 || state == 2)) {
            LogUtils.d("DownLoadController", "sendToDrag listener")
            listener.onResultCallBack(state, uri, bitmap, reqId)
        }
    }

    fun setDragListener(downloadControllerListener: DownloadControllerListener) {
        dragListener = WeakReference(downloadControllerListener)
    }

    fun setDownloadListener(downloadControllerListener: DownloadControllerListener) {
        downloadListener = WeakReference(downloadControllerListener)
    }

    fun setStateAsync(
        state: Int,
        bitmap: Bitmap?,
        uri: Uri?,
        reqId: String
    ) {
        // TouchEventDealThread.runThread decides when setState, and so the listener callback,
        // actually runs.
        TouchEventDealThread.getInstance().runThread { setState(state, bitmap, uri, reqId) }
    }
}
