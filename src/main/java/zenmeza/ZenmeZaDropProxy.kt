/*
 * Keeps one Messenger binding to a service in another package, sends drag requests to it and
 * passes its replies to a listener held only weakly. startService stores the listener and asks for
 * the bind. Once onServiceConnected stores the Messenger, the start, move and end requests each
 * send a Message whose replyTo is replyMessenger. While no service is stored, they do nothing.
 * stopService notifies the listener, unbinds if a bind was requested, and then clears the service
 * and the listener; onServiceDisconnected always calls it, and binderDied calls it only while a
 * service is held.
 */
package zenmeza

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger

import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.utils.LogUtils

import java.lang.ref.WeakReference

object ZenmeZaDropProxy {

    private const val TAG = "ZenmeZaDropProxy"
    private val LOCK = Object()
    /**
     * Linked in onServiceConnected only when a listener reference is set, and unlinked in
     * binderDied before teardown.
     */
    private var deathRecipient: IBinder.DeathRecipient? = IBinder.DeathRecipient { binderDied() }
    /**
     * Weak, so this singleton does not keep the listener alive; once the listener is collected,
     * get() returns null and callbacks are skipped.
     */
    private var callbackRef: WeakReference<CopilotListener>? = null
    /**
     * Set by onServiceConnected and cleared by clearState; every request method checks it before
     * building a message.
     */
    @Volatile
    private var service: Messenger? = null
    /**
     * True from the moment bindService is called, even before a connection arrives, so
     * disconnectService knows an unbind is owed.
     */
    @Volatile
    private var bound = false
    // Shared bundle reused by every drag-move request
    private val reusableBundle = Bundle()

    /**
     * Holds LOCK, the lock that requestDragStart and requestDragEnd also take, so teardown cannot
     * run partway through one of those sends.
     */
    private fun binderDied() {
        synchronized (LOCK) {
            LogUtils.d(TAG, "binderDied")
            // Skips teardown when the state is already cleared, for example after stopService.
            if (service != null) {
                deathRecipient?.let { service?.binder?.unlinkToDeath(it, 0) }
                stopService()
            }
        }
    }

