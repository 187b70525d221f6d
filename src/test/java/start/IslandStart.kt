package start

import android.app.Application
import android.content.Intent
import android.graphics.Point
import android.os.Looper
import android.view.DragEvent
import android.view.WindowManagerGlobal
import androidx.recyclerview.widget.RecyclerView
import com.vivo.assistant.DataBusServerProvider
import com.vivo.transisland.IslandListener
import com.vivo.transisland.R
import com.vivo.transisland.TransIslandManager
import com.vivo.transisland.TransIslandUtils
import com.vivo.transisland.ui.IslandAppsAdapter
import com.vivo.transisland.ui.TransIslandView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * `island [image|file] CONTENT [ANSWER] [--move X,Y|near | --wait MS | --broadcast ACTION [extras]]...
 * [--drop SERVICE_ID]`: a drag (a text, or an image or file of that name) starts the island as
 * DropService's IslandStrategy does (`TransIslandManager.init`, `addCallBack`, `start`). With ANSWER
 * (a ResponseBean JSON) the assistant publishes its recommendation once the request is out. Then, in
 * order, the finger moves to each point (`near`: just below the island), time passes, or a
 * broadcast is sent, each followed by the island's state; the services are printed and the island
 * window is drawn into target/screens/island.png. `--drop` drops the item on that service's icon
 * (the island must be open), which runs the service.
 */
object IslandStart {
    /** What IslandStrategy is told; held here, as the manager keeps only a weak reference. */
    private val listener = object : IslandListener {
        override fun onItemDrop(x: Int, y: Int, state: Int, windowTitle: String) = println("dropped at $x,$y")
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
                    val spring = island()!!.mSpringTransIslandView!!
                    println("moved to $point: ${spring.mKineticKind}, island ${spring.mCurrentRect}")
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
                    if (position < 0) println("service $service is not on the island") else drop(position)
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

    /** The finger over the icon at that position of the list, then the drop. */
    private fun drop(position: Int) {
        val island = island()!!
        val icon = island.findViewById<RecyclerView>(R.id.app_list_view)!!.getChildAt(position)
        val where = IntArray(2).also { icon.getLocationInWindow(it) }
        for (action in listOf(DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED,
                DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP)) {
            val event = ReflectionHelpers.callStaticMethod<DragEvent>(DragEvent::class.java, "obtain")
            ReflectionHelpers.setField(event, "mAction", action)
            ReflectionHelpers.setField(event, "mX", where[0] + icon.width / 2f)
            ReflectionHelpers.setField(event, "mY", where[1] + icon.height / 2f)
            island.dispatchDragEvent(event)
        }
        idle(1500)
    }

    private fun island() = WindowManagerGlobal.getInstance().windowViews.filterIsInstance<TransIslandView>().singleOrNull()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun services(): List<String> {
        val list = island()?.findViewById<RecyclerView>(R.id.app_list_view) ?: return emptyList()
        val items = (list.adapter as? IslandAppsAdapter)?.getAppItems() ?: return emptyList()
        return items.map { it?.intentionServiceInfo?.aieAppInfo?.serviceId ?: "" }
    }
}
