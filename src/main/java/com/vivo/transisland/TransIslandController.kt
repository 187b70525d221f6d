/*
 * Shows a floating island overlay when a drag is triggered and lets the user drop content onto a
 * recommended service in it. triggerTransIsland builds a fresh TransIslandView and starts an
 * asynchronous recommendation request through ServiceRecManager. The results come back in
 * onServerSuccess and are pushed into the view on the main thread. Drag events on the view go
 * through bindIslandDragListener to the enter, location, exit, drop and end handlers, which report
 * positions to the weak dropCallBack and send feedback and trace events. A drop on a supported
 * item parks a DropTask in dismissRunnable, which runs during dismissal, possibly after a privacy
 * dialog. Skill callbacks then coordinate the loading, timeout and finish notifications through
 * the main-looper handler and the finishState bits.
 */
package com.vivo.transisland

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.vivo.common.dragdrop.CommonApplication
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.common.dragdrop.spssdk.PerfDataReporter
import com.vivo.common.dragdrop.thread.HeavyWorkerThread
import com.vivo.common.dragdrop.thread.IslandTaskWorkerThread
import com.vivo.common.dragdrop.utils.DensityUtils
import com.vivo.common.dragdrop.utils.LogUtils
import com.vivo.common.dragdrop.utils.PrefsUtils
import com.vivo.common.dragdrop.utils.RecordTimeUtil
import com.vivo.common.dragdrop.utils.SystemUtils
import com.vivo.common.dragdrop.utils.dp
import com.vivo.common.dragdrop.utils.buriedpoint.TraceUtils
import com.vivo.intentservice.IntentionServiceCallback
import com.vivo.intentservice.IntentionServiceListenerHub
import com.vivo.intentservice.TransIslandModel
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.bean.TransIslandIntentionBean
import com.vivo.intentservice.manager.IntentionServiceManager
import com.vivo.intentservice.manager.IslandResultManager
import com.vivo.intentservice.manager.ServiceExecuteManager
import com.vivo.intentservice.manager.ServiceRecManager
import com.vivo.transisland.ui.TransIslandView
import com.vivo.transisland.ui.settings.AiePrivacyDialogHelper
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import perf.PerformanceManager
import com.vivo.common.dragdrop.utils.TraceUtils as CommonTraceUtils

/**
 * Receives server and skill callbacks as an IntentionServiceCallback. As a CoroutineScope it is
 * backed by a MainScope, so a bare launch runs on the main dispatcher unless a dispatcher is
 * passed.
 */
class TransIslandController : IntentionServiceCallback, CoroutineScope {
    /**
     * Set true by onIslandDragStart and false by dismissIslandView and finishDropTrigger. It is
     * volatile so that readers on other threads see the latest value.
     */
    @Volatile
    var isDragging = false
        private set

    /**
     * Set true on drag enter and on drop, even when no item is selected. It is cleared at drag end
     * and at each new trigger.
     */
    var dropped = false
        private set

    // Bit set of skillFinishFlag / islandDismissFlag
    @Volatile
    private var finishState = 0

    /**
     * Stamped when the loading UI actually starts. onSkillFailed uses it to hold a failure result
     * back until the loading UI has been visible for timeoutDelayMillis.
     */
    var skillLoadStartTime: Long = 0
        private set

    private var transIslandModel: TransIslandModel? = null
    private var islandView: TransIslandView? = null
    private var springHelper: SpringTranslandHelper? = null
    private var stateCallback: IntentionServiceListenerHub? = null

    /**
     * Held weakly so the listener can be collected. Every call goes through get(), so a cleared
     * reference just skips the notification.
     */
    var dropCallBack: WeakReference<IslandListener>? = null

    private var serviceRecManager: ServiceRecManager? = null

    /**
     * Runs the chosen skill. startTransIsland calls setCallback(this), so its skill callbacks land
     * in this controller.
     */
    private var dropManager: ServiceExecuteManager? = null

    /**
     * Written when a trigger request starts. onServerSuccess uses it to measure load duration.
     */
    private var loadStartTime: Long = 0
    private var islandReceiver: IslandReceiver? = null
    /**
     * Holds the DropTask of a supported drop until dismissal runs it. Null means nothing runnable
     * was dropped, and finishDropTrigger then dismisses the island itself.
     */
    private var dismissRunnable: Runnable? = null
    /**
     * Mirrors the priority state last accepted by PerformanceManager. It only changes when
     * reportEvent returns 0.
     */
    private var highPriority = false