    /**
     * The Handler is tied to the looper of the thread that first touches this object; if that
     * thread has no looper, the !! fails the initialization.
     */
    private val replyMessenger = Messenger(object : Handler(Looper.myLooper()!!) {

        override fun handleMessage(msg: Message) {
            try {
                val what = msg.what
                LogUtils.d(TAG, "[handleMessage] what is $what")
                // Codes 20201 and 20301 carry a window title and a drop location. Code 20401
                // carries neither, so the listener gets an empty title and Point(0, 0). Any other
                // code is ignored.
                when (what) {
                    20201 -> {
                        val msgData = msg.data
                        // A missing window_title falls back to the default string, and a missing
                        // drop_location becomes Point(0, 0).
                        val windowTitle = msgData.getString("window_title", "CopilotWhiteStripWindow")
                        var dropLocation = msgData.getParcelable<Point?>("drop_location")
                        if (dropLocation == null) {
                            dropLocation = Point(0, 0)
                        }
                        LogUtils.d(TAG, "MSG_BIND_BY_DRAG_TRIGGER_SCUCCESS windowTitle is $windowTitle, droppos is $dropLocation")
                        callbackRef?.get()?.onDragMessage(msg.what, windowTitle, dropLocation)
                    }
                    20301 -> {
                        val msgData = msg.data
                        val windowTitle = msgData.getString("window_title", "CopilotWhiteStripWindow")
                        var dropLocation = msgData.getParcelable<Point>("drop_location")
                        if (dropLocation == null) {
                            dropLocation = Point(0, 0)
                        }
                        LogUtils.d(TAG, "windowTitle is $windowTitle, droppos is $dropLocation")
                        callbackRef?.get()?.onDragMessage(msg.what, windowTitle, dropLocation)
                    }
                    20401 -> {
                        callbackRef?.get()?.onDragMessage(msg.what, "", Point(0, 0))
                    }
                }
            } catch (tr: Exception) {
                // Failures while reading the bundle or inside the listener are logged and dropped,
                // so one bad reply does not stop later ones.
                LogUtils.e(TAG, " handleMessage:${tr.message}")
            }
        }
    })

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // Stored before the listener is notified, so requests made from inside
            // onServiceConnected can already send. The notification and the death link only happen
            // while a listener reference exists, and it is null after stopService.
            service = Messenger(binder)
            LogUtils.d(TAG, "[onServiceConnected] executed")
            if (callbackRef != null) {
                callbackRef?.get()?.onServiceConnected()
                deathRecipient?.let { binder.linkToDeath(it, 0) }
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            LogUtils.e(TAG, "[onServiceDisconnected] executed")
            stopService()
        }
    }

    private fun connectService() {
        try {
            LogUtils.d(TAG, "[connectService] executed")
            // A second startService while connected only replaces the listener; no new bind is
            // made.
            if (service != null) {
                LogUtils.w(TAG, "[connectService] mService is already exist")
                return
            }
            val intent = Intent()
            intent.action = "com.vivo.action.copilot.WAKEUP_AGENT_BY_DRAG"
            intent.setPackage("com.vivo.ai.copilot")
            intent.putExtra("key_source", "source_drag")
            // Binds through the application context; BIND_AUTO_CREATE starts the service if it is
            // not already running.
            val result = CommonApplication.instance.getApplicationContext()
                .bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            bound = true
            LogUtils.d(TAG, "[connectService] finish $result")
        } catch (tr: Exception) {
            LogUtils.e(TAG, "[connectService] exception is $tr")
        }
    }

    private fun disconnectService() {
        try {
            LogUtils.d(TAG, "[disconnectService] executed, service is $service")
            // Unbind whenever a bind was requested, even if the connection has not arrived yet.
            // Any failure is left to the catch below.
            if (bound) {
                // Cleared before unbindService, so a later call does not unbind again, even if
                // this one throws.
                bound = false
                CommonApplication.instance.getApplicationContext().unbindService(serviceConnection)
            }
        } catch (tr: Exception) {
            LogUtils.e(TAG, "[disconnectService] exception is $tr")
        }
    }

    /**
     * Runs last in stopService, so the listener can still be reached for onServiceDisconnected.
     */
    private fun clearState() {
        LogUtils.d(TAG, "[stopService] executed")
        service = null
        callbackRef = null
    }

    /**
     * Sends code 20501 with an optional req_id. A null, zero or negative id is left out, so
     * requestId -1 sends an empty bundle.
     */
    fun requestDragEnd(requestId: Long?) {
        LogUtils.d(TAG, "[requestDragEnd] mService is $service")
        synchronized (LOCK) {
            if (service != null) {
                try {
                    val msg = Message.obtain(null, 20501)
                    val bundle = Bundle()
                    if (requestId != null && requestId > 0) {
                        bundle.putLong("req_id", requestId)
                    }
                    msg.data = bundle
                    msg.replyTo = replyMessenger
                    service?.send(msg)
                    LogUtils.d(TAG, "[requestDragEnd] finish")
                } catch (tr: Exception) {
                    LogUtils.e(TAG, "[requestDragEnd] exception is $tr")
                }
            }
        }
    }

    /**
     * Same flow as requestDragEnd, but with code 20001 and the point put under location_point.
     */
    fun requestDragStart(point: Point, requestId: Long?) {
        LogUtils.d(TAG, "[requestDragStart] mService is $service")
        synchronized (LOCK) {
            if (service != null) {
                try {
                    val msg = Message.obtain(null, 20001)
                    val bundle = Bundle()
                    bundle.putParcelable("location_point", point)
                    if (requestId != null && requestId > 0) {
                        bundle.putLong("req_id", requestId)
                    }
                    msg.data = bundle
                    msg.replyTo = replyMessenger
                    service?.send(msg)
                    LogUtils.d(TAG, "[requestDragStart] finish")
                } catch (tr: Exception) {
                    LogUtils.e(TAG, "[requestDragStart] exception is $tr")
                }
            }
        }
    }

    /**
     * Unlike the start and end requests, this takes no lock, reuses reusableBundle and logs
     * through samplingLog.
     */
    fun requestOnDragMove(point: Point, requestId: Long?) {
        LogUtils.samplingLog(TAG, "[requestOnDragMove] executed", LogUtils.LIMIT_LOW)
        try {
            if (service != null) {
                val msg = Message.obtain(null, 21001)
                // Clearing removes a req_id left by the previous move; a call with requestId null
                // after one with 5 sends no req_id.
                reusableBundle.clear()
                reusableBundle.putParcelable("location_point", point)
                if (requestId != null && requestId > 0) {
                    reusableBundle.putLong("req_id", requestId)
                }
                msg.data = reusableBundle
                msg.replyTo = replyMessenger
                service?.send(msg)
            }
        } catch (tr: Throwable) {
            LogUtils.e(TAG, "[requestOnDragMove] exception is $tr")
        }
    }

    /**
     * The listener must be set before connectService, so onServiceConnected finds someone to
     * notify and links the death recipient.
     */
    fun startService(supportCallback: CopilotListener) {
        LogUtils.d(TAG, "[startService] executed")
        this.callbackRef = WeakReference(supportCallback)
        connectService()
    }

    /**
     * The steps run in a fixed order: notify while callbackRef is still set, unbind, then clear
     * the references. This method takes no lock itself; binderDied calls it while holding LOCK.
     */
    fun stopService() {
        LogUtils.d(TAG, "[stopService] executed")
        callbackRef?.get()?.onServiceDisconnected()
        disconnectService()
        clearState()
    }

}
