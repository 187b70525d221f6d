package com.vivo.intentservice

import android.app.Application
import android.content.ClipData
import android.content.Intent
import android.os.Looper
import java.time.Duration
import com.android.systemui.SystemUIIslandService
import com.vivo.ai.gptagent.standin.GptAgentStandIn
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.client.TaskClients
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.AIERequestBean
import com.vivo.common.dragdrop.data.bean.DropContentInfoBean
import com.vivo.common.dragdrop.data.bean.FileInfoBean
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.easyshare.TransferProvider
import com.android.providers.media.MediaProvider
import com.vivo.common.dragdrop.thread.HeavyWorkerThread
import com.vivo.vtouch.LiveTextService
import org.robolectric.shadows.ShadowSystemClock
import com.vivo.intentservice.bean.IntentionService
import com.vivo.intentservice.bean.IntentionServiceBaseConfig
import com.vivo.intentservice.bean.TransIslandIntentionBean
import com.vivo.intentservice.manager.IslandResultManager
import com.vivo.intentservice.manager.ServiceExecuteManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import skill.SkillClient
import start.Hosts
import start.IntentServiceStart.waitFor

/** Each job from ServiceExecuteManager.doSkillOperate, as the island's DropTask runs it. */
@RunWith(RobolectricTestRunner::class)
class SkillRunTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private lateinit var agent: GptAgentStandIn
    private lateinit var manager: ServiceExecuteManager

    private val callback = object : IntentionServiceCallback {
        override fun onServerSuccess(code: Int, bean: TransIslandIntentionBean, requestId: String?) {}
        override fun onSkillLoading(aieAppInfo: AIEAppInfo) { add("loading") }
        override fun onSkillFailed(aieAppInfo: AIEAppInfo?, rightTextResId: Int) { add("failed:" + app.getString(rightTextResId)) }
        override fun onSkillFinish() { add("finish") }
        override fun onSkillSuccessStopLoading(aieAppInfo: AIEAppInfo?) { add("stopLoading") }
        override fun onSkillSuccessSkillFinished() { add("success") }
        private fun add(e: String) = synchronized(events) { events.add(e) }
    }

    @Before
    fun setUp() {
        Hosts.install(app)
        agent = Hosts.installGptAgent(app, 5)
        synchronized(SkillClient.calls) { SkillClient.calls.clear() }
        TransferProvider.shares.clear()
        manager = ServiceExecuteManager()
        manager.init()
        manager.setCallback(callback)
    }

    private fun service(id: String, pkg: String, skill: String, config: IntentionServiceBaseConfig.() -> Unit = {}) =
        IntentionService(IntentionServiceBaseConfig(serviceId = id, packageName = pkg, skillOperation = skill).apply(config)).apply {
            getAieAppInfo().serviceId = id
            getAieAppInfo().pkgName = pkg
            getAieAppInfo().isGeneralService = false
        }

    private fun drop(text: String? = null, files: List<FileInfoBean>? = null, clip: ClipData? = null) = TransIslandInfo().apply {
        resourceApp = "com.android.browser"
        clipdata = clip ?: text?.let { ClipData.newPlainText("drag", it) }
        aieRequestBean = AIERequestBean(contentInfo = DropContentInfoBean(text?.let { listOf(it) }, resourceApp, files, null))
    }

    private fun lastSkillCall(): JSONObject = synchronized(SkillClient.calls) { JSONObject(SkillClient.calls.last()) }

    private fun agentBody(): JSONObject = JSONObject(agent.requests.last().body)

    @Test
    fun addressSkillsSendTheAddressAndDiDiOpensItsDeepLink() {
        manager.doSkillOperate(drop("Beijing West Station"), service("100029", "com.baidu.BaiduMap", "addressBaiDu"))
        waitFor { SkillClient.calls.isNotEmpty() && events.contains("finish") }
        assertEquals("Beijing West Station", lastSkillCall().getJSONObject("params").getString("destination"))

        manager.doSkillOperate(drop("Wudaokou"), service("100031", "com.sdu.didi.psnger", "adddressDiDiTaxi"))
        val started = shadowOf(app).nextStartedActivity ?: shadowOf(app).nextStartedService.getParcelableExtra<Intent>("intent")!!
        assertEquals("com.sdu.didi.psnger", started.`package`)
        assertEquals("Wudaokou", started.data!!.getQueryParameter("q"))
        assertTrue(events.contains("success"))
    }

    @Test
    fun generalSkillsHandTheDroppedContentToTheAgent() {
        manager.doSkillOperate(drop("buy milk"), service("100012", "com.android.notes", "noteService"))
        waitFor { agent.requests.isNotEmpty() }
        val params = agentBody().getJSONObject("params")
        assertEquals("com.android.notes", params.getString("targetPkgName"))
        assertEquals("buy milk", params.getJSONObject("contentInfo").getJSONArray("text").getString(0))

        // A travel drop whose text list is empty sends no content instead of failing on item 0.
        agent.requests.clear()
        val emptyText = drop("x").apply {
            aieRequestBean = AIERequestBean(contentInfo = DropContentInfoBean(emptyList(), resourceApp, null, null))
        }
        manager.doSkillOperate(emptyText, service("100201", "com.autonavi.minimap", "generalTravelSkill"))
        waitFor { agent.requests.isNotEmpty() }
        assertTrue(!agentBody().getJSONObject("params").has("content"))
    }

    @Test
    fun groupShareCountsOnlyAReceivedShareAsSuccess() {
        val files = listOf(FileInfoBean("content://media/external/images/1", "image/jpeg"))
        val share = service("100522", "com.vivo.easyshare", "groupShareSkill")
        manager.doSkillOperate(drop(files = files), share)
        assertEquals(1, JSONArray(TransferProvider.shares.last()).length())
        assertEquals(listOf("success"), events)

        manager.doSkillOperate(drop(files = emptyList()), share)
        assertEquals("failed:Failed", events.last())
    }

    @Test
    fun recommendSkillSendsTheRequestAndStockShowsPreCardThenCard() {
        manager.doSkillOperate(drop("meet at 5"), service("500073", "com.google.android.calendar", "recommendSkill") {
            intentId = "calendar"
        })
        waitFor { agent.requests.isNotEmpty() }
        assertEquals("extractSlots", agent.requests.last().op)
        assertEquals("calendar", agentBody().getJSONObject("data").getString("intentId"))

        // The agent recognises a stock in the dropped text.
        TaskClients.install(object : ITaskClient {
            override fun send(request: TaskRequest, callback: ITaskClientCallback) {
                val data = JSONObject(request.body).getJSONObject("data")
                data.getJSONObject("params").put("_items", JSONArray().put(JSONObject().put("stockNum", "600519").put("stockName", "Moutai")))
                callback.onSuccess(TaskResponse(200, data.put("code", 200).put("rid", "r1").toString()))
            }
        })
        manager.init()
        waitFor { IslandResultManager.serviceProxy.islandCallback != null }
        synchronized(SystemUIIslandService.states) { SystemUIIslandService.states.clear() }
        synchronized(events) { events.clear() }
        manager.doSkillOperate(drop("600519"), service("100300", "com.vivo.stock", "stockIntentionService") { intentId = "stock" })
        // The final card follows the pre-card a second later.
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            synchronized(SystemUIIslandService.states) { SystemUIIslandService.states.size >= 2 }
        }
        assertEquals(listOf(8, 7), SystemUIIslandService.states)
        assertEquals(2, events.count { it == "success" })
        assertTrue(events.containsAll(listOf("loading", "finish")))
    }

    @Test
    fun translateOpensTheTranslatorWithTheText() {
        manager.doSkillOperate(drop("good morning"), service("100407", "com.vivo.translator.base", "translateSkill"))
        waitFor { agent.requests.isNotEmpty() }
        val body = agentBody()
        assertEquals("dlOpenFloatTextTranslate", body.getString("operationId"))
        assertEquals("good morning", body.getJSONObject("params").getString("content"))
        assertEquals("com.vivo.translator.base", body.getJSONObject("params").getString("targetPkgName"))
    }

    @Test
    fun scanSendsTheImageToVTouchAndReportsItsReplyOrTheTimeout() {
        val scan = service("100311", "com.vivo.vtouch", "scanQRCode")
        val failed = "failed:" + app.getString(com.vivo.common.R.string.scan_result_fail)
        fun scanOf(path: String, type: String): String {
            val uri = MediaProvider.add(path, type)
            synchronized(events) { events.clear() }
            manager.doSkillOperate(drop(clip = ClipData.newUri(app.contentResolver, "scan", uri)), scan)
            return uri.toString()
        }
        // The scan service takes the image and answers 0: success.
        val image = scanOf("image/code.png", "image/png")
        waitFor { synchronized(events) { events.contains("success") } }
        assertEquals(image, synchronized(LiveTextService.requests) { LiveTextService.requests.last() })
        // A file that is no image: the service answers 1, a failure.
        scanOf("file/notes.txt", "text/plain")
        waitFor { synchronized(events) { events.contains(failed) } }
        // The service never connects within 6 s: the worker looper's timeout reports a failure.
        // Only the clock moves, so the main looper doesn't deliver the connection.
        scanOf("image/late.png", "image/png")
        ShadowSystemClock.advanceBy(Duration.ofMillis(6000))
        shadowOf(HeavyWorkerThread.getInstance().looper).idle()
        assertEquals(listOf("loading", "stopLoading", failed), synchronized(events) { events.toList() })
    }
}