    /**
     * destroy cancels only this scope's children, so the scope stays active and later launch calls
     * still run.
     */
    private val coroutineScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    private val tag = "TransIslandController"
    /**
     * Tracks every created island view so that a screen-off event can remove them all. Views are
     * dropped from the list on each removal path.
     */
    private val views = ArrayList<TransIslandView?>()
    private val privacyHelper = AiePrivacyDialogHelper()
    /**
     * The two flags are distinct bits. The finish state is only reported once both a skill finish
     * and the dismiss animation have happened, whichever comes second. For example, a skill
     * finishing first leaves finishState at 1; the later dismiss animation then sees bit 1,
     * reports finish and resets to 0.
     */
    val skillFinishFlag = 1
    val islandDismissFlag = 16
    private val stateChangedAction = "vivo.intent.action.ISLAND_STATE_CHANGED"
    /**
     * Main-looper handler that carries the delayed loading and timeout messages. dismissIslandP
     * and destroy clear it with removeCallbacksAndMessages(null).
     */
    val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Flipped by startSkillLoading, onLoadingTimeout and onSkillSuccessStopLoading. Whichever of
     * the timeout or the success comes second sees false and cancels the island, so the loading UI
     * stays up for at least timeoutDelayMillis.
     */
    @Volatile
    private var loading = true
    /**
     * Keyed by reqId and written from onServerSuccess, which may run off the main thread, hence
     * the synchronized wrapper. Entries are removed on drop or at drag end, so feedback for one
     * request is sent from only one of those paths.
     */
    private val intentionBeans = Collections.synchronizedMap(LinkedHashMap<String, TransIslandIntentionBean>())
    private val context: Context = CommonApplication.getInstance().applicationContext
    private val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * Created once and reused for every addView. setMatchParentWidth mutates this same instance.
     */
    private val layoutParams: WindowManager.LayoutParams = TransIslandUtils.createLayoutParams(false)
    /**
     * what code of the delayed startSkillLoading message. Removing it before it fires means the
     * loading UI never appears.
     */
    val dismissWhat: Int = 4399
    /**
     * Delay before loading is shown. A skill that finishes, fails or succeeds within 1000 ms
     * removes the message first, so no loading UI flashes.
     */
    private val dismissDelayMillis: Long = 1000
    /**
     * what code of the loading timeout message posted by startSkillLoading.
     */
    val timeoutWhat: Int = 2345
    val timeoutDelayMillis: Long = 1000
    /**
     * Added on top of the remaining loading time when onSkillFailed defers its result.
     */
    val extraDelayMillis: Long = 100
    private var firstInit = true
    private val taskThread: IslandTaskWorkerThread = IslandTaskWorkerThread.getInstance()

