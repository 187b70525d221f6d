/*
 * Runs a QR-code scan by binding to an external service and waiting for its reply through a
 * Messenger. execute starts a timeout, reports loading and binds to the service. It also keeps the
 * first clip item's URI plus the callback, the service and a Messenger wrapping ResultHandler.
 * onServiceConnected sends that URI with replyTo set to the Messenger. ResultHandler handles
 * either the service reply or the local timeout, reports the outcome, then calls release to unbind
 * and clear the shared state.
 */
package dorlenor

import android.content.ClipData
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.text.TextUtils
import com.vivo.common.R
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.thread.HeavyWorkerThread
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.intentservice.IntentionServiceCallback
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.skill.IntentionServiceSkill

class ScanQRCodeIntentionServiceSkill :
    IntentionServiceSkill {
    /**
     * Created anew on each execute and bound to the HeavyWorkerThread looper, so both service
     * replies and the local timeout message are handled there.
     */
    private var handler: ResultHandler? = null
    private var clientMessenger: Messenger? = null

    private var serviceMessenger: Messenger? = null
    private var intentionService: IntentionService? = null
    private var callback: IntentionServiceCallback? = null
    private val tag = "ScanQRCodeIntentionServiceSkill"

    private var bitmapUri: String? = null

    /**
     * Non-zero, so when the timeout fires ResultHandler treats it like a failed reply.
     */
    private val timeoutWhat = 2
    /**
     * Sent to the service as its own limit, while the local timer is set one second longer.
     */
    private val timeoutMillis = 5000L

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            LogUtils.i(tag, "onServiceConnected:bitmap_uri = " + bitmapUri)
            serviceMessenger = Messenger(service)

            // Request code 10000 is sent even when the URI is empty, in which case the bundle
            // carries no keys.
            val msg = Message.obtain(null, 10000)
            val data = Bundle()
            if (!TextUtils.isEmpty(bitmapUri)) {
                data.putString("bitmap_uri", bitmapUri)
                data.putLong("timeout", timeoutMillis)
            } else {
                LogUtils.i(tag, "onServiceConnected:bitmap_path is null")
            }
            msg.data = data
            msg.replyTo = clientMessenger
            serviceMessenger?.send(msg)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            LogUtils.i(tag, "onServiceDisconnected:$name")
            // Reports stop-loading and then failure before release, so a dropped service ends the
            // skill as a failed drop.
            callback?.onSkillSuccessStopLoading(
                intentionService?.getAieAppInfo()
            )
            callback?.onSkillFailed(
                intentionService?.getAieAppInfo(),
                R.string.drop_result_fail
            )
            release()
        }
    }

    override fun execute(
        trans: TransIslandInfo,
        intentionService: IntentionService,
        callback: IntentionServiceCallback?
    ) {
        //拉起vtouch服务
        val intent = Intent()
        intent.setPackage("com.vivo.vtouch")
        intent.action = "com.vivo.vtouch.dispatch_livetext"
        handler = ResultHandler()
        // Fires after 5000 + 1000 = 6000 ms unless a reply or release removes it first.
        handler?.sendEmptyMessageDelayed(
            timeoutWhat,
            timeoutMillis + 1000
        )
        callback?.onSkillLoading(
            intentionService.getAieAppInfo()
        )
        val bindResult =
            CommonApplication.getInstance().applicationContext
                ?.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        if (bindResult!!) {
            val clipData: ClipData? = trans.clipdata
            // Only item 0 of the clip data is used, and a missing clip or URI leaves bitmapUri
            // null.
            bitmapUri = clipData?.getItemAt(0)?.getUri()?.toString()


            this.intentionService = intentionService
            this.callback = callback
            clientMessenger = Messenger(handler)
        } else {
            LogUtils.d(
                tag, "bindService: failed!"
            )
            // Cancels the timeout so that this branch is the only failure reported for the
            // attempt.
            handler?.removeMessages(timeoutWhat)
            callback?.onSkillSuccessStopLoading(
                intentionService.getAieAppInfo()
            )
            callback?.onSkillFailed(
                intentionService.getAieAppInfo(),
                R.string.drop_result_fail
            )
        }
    }

    /**
     * Removing all handler messages drops a pending timeout, and clearing callback stops any later
     * message from reporting again.
     */
    private fun release() {
        CommonApplication.getInstance().applicationContext
            ?.unbindService(connection)
        if (handler != null) {
            handler?.removeCallbacksAndMessages(null)
            handler = null
        }
        clientMessenger = null
        serviceMessenger = null
        intentionService = null
        callback = null
    }

    inner class ResultHandler : Handler(HeavyWorkerThread.getInstance().getLooper()) {
        override fun handleMessage(msg: Message) {
            LogUtils.d(
                tag,
                "receive com.vivo.vtouch msg: " + msg.what
            )
            callback?.onSkillSuccessStopLoading(intentionService?.getAieAppInfo())
            val what = msg.what
            // Only what 0 counts as success. For example, the timeout message has what 2 and arg1
            // 0, so it reaches onSkillFailed with scan_result_fail.
            if (what == 0) {
                callback?.onSkillSuccessSkillFinished()
                LogUtils.d(
                    tag,
                    "onSkillSuccess: serviceId = " + intentionService?.configs
                        ?.serviceId
                )
            } else {
                LogUtils.d(
                    tag,
                    "onSkillFail:arg1" + msg.arg1
                )
                // A -502 reply only stops loading and shows no failure text; the log calls it
                // disagree auth.
                if (msg.arg1 == -502) {
                    callback?.onSkillSuccessStopLoading(
                        intentionService?.getAieAppInfo()
                    )
                    LogUtils.d(
                        tag,
                        "onSkillFail:  disagree auth"
                    )
                } else {
                    callback?.onSkillFailed(
                        intentionService?.getAieAppInfo(),
                        R.string.scan_result_fail
                    )
                }
            }
            // Every branch ends here, so only the first reply or the timeout is acted on.
            release()
        }
    }

}
