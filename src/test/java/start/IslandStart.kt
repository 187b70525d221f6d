package start

import android.app.Application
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
 * `island [image|file] CONTENT [ANSWER] [--move X,Y|near]... [--drop SERVICE_ID]`: a drag (a text,
 * or an image or file of that name) starts the island as DropService's IslandStrategy does
 * (`TransIslandManager.init`, `addCallBack`, `start`). With ANSWER (a ResponseBean JSON) the
 * assistant publishes its recommendation once the request is out. Then the finger moves to each
 * point (`near`: just below the island), the island's state and services are printed, and the
 * island window is drawn into target/screens/island.png. `--drop` drops the item on that
 * service's icon (the island must be open), which runs the service.
 */
object IslandStart {
    /** What IslandStrategy is told; held here, as the manager keeps only a weak reference. */
    private val listener = object : IslandListener {
        override fun onItemDrop(x: Int, y: Int, state: Int, windowTitle: String) = println("dropped at $x,$y")
        override fun dismiss() = println("dismissed")
        override fun setDismissAction(action: () -> Unit) {}
    }

    @JvmStatic
    fun run(app: Application, args: List<String>) {
        RuntimeEnvironment.setQualifiers("w360dp-h780dp-xxhdpi")
        Hosts.displayDensity(app)
        val manager = TransIslandManager()
        manager.init()
        manager.addCallBack(listener)
        val kind = if (args[0] == "image" || args[0] == "file") args[0] else "text"
        val rest = if (kind == "text") args else args.drop(1)
        manager.start(IntentServiceStart.drag(app, kind, rest[0]), Point(540, 1200))
        IntentServiceStart.waitFor { island() != null }
        val answer = rest.getOrNull(1)?.takeIf { !it.startsWith("--") }
        if (answer != null) {
            DataBusServerProvider.data[IntentServiceStart.SCHEMA] = answer
            DataBusServerProvider.publish(app, IntentServiceStart.SCHEMA)
        }
        IntentServiceStart.waitFor { idle(100); services().isNotEmpty() && "" !in services() }
        idle(1000)
        println("services shown: " + services())
        args.forEachIndexed { i, arg ->
            if (arg != "--move") return@forEachIndexed
            val point = if (args[i + 1] == "near") TransIslandUtils.getIslandCenter(island()).apply { y += 10 }
            else args[i + 1].split(',').let { Point(it[0].toInt(), it[1].toInt()) }
            manager.onDragMove(point)
            idle(2000)
            val spring = island()!!.mSpringTransIslandView!!
            println("moved to $point: ${spring.mKineticKind}, island ${spring.mCurrentRect}")
        }
        println("services at the end: " + services())
        println("screenshot: " + StartRun.screenshot(island()!!.rootView, "island"))
        args.indexOf("--drop").takeIf { it > 0 }?.let {
            val position = services().indexOf(args[it + 1])
            if (position < 0) println("service ${args[it + 1]} is not on the island") else drop(position)
        }
        manager.release()
    }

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