    /**
     * On screen off, reports the finish state and asks each tracked view to remove itself. The
     * islandView field and the views list are left as they are. A null intent or a null action is
     * ignored.
     */
    private val screenOffReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null || intent.action == null) {
                return
            }
            if (Intent.ACTION_SCREEN_OFF == intent.action) {
                LogUtils.d(tag, "addScreenOffListener: removeForcibly")
                IslandResultManager.updateIslandState(IslandStateCodes.finishState(), Rect(0, 0, 0, 0))
                LogUtils.i(
                    tag,
                    "reset,windowManager remove view,notifyTransIslandState:" + IslandStateCodes.finishState()
                )
                for (view in views) {
                    view?.removeItself()
                }
            }
        }
    }

    private fun registerScreenOffReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.SCREEN_OFF")
        try {
            // Passes RECEIVER_EXPORTED only on API levels strictly above TIRAMISU; older levels
            // use the two-argument overload. Any registration exception is logged and swallowed.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(screenOffReceiver, intentFilter, Context.RECEIVER_EXPORTED)
            } else {
                context.registerReceiver(screenOffReceiver, intentFilter)
            }
            LogUtils.d(tag, "register ScreenOffListener: ")

        } catch (e: Exception) {
            LogUtils.e(tag, "addScreenOffListener: " + e.message)
        }
    }

    /**
     * Counts dialog attempts in prefs under "ai_service_show_time". While under the limit it bumps
     * the count and hands the pending drop to the dialog's callbacks: the first callback runs
     * dismissRunnable and the second resets the model. Once the limit is reached it runs the drop
     * directly and then resets.
     */
    private fun showPrivayDialogIfNeeded() {
        val time = PrefsUtils.getInt(
            context, "ai_service_show_time",
            0
        )
        // Example: a stored count of 2 with the non-overseas limit of 3 passes, and the count is
        // saved as 3. The next call fails 3 < 3 and takes the direct path.
        val showMaxTime = if (SystemUtils.isOverseas()) 1 else 3
        if (time < showMaxTime) {
            PrefsUtils.putInt(
                context, "ai_service_show_time",
                time + 1
            )
            privacyHelper.showIfNeeded(context, { dialog, which ->
                LogUtils.d(tag, "Transisland-isPrivacySwitchEnableInSettings")
                dismissRunnable?.run()
                dismissRunnable = null
            }, { dialog ->
                resetTransIslandModel()
            })
        } else {
            // The drop must run before the reset, because DropTask reads currentInfo and does
            // nothing once it is cleared.
            dismissRunnable?.run()
            dismissRunnable = null
            resetTransIslandModel()
        }
    }

    /**
     * Clears both the current info and every stored entry. Any DropTask that runs afterwards finds
     * no currentInfo and skips the skill.
     */
    private fun resetTransIslandModel() {
        transIslandModel?.currentInfo = null
        transIslandModel?.clearInfo()
    }

    /**
     * Animates the island out and removes it in the animation's end action, reporting reset and
     * then finish state. With notifyFinish the finish state is reported unconditionally; otherwise
     * it goes through the finishState bits. The code after the let block runs at once, not after
     * the animation, and it stops listener hub updates and clears the dragging flags.
     */
    private fun dismissIslandView(notifyFinish: Boolean = false) {
        islandView?.let { view ->
            LogUtils.d(
                tag, "TransIslandView-diss animation:" + (islandView?.hashCode() ?: 0) + "," + islandView?.isAttachedToWindow
                        + "," + (islandView?.parent == null)
            )
            if (view.isAttachedToWindow) {
                springHelper?.animateWithEndAction {
                    // Rechecked inside the end action because the view may already have been
                    // removed, for example by forceRemoveIslandView or screen off.
                    // removeViewImmediate throws for a view that is not attached.
                    if (view.isAttachedToWindow) {
                        view.removeCallbacks(null)
                        windowManager.removeViewImmediate(view)
                        islandView = null
                        setHighPriority(false)
                        views.remove(view)
                        LogUtils.i(tag, "TransIsland-removew view from  drag end")
                    }
                    IslandResultManager.updateIslandState(IslandStateCodes.resetState(), Rect(0, 0, 0, 0))
                    LogUtils.d(
                        tag, "disAni mFinish " + finishState + " notifyFinish " + notifyFinish
                                + ",notifyTransIslandState:" + IslandStateCodes.resetState() + "\""
                    )
                    if (notifyFinish) {
                        IslandResultManager.updateIslandState(IslandStateCodes.finishState(), Rect(0, 0, 0, 0))
                        LogUtils.i(tag, "disAnimation ,notifyTransIslandState:" + IslandStateCodes.finishState())
                    } else {
                        // The skill already reported finishing, so this dismissal completes the
                        // pair and finish is reported. If the skill has not finished yet, only the
                        // dismiss bit is recorded, and updateFinishState reports finish later.
                        if ((finishState and skillFinishFlag) > 0) {
                            IslandResultManager.updateIslandState(IslandStateCodes.finishState(), Rect(0, 0, 0, 0))
                            LogUtils.i(tag, "disAnimation ,notifyTransIslandState:" + IslandStateCodes.finishState())
                            finishState = 0
                        } else {
                            finishState = islandDismissFlag or finishState
                        }
                    }
                }
            }
        }
        stateCallback?.onStop()
        // With privacy off, the reset is left to showPrivayDialogIfNeeded, which runs it after the
        // pending drop.
        if (PrefsUtils.isPrivacySwitchEnableInSettings(context)) {
            resetTransIslandModel()
        }
        LogUtils.i(tag, "drag ended:====")
        islandView?.setDragging(false)
        isDragging = false
        SystemUtils.clearGroupInfo()
    }

    /**
     * Clears every pending message on the given handler. startDropSkill passes its own Handler
     * instance, and then only that handler's messages are cleared. Without the privacy switch, the
     * privacy path defers the drop and the dismissal reports finish directly. Otherwise the drop
     * runs now and finish waits for the skill-finish bit.
     */
    private fun dismissIslandP(handler: Handler) {
        LogUtils.i(tag, "dismissIsland()")
        handler.removeCallbacksAndMessages(null)
        val privacy = PrefsUtils.isPrivacySwitchEnableInSettings(context)
        if (!privacy) {
            showPrivayDialogIfNeeded()
            dismissIslandView(true)
        } else {
            dismissRunnable?.run()
            if (dismissRunnable != null) {
                dismissRunnable = null
            }
            dismissIslandView(false)
        }
    }

    /**
     * Reads currentInfo when run, not when created. If the model was reset in between, no skill is
     * executed.
     */
    private inner class DropTask(service: IntentionService) : Runnable {
        private val service: IntentionService

        init {
            this.service = service
        }

        override fun run() {
            val info = transIslandModel?.currentInfo
            if (info != null) {
                dropManager?.doSkillOperate(info, service)
            }
        }
    }

    /**
     * Removes an attached island at once, without animation, and also drops springHelper. It
     * returns true whenever the view was attached, even if removal threw. In every case the finish
     * state is reported.
     */
    fun forceRemoveIslandView(): Boolean {
        val view = islandView
        if (view != null) {
            LogUtils.d(
                tag, "TransIslandView-forceRemove:" + (islandView?.hashCode() ?: 0) + "," + islandView?.isAttachedToWindow
                        + "," + (islandView?.parent == null)
            )
            if (view.isAttachedToWindow) {
                try {
                    LogUtils.i(tag, "TransIsland-removeTransIslandView")
                    view.setOnDragListener(null)
                    IslandResultManager.updateIslandState(IslandStateCodes.finishState(), Rect(0, 0, 0, 0))
                    view.removeCallbacks(null)
                    windowManager.removeViewImmediate(view)
                    views.remove(view)
                    LogUtils.i(tag, "TransIsland-force—removew view from  task ")
                    islandView = null
                    springHelper = null
                    setHighPriority(false)
                    LogUtils.i(
                        tag, "forceRemoveTransIslandView,windowManager remove view,notifyTransIslandState:" + IslandStateCodes.finishState()
                    )
                } catch (e: Exception) {
                    LogUtils.e(tag, "from task exception:" + e.message)
                }
                return true
            }
        }

        IslandResultManager.updateIslandState(IslandStateCodes.finishState(), Rect(0, 0, 0, 0))
        LogUtils.i(tag, "forceRemoveTransIslandView notifyTransIslandState:" + IslandStateCodes.finishState())
        return false
    }

    /**
     * Runs on the main thread, inline if already there. It cancels a loading UI that is still
     * pending and records the skill-finish bit. If loading is showing or its timeout is pending,
     * the failure result waits for the loading's remaining time plus extraDelayMillis.
     */
    override fun onSkillFailed(aieAppInfo: AIEAppInfo?, rightTextResId: Int) {
        launch(Dispatchers.Main.immediate) {
            handler.removeMessages(dismissWhat)
            updateFinishState()
            if (aieAppInfo != null) {
                if (loading || handler.hasMessages(timeoutWhat)) {
                    // Example: loading started 300 ms ago gives 1000 - 300 = 700, posted after 800
                    // ms. A start 1500 ms ago gives -500, clamped to 0, posted after 100 ms.
                    val delayMillis = (timeoutDelayMillis - System.currentTimeMillis() + skillLoadStartTime)
                        .coerceIn(0L, timeoutDelayMillis)
                    handler.postDelayed({ IslandResultManager.notifyAppResult(aieAppInfo, rightTextResId) }, delayMillis + extraDelayMillis)
                } else {
                    IslandResultManager.notifyAppResult(aieAppInfo, rightTextResId)
                }
            }
        }
    }

    /**
     * Reports finish straight away and clears both bits, without waiting for the dismiss
     * animation.
     */
    override fun onSkillFinish() {
        launch(Dispatchers.Main.immediate) {
            handler.removeMessages(dismissWhat)
            LogUtils.d(tag, "onSkillFinish mFinish $finishState")
            IslandResultManager.updateIslandState(IslandStateCodes.finishState(), Rect(0, 0, 0, 0))
            finishState = 0
        }
    }

    /**
     * Pairs with onLoadingTimeout. Whichever runs first sets loading to false, and whichever runs
     * second cancels the island. For example, success 400 ms after loading was shown sets loading
     * false, and the timeout at 1000 ms then cancels. When success arrives second with a null
     * aieAppInfo, nothing is cancelled.
     */
    override fun onSkillSuccessStopLoading(aieAppInfo: AIEAppInfo?) {
        launch(Dispatchers.Main.immediate) {
            updateFinishState()
            handler.removeMessages(dismissWhat)
            if (!loading) {
                if (aieAppInfo != null) {
                    IslandResultManager.cancelIsland()
                }
            } else {
                loading = false
            }
        }
    }

    /**
     * Mirror of the dismiss-animation logic. If the dismiss bit is already set, finish is reported
     * and the state is cleared; otherwise the skill bit is added. For example, finishState 16
     * leads to a report and 0, while finishState 0 becomes 1.
     */
    private fun updateFinishState() {
        LogUtils.d(tag, "updateFinishState mFinish $finishState")
        if ((finishState and islandDismissFlag) > 0) {
            IslandResultManager.updateIslandState(IslandStateCodes.finishState(), Rect(0, 0, 0, 0))
            finishState = 0
        } else {
            finishState = finishState or skillFinishFlag
        }
    }

    override fun onSkillSuccessSkillFinished() {
        launch(Dispatchers.Main.immediate) {
            updateFinishState()
            LogUtils.d(tag, "onSkillSuccess skill finished")
        }
    }

    /**
     * Must run before triggerTransIsland: it creates the model and the managers that later calls
     * use through null checks. It then registers the state-change and screen-off receivers. The
     * available proxies are added to the listener hub so that drag start and stop fan out to them.
     */
    fun startTransIsland() {
        setHighPriority(true)
        LogUtils.i(tag, "TransIsland-init")
        transIslandModel = TransIslandModel()
        stateCallback = IntentionServiceListenerHub()
        serviceRecManager = ServiceRecManager()
        serviceRecManager!!.init()
        dropManager = ServiceExecuteManager()
        dropManager!!.init()
        islandReceiver = IslandReceiver()
        val filter = IntentFilter(stateChangedAction)
        // Uses >= TIRAMISU here, whereas the screen-off receiver uses a strict >.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(islandReceiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(islandReceiver, filter)
        }
        dropManager?.setCallback(this)
        serviceRecManager?.getIntentionProxy()?.let { stateCallback?.addListener(it) }
        serviceRecManager?.getServiceProxy()?.let { stateCallback?.addListener(it) }
        IslandResultManager.serviceProxy?.let { stateCallback?.addListener(it) }
        dropManager?.proxy?.let { stateCallback?.addListener(it) }
        registerReceivers()
    }

    private fun registerReceivers() {
        registerScreenOffReceiver()
    }

    /**
     * Expects an earlier startTransIsland, because unregisterReceiver is called on islandReceiver
     * directly and throws for a receiver that is not registered. Pending handler messages,
     * listeners and in-flight coroutines are dropped. The island view itself is not removed here.
     */
    fun destroy() {
        setHighPriority(false)

        handler.removeCallbacksAndMessages(null)
        stateCallback?.clearListeners()
        serviceRecManager?.release()
        context.unregisterReceiver(islandReceiver)
        unregisterReceivers()
        views.clear()
        islandReceiver = null
        RecordTimeUtil.reset()
        coroutineScope.coroutineContext.cancelChildren()
    }

    private fun unregisterScreenOffReceiver() {
        try {
            context.unregisterReceiver(screenOffReceiver)
            LogUtils.d(tag, "remove ScreenOffListener: ")
        } catch (e: Exception) {
            LogUtils.e(tag, "removeScreenOffListener: " + e.message)
        }
    }

    private fun unregisterReceivers() {
        unregisterScreenOffReceiver()
    }

    /**
     * Mutates the passed params in place; the caller's object is the one changed.
     */
    fun setMatchParentWidth(transIslandViewLayoutParams: WindowManager.LayoutParams) {
        transIslandViewLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
    }

    /**
     * Picks the entity of the first non-mirror service whose entity is non-empty and not the
     * literal "null". If none is found, or anything throws, it falls back to
     * TraceUtils.island_type, which onServerSuccess sets just before calling this.
     */
    private fun getDropContent(intentionBean: TransIslandIntentionBean): String {
        var content: String
        try {
            var filterService: IntentionService? = null

            for (service in intentionBean.mServiceInfo) {
                val aieAppInfo = service.intentionServiceInfo.aieAppInfo
                val extra = aieAppInfo.extra
                var entity: String? = null
                if (extra != null) entity = extra.entity
                if (!aieAppInfo.isMirror && entity != null && entity.isNotEmpty() && "null" != entity) {
                    filterService = service
                    break
                }
            }

            content = filterService?.intentionServiceInfo?.aieAppInfo?.extra?.entity ?: ""

            if (content.isEmpty()) {
                content = TraceUtils.island_type
            }
        } catch (e: Exception) {
            LogUtils.e(tag, "getDropContent error", e)
            content = TraceUtils.island_type
        }
        return content
    }

    /**
     * Tears down any previous island, then builds a new view and a spring helper bound to it.
     * Adding the view to the window is handed to IslandResultManager.registerActions: the first
     * action adds the view and binds drag handling, and the second handles dismissal. Listeners
     * attached to the view report its bounds on attach and update IslandAttachTracker.
     */
    private fun initTransIslandView() {
        LogUtils.i(tag, "TransIsland-initTv")
        val oldView = islandView
        if (oldView != null) {
            oldView.setOnDragListener(null)
            oldView.removeCallbacks(null)
            LogUtils.d(
                tag, "TransIslandView-before init:" + (islandView?.hashCode() ?: 0) + "," + islandView?.isAttachedToWindow
                        + "," + (islandView?.parent == null)
            )
            // removeViewImmediate throws for an unattached view, so it is only called when the
            // view is attached. The view is dropped from views in either case.
            if (oldView.isAttachedToWindow) {
                windowManager.removeViewImmediate(oldView)
            }
            views.remove(oldView)
            islandView = null
            LogUtils.i(tag, "TransIsland-removew view from  init")
            IslandResultManager.updateIslandState(IslandStateCodes.resetState(), Rect(0, 0, 0, 0))
            LogUtils.i(tag, "reset,windowManager remove view,notifyTransIslandState:" + IslandStateCodes.resetState())
        }
        springHelper = null
        islandView = TransIslandView(DensityUtils.getDensityContext(context))
        LogUtils.d(
            tag, "TransIslandView-create:" + (islandView?.hashCode() ?: 0) + "," + islandView?.isAttachedToWindow
                    + "," + (islandView?.parent == null)
        )
        springHelper = SpringTranslandHelper(islandView)
        views.add(islandView)
        // Any touch on the island removes it and reports finish. Returning false leaves the touch
        // event unconsumed.
        islandView?.setOnTouchListener { v: View?, event: MotionEvent ->
            LogUtils.d(tag, "mTransIslandView onTouch")
            try {
                (v as? TransIslandView)?.removeItself()
                IslandResultManager.updateIslandState(IslandStateCodes.finishState(), Rect(0, 0, 0, 0))
            } catch (e: Exception) {
                LogUtils.e(tag, "mTransIslandView onTouch remove itself " + e.message)
            }
            false
        }

        val transIslandView = islandView
        if (transIslandView != null) {
            try {
                LogUtils.d(
                    tag, "TransIslandView-try remove latest:" + (islandView?.hashCode() ?: 0) + "," + islandView?.isAttachedToWindow
                            + "," + (islandView?.parent == null)
                )
                if (transIslandView.isAttachedToWindow) {
                    transIslandView.setOnDragListener(null)
                    transIslandView.removeCallbacks(null)
                    windowManager.removeViewImmediate(transIslandView)
                    views.remove(transIslandView)
                    LogUtils.i(tag, "TransIsland-removew view before addview")
                    IslandResultManager.updateIslandState(IslandStateCodes.resetState(), Rect(0, 0, 0, 0))
                    LogUtils.i(tag, "windowManager remove view,notifyTransIslandState:" + IslandStateCodes.resetState())
                }
            } catch (t: Throwable) {
                IslandResultManager.updateIslandState(IslandStateCodes.resetState(), Rect(0, 0, 0, 0))
            }
            IslandResultManager.registerActions({
                LogUtils.d(
                    tag, "TransIslandView-addview:" + (islandView?.hashCode() ?: 0) + "," + islandView?.isAttachedToWindow
                            + "," + (islandView?.parent == null)
                )
                // Guards against adding the same view twice if the action runs again. The drag
                // listener is bound just before the view is added.
                if (!transIslandView.isAttachedToWindow) {
                    bindIslandDragListener()
                    setMatchParentWidth(layoutParams)
                    try {
                        windowManager.addView(transIslandView, layoutParams)
                        LogUtils.i(tag, "TransIsland,init addView")
                    } catch (throwable: Throwable) {
                        LogUtils.d(
                            tag, "TransIslandView-throwable:" + (islandView?.hashCode() ?: 0) + "," + islandView?.isAttachedToWindow
                                    + "," + (islandView?.parent == null)
                        )
                        // One retry after removing any attached copy. A second failure is not
                        // caught here and propagates out of the action.
                        if (transIslandView.isAttachedToWindow) {
                            windowManager.removeViewImmediate(transIslandView)
                            views.remove(transIslandView)
                            LogUtils.e(tag, "TransIsland,remove when error," + throwable.message + " ")
                        }
                        windowManager.addView(transIslandView, layoutParams)
                        LogUtils.e(tag, "TransIsland,init addView again after remove")
                    }
                }
            }, {
                LogUtils.i(tag, "TransIsland-init,dismissIsland")
                // Tells the drop listener first, then dismisses using the controller's own
                // handler, which clears all its pending loading and timeout messages.
                dropCallBack?.get()?.onDismiss()
                dismissIslandP(handler)
            })
            // Pending stays true until the attach or detach callback fires.
            IslandAttachTracker.setPending(true)
            islandView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    IslandAttachTracker.setAttached(true)
                    IslandAttachTracker.setPending(false)
                    LogUtils.i(tag, "TransIsland-onViewAttachedToWindow")
                    val intRect = Rect()
                    // Centres a rectangle of cardInitWidth on the island's centre x, 8 dp from the
                    // top, with height cardMidHeight. Example: centre 540 and width 200 give left
                    // 440 and right 640. Both sizes fall back to 0 when there is no helper.
                    intRect.left = TransIslandUtils.getIslandCenter(islandView).x - (springHelper?.cardInitWidth ?: 0) / 2
                    intRect.top = 8f.dp().toInt()
                    intRect.right = intRect.left + (springHelper?.cardInitWidth ?: 0)
                    intRect.bottom = intRect.top + (springHelper?.cardMidHeight ?: 0)
                    IslandResultManager.updateIslandState(IslandStateCodes.attachState(), intRect)
                    LogUtils.i(
                        tag, "TransIsland-windowManager onViewAttachedToWindow,notifyTransIslandState:" + IslandStateCodes.attachState()
                    )
                    springHelper?.onRelease()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    LogUtils.e(tag, "TransIsland-removew:onViewDetachedFromWindow")
                    IslandAttachTracker.setAttached(false)
                    IslandAttachTracker.setPending(false)
                }
            })
        }
    }

    /**
     * Runs on the main thread. It hands the view a new mutable copy of the service list along with
     * the reqId and resourceApp, then records the end of the trigger timings.
     */
    private fun applyServiceData(intentionBean: TransIslandIntentionBean, mResourceApp: String) {
        islandView?.mSpringTransIslandView?.setShareData(intentionBean.mServiceInfo.toMutableList(), intentionBean.reqId, mResourceApp)

        islandView?.mSpringTransIslandView?.mSpringRecyclerView?.onDataLoaded()

        // 记录耗时（trigger → showUI，及总耗时）
        RecordTimeUtil.recordEndTime(RecordTimeUtil.TRIGGER_TO_SHOWUI, index = RecordTimeUtil.INDEX_3)
        RecordTimeUtil.recordEndTime(RecordTimeUtil.TRIGGER_TOTAL)
        RecordTimeUtil.printTimePercent()

    }

    /**
     * May arrive off the main thread. It keeps the bean under its reqId for drop-time feedback and
     * fills the trace fields. island_type must be set before getDropContent, which falls back to
     * it. It reports timings, then posts the view update to the main thread.
     */
    override fun onServerSuccess(i: Int, bean: TransIslandIntentionBean, requestId: String?) {
        CommonTraceUtils.asyncTraceEnd(CommonTraceUtils.TRANSISLAND_AIE_REQUEST)
        LogUtils.i(tag, "TransIsland-server-onLitteVSuccess code:$i requestId:$requestId")
        val transIslandInfo = transIslandModel?.currentInfo
        val extra = transIslandInfo?.dropBundle
        val mResourceApp = transIslandInfo?.resourceApp ?: "" //投放App
        LogUtils.d(tag, "TransIsland-server-onLitteVSuccess:setDataResult")
        intentionBeans[bean.reqId] = bean
        TraceUtils.island_type = IntentionServiceManager.getDragTypeLabel(extra?.getString("drop_type") ?: "")
        TraceUtils.island_content = getDropContent(bean)
        // Feedback is sent with the service count; the code values 3, 0, 1 and 2 used across this
        // class are passed through as they are.
        serviceRecManager?.feedback(bean, 3, 0, bean.mServiceInfo.size)
        // 埋点记录加载耗时
        TraceUtils.loadDuringTime = System.currentTimeMillis() - loadStartTime
        TraceUtils.reportEvent_10014(
            "0", TraceUtils.loadDuringTime.toString(), TraceUtils.island_content, "",
            mResourceApp, bean.reqId, "transmit"
        )
        PerfDataReporter.getInstance().reportOnce(
            "app_rom", 1, "213601", "com.vivo.globaldragdrop", loadStartTime, System.currentTimeMillis(),
            -1L, -1L, -1L, -1L, -1L, ""
        )
        RecordTimeUtil.recordEndTimes(arrayOf(RecordTimeUtil.SUCC_MERGE, RecordTimeUtil.SUCC_TO_USER), "merge")

        val ctx = mResourceApp
        //将数据注入拖拽岛
        HeavyWorkerThread.getInstance().runOnMainThread { applyServiceData(bean, ctx) }
    }

    /**
     * No effect when no spring helper exists.
     */
    fun setDragPosition(position: Point) {
        springHelper?.onTouchPoint(position)
    }

    /**
     * Delaying by dismissDelayMillis means a skill that completes within a second never shows
     * loading.
     */
    override fun onSkillLoading(aieAppInfo: AIEAppInfo) {
        // Posted under what = dismissWhat, so removeMessages(dismissWhat) cancels it
        handler.sendMessageDelayed(Message.obtain(handler) { startSkillLoading(aieAppInfo) }.apply { what = dismissWhat }, dismissDelayMillis)
    }

    /**
     * Shows loading and arms a timeoutDelayMillis timeout. Together with the success callback,
     * this keeps the loading UI up for at least that long.
     */
    private fun startSkillLoading(info: AIEAppInfo) {
        skillLoadStartTime = System.currentTimeMillis()
        launch(Dispatchers.Main.immediate) {
            IslandResultManager.showLoading(info.iconRes, info.serviceId, info.pkgName, info.appName)
        }
        loading = true
        handler.sendMessageDelayed(Message.obtain(handler) { onLoadingTimeout() }.apply { what = timeoutWhat }, timeoutDelayMillis)
    }

    /**
     * Only the second of timeout or success cancels the island; see onSkillSuccessStopLoading.
     */
    private fun onLoadingTimeout() {
        if (!loading) {
            IslandResultManager.cancelIsland()
        } else {
            loading = false
        }
    }

    /**
     * ACTION_DRAG_STARTED reaches every view with a drag listener for any system drag, so this
     * runs before the pointer reaches the island.
     */
    private fun onIslandDragStart() {
        LogUtils.i(tag, "drag start:====")
        stateCallback?.onStart()
        islandView?.setDragging(true)
        isDragging = true
        IslandResultManager.resetCardCount()
    }

    /**
     * Moves the indicator to the pointer's x. Over the island with an item selected, an
     * unsupported item sends onDropEvent(0, 0) and returns false. A supported item sends its
     * position with flag 1 and returns true. Over the island with nothing selected, it returns
     * true unless the view is kinetically disappearing. Anywhere else it returns false.
     */
    private fun onIslandDragInside(event: DragEvent): Boolean {
        islandView?.mSpringTransIslandView?.mSpringRecyclerView?.moveIndicator(event.x)

        if (springHelper?.isPointTouchIsland() == true && islandView?.mSpringTransIslandView?.mSpringRecyclerView?.getSelectItem() != null) {
            val aieAppInfo = islandView?.mSpringTransIslandView?.mSpringRecyclerView?.getSelectItem()
                ?.intentionServiceInfo?.aieAppInfo ?: return false
            if (!aieAppInfo.isTypeSupport) {
                if (dropCallBack != null) {
                    dropCallBack?.get()?.onDropEvent(0, 0)
                } else {
                    LogUtils.i(tag, "mDropCallBack is null")
                }
                return false
            }
            if (dropCallBack != null) {
                val position = islandView?.mSpringTransIslandView?.mSpringRecyclerView?.getSelectViewPosition()
                dropCallBack?.get()?.onDropEvent(position?.x ?: 0, position?.y ?: 0, 1)
            } else {
                LogUtils.i(tag, "mDropCallBack is null")
            }
            return true
        }

        if (springHelper?.isPointTouchIsland() == true) {
            return islandView?.mSpringTransIslandView?.isKineticDisappearing() != true
        }
        return false
    }

    /**
     * Always returns true, so every drop is consumed. A supported item becomes a pending DropTask,
     * and its bean is removed from intentionBeans so that finishDropTrigger does not send feedback
     * for it again. Unsupported items trigger notifyNoSupport instead. Trace events are sent in
     * both cases.
     */
    private fun startDropSkill(): Boolean {
        LogUtils.i(tag, "drag drop:====")
        val transViewDragDrop = islandView?.mSpringTransIslandView
        val springRecyclerViewDragDrop = transViewDragDrop?.mSpringRecyclerView
        if (dropCallBack != null) {
            val position = springRecyclerViewDragDrop?.getSelectViewPosition()
            dropCallBack?.get()?.onDropEvent(position?.x ?: 0, position?.y ?: 0)
        } else {
            LogUtils.i(tag, "mDropCallBack is null")
        }
        dropped = true
        TraceUtils.dropSkillSuccTime = System.currentTimeMillis()
        var dropItem = false

        if (springRecyclerViewDragDrop != null) {
            val intentionService = springRecyclerViewDragDrop.getSelectItem()
            if (intentionService != null) {
                val aieAppInfo = intentionService.intentionServiceInfo.aieAppInfo
                if (aieAppInfo != null) {
                    LogUtils.d(tag, "drag drop,item:" + aieAppInfo.appName + "," + aieAppInfo.serviceId)
                    dropItem = true
                    if (aieAppInfo.isTypeSupport) {
                        dismissRunnable = DropTask(intentionService)
                        val mIntentionBean = intentionBeans[springRecyclerViewDragDrop.reqId]
                        intentionBeans.remove(springRecyclerViewDragDrop.reqId)
                        val exposePosition = springRecyclerViewDragDrop.getVisibilityPosition()
                        val selectedPosition = springRecyclerViewDragDrop.getSelectItemPosition() //选中的item的position
                        if (mIntentionBean != null) {
                            serviceRecManager?.feedback(mIntentionBean, 0, exposePosition, selectedPosition)
                            serviceRecManager?.feedback(mIntentionBean, 1, exposePosition, selectedPosition)
                        }
                    }
                    if (!aieAppInfo.isTypeSupport) {
                        IslandResultManager.notifyNoSupport(aieAppInfo)
                    }
                    val mResourceApp = transIslandModel?.getInfoFromReqId(springRecyclerViewDragDrop.reqId)?.resourceApp ?: ""
                    // 埋点上报：投放结果（是否支持服务）
                    TraceUtils.reportEvent_10007(
                        mResourceApp, springRecyclerViewDragDrop.reqId, springRecyclerViewDragDrop.getSite(), aieAppInfo.pkgName,
                        aieAppInfo.appNameReport, if (aieAppInfo.isTypeSupport) "1" else "0",
                        if (aieAppInfo.isTopService) "1" else "0", aieAppInfo.serviceId ?: ""
                    )
                    // 埋点上报：曝光数据
                    val buriedExposedInfo = springRecyclerViewDragDrop.getBuriedExposedInfo()
                    val mResourceApp1 = transIslandModel?.getInfoFromReqId(springRecyclerViewDragDrop.reqId)?.resourceApp ?: ""
                    TraceUtils.reportEvent_10006(buriedExposedInfo, mResourceApp1)
                }
            }
        }
        if (!dropItem) LogUtils.d(tag, "drag drop,item is null")
        // Dismisses only when a DropTask is pending and the view is attached. Dismissal happens on
        // whichever comes first, the select animation end or 800 ms. If the animation ends first,
        // clearing its handler also drops the pending 800 ms call.
        if (islandView?.isAttachedToWindow == true && dismissRunnable != null) {
            val handle = Handler(Looper.getMainLooper())
            handle.postDelayed({ dismissIslandP(handle) }, 800L)
            springRecyclerViewDragDrop?.showSelectAnimator { dismissIslandP(handle) }
        }
        return true
    }

    /**
     * Handles ACTION_DRAG_ENDED. It resets the touch state and uses -1 positions when there is no
     * list. Exposure feedback is sent only if the bean is still stored, meaning no supported drop
     * took it, and at least one item was visible and exposed. Without a pending DropTask the
     * island is dismissed here with finish forced. With one, dismissal is left to startDropSkill.
     */
    private fun finishDropTrigger() {
        LogUtils.i(tag, "drag end:====")
        val transView = islandView?.mSpringTransIslandView
        val springRecyclerView = transView?.mSpringRecyclerView
        springHelper?.setPointTouchIsland(false)
        springHelper?.setInitDistance(0)
        val visibilityPosition = if (springRecyclerView != null) springRecyclerView.getVisibilityPosition() else -1 // 最后可视的item的position
        val selectedPosition = if (springRecyclerView != null) springRecyclerView.getSelectItemPosition() else -1 //选中的item的position
        val reqId = springRecyclerView?.reqId
        val mIntentionBean = intentionBeans[reqId]
        intentionBeans.remove(reqId)
        if (mIntentionBean != null && visibilityPosition > -1 && springRecyclerView != null
            && springRecyclerView.hasExposedItems()
        ) {
            serviceRecManager?.feedback(mIntentionBean, 0, visibilityPosition, selectedPosition)
            // 埋点上报：曝光数据
            val buriedInfo = springRecyclerView.getBuriedExposedInfo() ?: ""
            val resourceApp = transIslandModel?.getInfoFromReqId(springRecyclerView.reqId ?: "")?.resourceApp ?: ""
            TraceUtils.reportEvent_10006(buriedInfo, resourceApp)
        }
        if (dismissRunnable == null) {
            dismissIslandView(true)
            if (mIntentionBean != null) {
                serviceRecManager?.feedback(mIntentionBean, 2, visibilityPosition, selectedPosition)
            }
        }
        dropped = false
        isDragging = false
    }

    /**
     * Flag 1 tells the drop listener the pointer is over the island; dropped is set here even
     * before any drop.
     */
    private fun onIslandDragEntered(x: Float, y: Float) {
        LogUtils.i(tag, "drag entered====$x,$y")
        springHelper?.setPointTouchIsland(true)
        dropped = true

        dropCallBack?.get()?.onDropEvent(0, 0, 1)
        islandView?.mSpringTransIslandView?.mSpringRecyclerView?.showIndicator(true)
    }

    /**
     * Flag 0 reports leaving the island. The list's selection state is released so that a later
     * drop selects nothing stale.
     */
    private fun onIslandDragExited(x: Float, y: Float) {
        LogUtils.i(tag, "drag exited:====$x,$y")
        val transViewExit = islandView?.mSpringTransIslandView
        val springRecyclerViewExit = transViewExit?.mSpringRecyclerView
        springRecyclerViewExit?.showIndicator(false)
        springHelper?.setPointTouchIsland(false)
        springRecyclerViewExit?.release()
        dropCallBack?.get()?.onDropEvent(0, 0, 0)
    }

    /**
     * Returning true for ACTION_DRAG_STARTED is what lets the view receive the later events of
     * that drag. The location result comes from onIslandDragInside, and unknown actions return
     * false.
     */
    private fun bindIslandDragListener() {
        islandView?.setOnDragListener { v, event: DragEvent ->
            val action = event.action
            when (action) {
                DragEvent.ACTION_DRAG_STARTED -> {
                    onIslandDragStart()
                    true
                }

                DragEvent.ACTION_DRAG_ENTERED -> {
                    onIslandDragEntered(event.x, event.y)
                    true
                }

                DragEvent.ACTION_DRAG_EXITED -> {
                    onIslandDragExited(event.x, event.y)
                    true
                }

                DragEvent.ACTION_DROP -> {
                    val consumeDrop = startDropSkill()
                    if (!consumeDrop) {
                        return@setOnDragListener false
                    }
                    true
                }

                DragEvent.ACTION_DRAG_ENDED -> {
                    finishDropTrigger()
                    true
                }

                DragEvent.ACTION_DRAG_LOCATION -> {
                    onIslandDragInside(event)
                }

                else -> false
            }
        }
    }

    /**
     * Runs on the Default dispatcher. The reqId is a random UUID joined with the current time, and
     * it also keys intentionBeans. If startTransIsland has not run, the request is logged and
     * skipped.
     */
    fun startTriggerDrag(transIslandInfo: TransIslandInfo) {
        launch(Dispatchers.Default) {
            transIslandInfo.state = TransIslandInfo.STATE_START
            val req = UUID.randomUUID().toString() + "_" + System.currentTimeMillis()
            transIslandInfo.reqId = req
            transIslandModel?.addNewInfo(transIslandInfo, req)
            val model = transIslandModel
            val manager = serviceRecManager
            loadStartTime = System.currentTimeMillis()
            if (model != null && manager != null) {
                manager.triggerDrag(model, 3000L, this@TransIslandController)
            } else {
                LogUtils.e(tag, "TransIsland-trigger mTransIslandModel is null")
            }
        }
    }

    /**
     * Order matters: a fresh view is created first, and dismissRunnable is cleared so that a
     * DropTask from an earlier drop cannot run. Only then is the asynchronous request started, and
     * the support map and URI grants are handled while that request is in flight.
     */
    fun triggerTransIsland(transIslandInfo: TransIslandInfo) {
        LogUtils.i(tag, "TransIsland-trigger")
        RecordTimeUtil.recordStartTime(RecordTimeUtil.TRIGGER_TOTAL)
        setHighPriority(true)
        initTransIslandView()
        dropped = false
        dismissRunnable = null
        startTriggerDrag(transIslandInfo)

        IntentionServiceManager.handleCurrentSupportMap(transIslandInfo)
        val clipData = transIslandInfo.clipdata
        if (clipData != null) {
            IntentionServiceManager.grantUriPermissions(clipData)
        }
    }

    /**
     * Reports only on an actual change, and remembers the new value only when reportEvent returns
     * 0. For example, if a switch to true returns non-zero, the stored value stays false, so the
     * next call with true reports again.
     */
    fun setHighPriority(highPriority: Boolean) {
        LogUtils.i(tag, "trySetHighPriority  $highPriority")
        if (highPriority != this.highPriority) {
            val i = PerformanceManager.getInstance().reportEvent(
                2019,
                highPriority, null, null
            )
            LogUtils.i(tag, "reportEvent when init  $i")
            if (i == 0) {
                this.highPriority = highPriority
            }
        }
    }

}
