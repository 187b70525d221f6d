package start

import android.app.Application
import android.content.Intent
import android.graphics.Point
import android.os.Looper
import android.view.DragEvent
import android.view.WindowManagerGlobal
import androidx.recyclerview.widget.RecyclerView
import com.vivo.assistant.DataBusServerProvider
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.intentservice.IntentionServiceCallback
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.manager.ServiceExecuteManager
import com.vivo.transisland.TransIslandController
import com.vivo.transisland.IslandListener
import com.vivo.transisland.R
import com.vivo.transisland.TransIslandManager
import com.vivo.transisland.TransIslandUtils
import com.vivo.transisland.ui.IslandAppsAdapter
import com.vivo.transisland.ui.TransIslandView
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import skill.SkillClient
import java.time.Duration

/**
 * `island [image|file] CONTENT [ANSWER] [--move X,Y|near | --wait MS | --broadcast ACTION [extras]]...
 * [--drop SERVICE_ID]`: a drag (a text, or an image or file of that name) starts the island as
 * DropService's IslandStrategy does (`TransIslandManager.init`, `addCallBack`, `start`). With ANSWER
 * (a ResponseBean JSON) the assistant publishes its recommendation once the request is out. Then, in
 * order, the finger moves to each point (`near`: just below the island), time passes, or a
 * broadcast is sent, each followed by the island's state; the services are printed and the island
 * window is drawn into target/screens/island.png. `--drop` drops the item on that service's icon
 * (the island must be open), which runs the service; then prints what the run tells the island
 * and the activities and small windows started; the island results posted come in the step's report.
 */
object IslandStart {
    /** What IslandStrategy is told; held here, as the manager keeps only a weak reference. */
    private val listener = object : IslandListener {
        override fun onItemDrop(x: Int, y: Int, state: Int, windowTitle: String) = println("dropped at $x,$y state $state")
        override fun dismiss() = println("dismissed")
        override fun setDismissAction(action: () -> Unit) {}
    }

    @JvmStatic
    fun run(app: Application, args: MutableList<String>) {
        RuntimeEnvironment.setQualifiers("w360dp-h780dp-xxhdpi")
        Hosts.displayDensity(app)
        val manager = TransIslandManager()
        manager.init()
        manager.addCallBack(listener)
        val o = Options(args)
        val kind = if (args[0] == "image" || args[0] == "file") o.next() else "text"
        manager.start(IntentServiceStart.drag(app, kind, o.next()), Point(540, 1200))
        IntentServiceStart.waitFor { island() != null }
        val answer = o.word()
        if (answer != null) {
            DataBusServerProvider.data[IntentServiceStart.SCHEMA] = answer
            DataBusServerProvider.publish(app, IntentServiceStart.SCHEMA)
        }
        // Until each service has come ("" is a place kept for one that is loading).
        runCatching { IntentServiceStart.waitFor(5000) { idle(100); services().isNotEmpty() && "" !in services() } }
        // The recommended services reach the island's data when the answer gets through: at most
        // 10 s more.
        val recommended = answer?.let { JSONArray(JSONObject(JSONObject(it).getString("data")).getString("itemInfoList")) }
        val ids = (0 until (recommended?.length() ?: 0)).map { recommended!!.getJSONObject(it).getString("uniqueId").substringBefore('|') }
        await(100) {
            val data = ReflectionHelpers.getField<List<IntentionService>?>(island()!!.mSpringTransIslandView, "shareAppsInfo")
            ids.isEmpty() || data.orEmpty().any { it.configs.serviceId in ids }
        }
        idle(1000)
        println("services shown: " + services())
        var shown = false
        while (o.more()) {
            when (val step = o.next()) {
                "--move" -> {
                    val where = o.next()
                    val point = if (where == "near") TransIslandUtils.getIslandCenter(island()).apply { y += 10 }
                    else where.split(',').let { Point(it[0].toInt(), it[1].toInt()) }
                    manager.onDragMove(point)
                    idle(2000)
                    val spring = island()?.mSpringTransIslandView
                    println("moved to $point: " + (spring?.let { "${it.mKineticKind}, island ${it.mCurrentRect}" } ?: "no island"))
                }
                "--wait" -> {
                    val ms = o.nextInt()
                    StartRun.pause(ms.toLong())
                    println("after $ms ms: " + state())
                }
                "--broadcast" -> {
                    val intent = Intent(o.next()).putExtras(o.extras())
                    println("sending $intent ${intent.extras}")
                    app.sendBroadcast(intent)
                    StartRun.settle(1000)
                    println("after the broadcast: " + state())
                }
                "--drop" -> {
                    val service = o.next()
                    if (!shown) shown = show()
                    val position = services().indexOf(service)
                    if (position < 0) println("service $service is not on the island") else drop(app, manager, position)
                }
                else -> throw IllegalArgumentException("unknown island step: $step")
            }
            StartRun.report(app)
        }
        if (!shown) show()
        manager.release()
    }

