// Main Kotlin now compiles into target/kotlin-classes, which the test compile does not count as its
// module, so the internal job handle of IntentionServiceManager is reached this way.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package start

import android.app.Application
import android.content.ClipData
import android.os.Looper
import com.android.providers.media.MediaProvider
import com.vivo.assistant.DataBusServerProvider
import com.vivo.awarecontext.AwareEventProvider
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.intentservice.IntentionServiceCallback
import com.vivo.intentservice.TransIslandModel
import com.vivo.intentservice.bean.TransIslandIntentionBean
import com.vivo.intentservice.manager.IntentionServiceManager
import com.vivo.intentservice.manager.LittleVDataFactory
import com.vivo.intentservice.manager.ServiceRecManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.robolectric.util.ReflectionHelpers
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The intent services as the island drives them:
 * - `intentservice catalogue text|image|file CONTENT`: loads the catalogue, drags one item (a text,
 *   or an image or file of that name) and prints the services that can take it;
 * - `intentservice recommend TEXT [ANSWER] [--feedback 0..3]`: the recommendation round trip for
 *   a dragged text. With ANSWER (a ResponseBean JSON) the assistant publishes it after the AIE
 *   request; without it the 3000 ms timeout comes. Prints what reaches onServerSuccess, then the
 *   feedback sent for it and the AIE provider's calls.
 */
object IntentServiceStart {
    const val SCHEMA = "biz_rec-dragservice"
    private val MIME = mapOf("jpg" to "image/jpeg", "png" to "image/png", "mp4" to "video/mp4",
        "pdf" to "application/pdf", "txt" to "text/plain")

    @JvmStatic
    fun run(app: Application, args: MutableList<String>) {
        when (args.getOrNull(0)) {
            "catalogue" -> {
                val services = runBlocking { IntentionServiceManager.getServices().await() }
                println("catalogue: " + services.joinToString { it.configs.serviceId + " " + it.configs.label })
                printBean(servicesFor(drag(app, args[1], args[2])))
            }
            "recommend" -> {
                val o = Options(args.subList(1, args.size))
                val text = o.next()
                val answer = o.word()
                val feedback = o.value("--feedback")?.toInt()
                val result = recommend(app, drag(app, "text", text), answer)
                println("onServerSuccess code=${result.code} reqId=${result.reqId}")
                printBean(result.bean)
                if (feedback != null) {
                    AwareEventProvider.calls.clear()
                    result.manager.feedback(result.bean, feedback, result.bean.mServiceInfo.size, 0)
                    StartRun.settle()
                }
                println("AIE calls: " + AwareEventProvider.calls)
            }
            else -> throw IllegalArgumentException("intentservice catalogue|recommend ...")
        }
    }

    /** One dragged item from another app: a text, or an image or file in the media provider. */
    @JvmStatic
    fun drag(app: Application, kind: String, content: String): TransIslandInfo = TransIslandInfo().apply {
        reqId = "req-" + System.nanoTime()
        resourceApp = "com.android.browser"
        clipdata = if (kind == "text") {
            ClipData.newPlainText("drag", content)
        } else {
            val uri = MediaProvider.add(kind + "/" + content, MIME[content.substringAfterLast('.')] ?: "*/*")
            ClipData.newUri(app.contentResolver, "drag", uri)
        }
    }

    /** The services the island shows at once for a drag: the drag's pass, then the general list. */
    @JvmStatic
    fun servicesFor(info: TransIslandInfo): TransIslandIntentionBean {
        startDrag(info)
        return runBlocking { LittleVDataFactory.loadIntentionBean(info, null) }
    }

    /**
     * A new drag as the island starts it: the island (re)loads the catalogue when it is created
     * (TransIslandManager), then TransIslandController hands over the drag. Waits until each has run.
     */
    @JvmStatic
    fun startDrag(info: TransIslandInfo) {
        val labels = manager<Job?>("refreshServiceLabelJob")
        IntentionServiceManager.release()
        IntentionServiceManager.initLocalData()
        waitFor {
            val job = manager<Job?>("refreshServiceLabelJob")
            manager<Job?>("initLocalDataJob")?.isCompleted == true && job != null && job !== labels && job.isCompleted
        }
        val before = manager<Job?>("checkServiceSupportTypeJob")
        IntentionServiceManager.handleCurrentSupportMap(info)
        waitFor {
            val job = manager<Job?>("checkServiceSupportTypeJob")
            job != null && job !== before && job.isCompleted
        }
    }

    class Result(val manager: ServiceRecManager, val code: Int, val bean: TransIslandIntentionBean, val reqId: String?)

    /** The recommendation round trip for a drag, as TransIslandController runs it (3000 ms). */
    @JvmStatic
    fun recommend(app: Application, info: TransIslandInfo, answer: String?): Result {
        val manager = ServiceRecManager()
        manager.init()
        val model = TransIslandModel()
        model.addNewInfo(info, info.reqId)
        startDrag(info)
        val done = CountDownLatch(1)
        var result: Result? = null
        manager.triggerDrag(model, 3000, object : IntentionServiceCallback {
            override fun onServerSuccess(code: Int, bean: TransIslandIntentionBean, requestId: String?) {
                result = Result(manager, code, bean, requestId)
                done.countDown()
            }
            override fun onSkillLoading(aieAppInfo: AIEAppInfo) {}
            override fun onSkillFailed(aieAppInfo: AIEAppInfo?, rightTextResId: Int) {}
            override fun onSkillFinish() {}
            override fun onSkillSuccessStopLoading(aieAppInfo: AIEAppInfo?) {}
            override fun onSkillSuccessSkillFinished() {}
        })
        if (answer != null) {
            // The assistant got the AIE's recommendation and tells its listeners.
            DataBusServerProvider.data[SCHEMA] = answer
            DataBusServerProvider.publish(app, SCHEMA)
        }
        waitFor(5000) { done.count == 0L }
        return result ?: error("no result")
    }

    @JvmStatic
    fun printBean(bean: TransIslandIntentionBean) {
        bean.mServiceInfo.forEach {
            val info = it.getAieAppInfo()
            println("service ${info.serviceId} \"${info.appName}\" pkg=${info.pkgName} enable=${it.configs.enable}" +
                    " general=${info.isGeneralService} typeSupport=${info.isTypeSupport} top=${info.isTopService}" +
                    " icon=${info.iconRes != null} uniqueId=${info.uniqueId}")
        }
    }

    /** A field of the manager's state (the test classes are not in its module). */
    @JvmStatic
    fun <T> manager(name: String): T = ReflectionHelpers.getStaticField(IntentionServiceManager::class.java, name)

    @JvmStatic
    fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // The device clock moves on with the wait, so posted timeouts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }
}
