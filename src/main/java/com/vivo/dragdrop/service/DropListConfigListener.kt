/*
 * Receives the result of a drop white-list config request and answers the client by sending the
 * Message it was built with. A delivered config becomes the service white list. When none arrives,
 * the locally held "DropWhiteList" config is used instead. Only when that is also missing does the
 * reply carry the init-list error code. Each branch does its work on the main thread.
 */
package com.vivo.dragdrop.service

import android.os.Message
import com.vivo.common.dragdrop.data.bean.BaseConfig
import com.vivo.common.dragdrop.data.bean.DropWhiteList
import com.vivo.common.dragdrop.data.session.ConfigListController
import com.vivo.common.dragdrop.data.session.ConfigListListener
import com.vivo.common.dragdrop.thread.HeavyWorkerThread
import com.vivo.common.dragdrop.utils.DragAndDropConstantUtils
import com.vivo.common.dragdrop.utils.LogUtils

internal class DropListConfigListener(
    private val service: DropService,
    private val message: Message
) : ConfigListListener {

    override fun onResult(type: String, config: BaseConfig?) {
        if (config != null) {
            HeavyWorkerThread.getInstance().runOnMainThread {
                // The cast expects this listener's config to be a DropWhiteList, and any other
                // type throws on the main thread.
                service.whiteList = config as DropWhiteList
                message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_INIT_LIST_OK
                // When clientMessenger is null, no reply is sent.
                service.clientMessenger?.send(message)
            }
        } else if (ConfigListController.getLocalConfig("DropWhiteList") != null) {
            LogUtils.e(service.tag, "list config error,use local")
            HeavyWorkerThread.getInstance().runOnMainThread {
                // No remote config was delivered, so the local one is applied
                (ConfigListController.getLocalConfig("DropWhiteList") as? DropWhiteList)?.let {
                    service.whiteList = it
                }
                message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_INIT_LIST_OK
                service.clientMessenger?.send(message)
            }
        } else {
            LogUtils.e(service.tag, "list config error,local is null")
            HeavyWorkerThread.getInstance().runOnMainThread {
                message.what = DragAndDropConstantUtils.MSG_DROP_SERVICE_INIT_LIST_ERROR
                service.clientMessenger?.send(message)
            }
        }
    }
}