    /** Prints the island's services and draws it into target/screens/island.png. */
    private fun show(): Boolean {
        println("services at the end: " + services())
        island()?.let { println("screenshot: " + StartRun.screenshot(it.rootView, "island")) }
        return true
    }

    private fun state() = island()?.let { "island ${it.mSpringTransIslandView?.mCurrentRect}" } ?: "no island"

    /**
     * The finger over the icon at that position of the list (scrolled into view), moved along it
     * until the island selects that icon, then the drop. Prints what the service run tells the
     * island and the activities and small windows it starts, until it ends (at most 15 s).
     */
    private fun drop(app: Application, manager: TransIslandManager, position: Int) {
        val island = island()!!
        val list = island.findViewById<RecyclerView>(R.id.app_list_view)!!
        list.scrollToPosition(position)
        idle(500)
        val icon = list.findViewHolderForAdapterPosition(position)!!.itemView
        val where = IntArray(2).also { icon.getLocationInWindow(it) }
        watch(app, manager)
        val calls = synchronized(SkillClient.calls) { SkillClient.calls.size }
        fun finger(action: Int, x: Float) = island.dispatchDragEvent(ReflectionHelpers.callStaticMethod<DragEvent>(DragEvent::class.java, "obtain").also {
            ReflectionHelpers.setField(it, "mAction", action)
            ReflectionHelpers.setField(it, "mX", x)
            ReflectionHelpers.setField(it, "mY", where[1] + icon.height / 2f)
        })
        val center = where[0] + icon.width / 2f
        finger(DragEvent.ACTION_DRAG_STARTED, center)
        finger(DragEvent.ACTION_DRAG_ENTERED, center)
        val x = (0..8).map { center + (if (it % 2 == 0) it / 2 else -(it + 1) / 2) * icon.width / 4f }.firstOrNull {
            finger(DragEvent.ACTION_DRAG_LOCATION, it)
            idle(100)
            (list.adapter as IslandAppsAdapter).getSelectedPosition() == position
        } ?: center
        finger(DragEvent.ACTION_DROP, x)
        val ends = listOf("stop loading", "success", "failed")
        await(150) {
            StartRun.report(app)
            generateSequence { shadowOf(app).nextStartedService?.getParcelableExtra<Intent>("intent") }
                .forEach { println("started in a small window: ${it.toUri(0)}") }
            synchronized(skillEvents) { skillEvents.any { e -> ends.any { e.startsWith(it) } } }
        }
        idle(1500)
        synchronized(SkillClient.calls) {
            for (i in calls until SkillClient.calls.size) println("skill kit ran ${SkillClient.calls[i]}: ${SkillClient.answers[i]}")
        }
    }

    private val skillEvents = mutableListOf<String>()

    /** Waits up to [tenths] tenths of a second for [done], the device clock moving 10 ms a step. */
    private fun await(tenths: Int, done: () -> Boolean) {
        for (i in 0 until tenths) {
            if (done()) return
            idle(10)
            Thread.sleep(100)
        }
    }

    /** Puts a listener between the island and the service run that prints what the run tells it. */
    private fun watch(app: Application, manager: TransIslandManager) {
        val controller = ReflectionHelpers.getField<TransIslandController>(manager, "controller")
        val event = { e: String -> synchronized(skillEvents) { skillEvents.add(e) }; println("skill: $e") }
        ReflectionHelpers.getField<ServiceExecuteManager>(controller, "dropManager").setCallback(object : IntentionServiceCallback by controller {
            override fun onSkillLoading(aieAppInfo: AIEAppInfo) = event("loading").also { controller.onSkillLoading(aieAppInfo) }
            override fun onSkillFailed(aieAppInfo: AIEAppInfo?, rightTextResId: Int) =
                event("failed, \"${app.getString(rightTextResId)}\"").also { controller.onSkillFailed(aieAppInfo, rightTextResId) }
            override fun onSkillFinish() = event("finish").also { controller.onSkillFinish() }
            override fun onSkillSuccessStopLoading(aieAppInfo: AIEAppInfo?) =
                event("stop loading").also { controller.onSkillSuccessStopLoading(aieAppInfo) }
            override fun onSkillSuccessSkillFinished() = event("success").also { controller.onSkillSuccessSkillFinished() }
        })
    }

    private fun island() = WindowManagerGlobal.getInstance().windowViews.filterIsInstance<TransIslandView>().singleOrNull()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun services(): List<String> {
        val list = island()?.findViewById<RecyclerView>(R.id.app_list_view) ?: return emptyList()
        val items = (list.adapter as? IslandAppsAdapter)?.getAppItems() ?: return emptyList()
        return items.map { it?.intentionServiceInfo?.aieAppInfo?.serviceId ?: "" }
    }
}
