/*
 * Runs skills through ServiceExecuteManager.doSkillOperate under Robolectric and checks two things
 * for each one. The first is the island's callback events, recorded as short tokens. The second is
 * what the target side received, read from SkillClient's recorded calls and answers, the agent's
 * requests, started activities or services, and provider records. setUp installs the hosts and the
 * agent, empties the shared recorders, and builds a fresh manager that is init'ed and given the
 * callback before any skill runs. Most scenarios wait with waitFor on the event list, while the
 * taxi and group-share results are read right after the call returns.
 */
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
import com.vivo.common.R
import com.vivo.common.dragdrop.data.bean.AIEAppInfo
import com.vivo.common.dragdrop.data.bean.AIERequestBean
import com.vivo.common.dragdrop.data.bean.ContextBean
import com.vivo.common.dragdrop.data.bean.DropContentInfoBean
import com.vivo.common.dragdrop.data.bean.FileInfoBean
import com.vivo.common.dragdrop.data.bean.IntentParamsBean
import com.vivo.common.dragdrop.data.bean.ParamsBean
import com.vivo.common.dragdrop.data.bean.StockItemBean
import com.vivo.common.dragdrop.data.bean.TransIslandInfo
import com.vivo.easyshare.TransferProvider
import com.android.providers.media.MediaProvider
import com.vivo.common.dragdrop.thread.HeavyWorkerThread
import com.vivo.common.dragdrop.utils.GsonUtils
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

/**
 * Each skill from ServiceExecuteManager.doSkillOperate, as the island's DropTask runs it, against
 * the GptAgent and skill-kit apps: what the island is told, and what the target app got or started.
 */
@RunWith(RobolectricTestRunner::class)
class SkillRunTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Island events in arrival order. Every access in this class locks the list itself because
     * waitFor polls it while a skill is still reporting.
     */
    private val events = mutableListOf<String>()
    private lateinit var agent: GptAgentStandIn
    private lateinit var manager: ServiceExecuteManager
    /**
     * A getter, so the generic drop-failure token is built from the string resource each time it
     * is read. It has the same form as the token the callback records.
     */
    private val failed get() = "failed:" + app.getString(R.string.drop_result_fail)

    /**
     * Turns each island callback into a token: loading, failed:<resolved message>, finish,
     * stopLoading or success. onServerSuccess records nothing, so server answers never appear in
     * the asserted lists.
     */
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
        synchronized(SkillClient.calls) { SkillClient.calls.clear(); SkillClient.answers.clear() }
        TransferProvider.shares.clear()
        manager = ServiceExecuteManager()
        manager.init()
        manager.setCallback(callback)
    }

    /**
     * The optional block is applied to the base config, for example to set deepLinkUri. The id and
     * package are also copied onto the service's AieAppInfo, and isGeneralService is set to false.
     */
    private fun service(id: String, pkg: String, skill: String, config: IntentionServiceBaseConfig.() -> Unit = {}) =
        IntentionService(IntentionServiceBaseConfig(serviceId = id, packageName = pkg, skillOperation = skill).apply(config)).apply {
            getAieAppInfo().serviceId = id
            getAieAppInfo().pkgName = pkg
            getAieAppInfo().isGeneralService = false
        }

    /** A recommended service, with the dragged text that the assistant hands back as its context. */
    private fun recommended(id: String, pkg: String, skill: String, text: String) =
        service(id, pkg, skill).apply { getAieAppInfo().context = ContextBean(text) }

    /**
     * The source app is fixed to the browser package, and resourceApp is read inside the same
     * apply after it is set. The clip is the given ClipData, else a plain-text clip of text, else
     * null. The request carries text as a one-element list plus the files; for example, drop(files
     * = x) gives a null clip and a null text list.
     */
    private fun drop(text: String? = null, files: List<FileInfoBean>? = null, clip: ClipData? = null) = TransIslandInfo().apply {
        resourceApp = "com.android.browser"
        clipdata = clip ?: text?.let { ClipData.newPlainText("drag", it) }
        aieRequestBean = AIERequestBean(contentInfo = DropContentInfoBean(text?.let { listOf(it) }, resourceApp, files, null))
    }

    /**
     * Returns a copy taken under the lock, so assertions compare a list that later callbacks
     * cannot change.
     */
    private fun events() = synchronized(events) { events.toList() }

    /**
     * Clears only the events between scenarios of one test. SkillClient's lists keep growing, so
     * lastRun() still reads the newest call made so far.
     */
    private fun restart() = synchronized(events) { events.clear() }

    /** The command that the skill kit ran last, and what it answered. */
    private fun lastRun(): Pair<JSONObject, String> =
        synchronized(SkillClient.calls) { JSONObject(SkillClient.calls.last()) to SkillClient.answers.last() }

    /**
     * Deletes the package from the shadow package manager; the asserts that follow expect the
     * not-installed answer from the skill kit.
     */
    private fun uninstall(pkg: String) = shadowOf(app.packageManager).deletePackage(pkg)

    @Test
    fun addressSkillsRunInTheMapOrCarAppAndDiDiOpensItsDeepLink() {
        // The map skill reports success then finish, and the skill kit receives the dropped text
        // as the dname parameter.
        manager.doSkillOperate(drop("Tianhe Road 208"), service("100028", "com.autonavi.minimap", "addressGaoDe"))
        waitFor { events().contains("finish") }
        assertEquals(listOf("success", "finish"), events())
        val (command, answer) = lastRun()
        assertEquals("SUCCESS", answer)
        assertEquals("com.autonavi.minimap", command.getString("serviceId"))
        assertEquals("Tianhe Road 208", command.getJSONObject("params").getString("dname"))

        // The car app isn't on the phone: the skill kit can't run the command.
        restart()
        uninstall("com.example.car")
        manager.doSkillOperate(drop("Tianhe Road 208"), service("100036", "com.example.car", "addressCar"))
        waitFor { events().contains("finish") }
        // This failure carries the send_fail message rather than the generic drop failure, and
        // finish still follows it.
        assertEquals(listOf("failed:" + app.getString(R.string.send_fail), "finish"), events())
        assertEquals("FAILED 404: target app not installed: com.example.car", lastRun().second)

        restart()
        manager.doSkillOperate(drop("Wudaokou"), service("100031", "com.sdu.didi.psnger", "adddressDiDiTaxi"))
        // No wait is needed. The taxi skill's launch is either a started activity or a started
        // service whose "intent" extra holds the link, and the asserts hold for either form.
        val started = shadowOf(app).nextStartedActivity ?: shadowOf(app).nextStartedService.getParcelableExtra<Intent>("intent")!!
        assertEquals("com.sdu.didi.psnger", started.`package`)
        // The dropped text becomes the q query parameter of the link.
        assertEquals("Wudaokou", started.data!!.getQueryParameter("q"))
        // At this point only success is recorded, with no finish after it.
        assertEquals(listOf("success"), events())
    }

    @Test
    fun generalSkillsHandTheDropToTheirAppThroughTheAgent() {
        manager.doSkillOperate(drop("good morning"), service("100407", "com.vivo.translator.base", "translateSkill"))
        // Waits for the first event and then expects exactly one: stopLoading, with no loading
        // before it.
        waitFor { events().isNotEmpty() }
        assertEquals(listOf("stopLoading"), events())
        val (command, answer) = lastRun()
        assertEquals("SUCCESS", answer)
        assertEquals("dlOpenFloatTextTranslate", command.getString("operationId"))
        assertEquals("good morning", command.getJSONObject("params").getString("content"))
        // The agent's last request had the op extractSlots, so this general skill went through the
        // agent as well as the skill kit.
        assertEquals("extractSlots", agent.requests.last().op)

        // The album saves the image and answers with it; the island shows it saved.
        restart()
        // MediaProvider.add registers the file and returns its uri. That uri string must reach the
        // skill kit unchanged at params.contentInfo.fileInfo[0].uri.
        val image = MediaProvider.add("image/photo.jpg", "image/jpeg").toString()
        manager.doSkillOperate(drop(files = listOf(FileInfoBean(image, "image/jpeg"))), service("100082", "com.vivo.gallery", "generalGalleySkill"))
        waitFor { events().contains("success") }
        assertEquals(listOf("stopLoading", "success"), events())
        assertEquals(image, lastRun().first.getJSONObject("params").getJSONObject("contentInfo").getJSONArray("fileInfo")
            .getJSONObject(0).getString("uri"))

        restart()
        uninstall("com.android.notes")
        manager.doSkillOperate(drop("buy milk"), service("100046", "com.android.notes", "noteService"))
        waitFor { events().contains(failed) }
        // With the notes app gone, the generic failure follows stopLoading, and the skill kit's
        // answer names the missing package.
        assertEquals(listOf("stopLoading", failed), events())
        assertEquals("FAILED 404: target app not installed: com.android.notes", lastRun().second)
    }

    @Test
    fun deepLinkSkillsOpenTheLinkInTheirApp() {
        val browser = service("100062", "com.vivo.browser", "deepLink") { deepLinkUri = "vivobrowser://openurl?url" }
        manager.doSkillOperate(drop("https://example.com/news"), browser)
        waitFor { events().contains("stopLoading") }
        val started = shadowOf(app).nextStartedActivity
        assertEquals("vivobrowser://openurl?url=https://example.com/news", started.dataString)
        assertEquals("com.vivo.browser", started.`package`)

        // A meeting recommendation opens its meeting link in Meet.
        val meet = service("500075", "com.google.android.apps.meetings", "googleMeetingSkill") { deepLinkUri = "https://meet.google.com/lookup?q" }
        // With a meetingURL in intentParams, the started activity opens that URL itself rather
        // than deepLinkUri plus the text.
        meet.getAieAppInfo().intentParams = listOf(IntentParamsBean(meetingURL = "https://meet.google.com/abc-defg-hij"))
        manager.doSkillOperate(drop("standup"), meet)
        // Waits on the answer count instead of the events. Events were not cleared, so stopLoading
        // from the first drop is already there; two answers means both the browser drop and the
        // meeting drop have run.
        waitFor { synchronized(SkillClient.calls) { SkillClient.answers.size == 2 } }
        assertEquals("https://meet.google.com/abc-defg-hij", shadowOf(app).nextStartedActivity.dataString)

        // A maps short link opens in a small window of Google Play services.
        manager.doSkillOperate(drop("see maps.app.goo.gl/AbC123"), service("500061", "com.google.android.apps.maps", "googleMapSkill") {
            deepLinkUri = "https://www.google.com/maps/search/?api=1&query"
        })
        // Drains every started service and keeps the last one, because the sequence stops at the
        // first null and earlier drops may have started services too.
        val window = generateSequence { shadowOf(app).nextStartedService }.last()
        // Only the short link is taken out of "see maps.app.goo.gl/AbC123", and it gains an https
        // scheme.
        assertEquals("https://maps.app.goo.gl/AbC123", window.getParcelableExtra<Intent>("intent")!!.dataString)

        // An app that doesn't open such links.
        restart()
        manager.doSkillOperate(drop("https://example.com/news"), service("100062", "com.android.notes", "deepLink") {
            deepLinkUri = "vivobrowser://openurl?url"
        })
        waitFor { events().contains(failed) }
        // startsWith is used because the answer text continues after the scheme.
        assertTrue(lastRun().second.startsWith("FAILED 404: com.android.notes opens no vivobrowser://"))

        // A link with its own query reaches the browser whole.
        restart()
        manager.doSkillOperate(drop("https://example.com/s?q=red shoes&size=38"), browser)
        waitFor { events().contains("stopLoading") }
        // getQueryParameter decodes the url value. It must equal the whole dropped link, including
        // its own ? and &, so the link was carried as one value and not split into further
        // parameters.
        assertEquals("https://example.com/s?q=red shoes&size=38", shadowOf(app).nextStartedActivity.data!!.getQueryParameter("url"))
    }

    @Test
    fun recommendedSkillsRunTheIntentTheAgentExtracts() {
        manager.doSkillOperate(drop("Red shoes"), recommended("100040", "com.taobao.taobao", "recommendSkill", "Red shoes"))
        waitFor { events().contains("stopLoading") }
        // Recommended skills report loading before stopLoading.
        assertEquals(listOf("loading", "stopLoading"), events())
        val (command, answer) = lastRun()
        assertEquals("SUCCESS", answer)
        assertEquals("Red shoes", command.getJSONObject("params").getString("content"))

        // The car key: the car took the address, and the island says so.
        restart()
        // The carId set on the AieAppInfo reaches the skill kit as params.carId, and this skill
        // adds a success event after stopLoading.
        val car = recommended("100038", "com.example.car", "recommendCar", "Tianhe Road 208").apply { getAieAppInfo().carId = "car-1" }
        manager.doSkillOperate(drop("Tianhe Road 208"), car)
        waitFor { events().contains("success") }
        assertEquals(listOf("loading", "stopLoading", "success"), events())
        assertEquals("car-1", lastRun().first.getJSONObject("params").getString("carId"))

        restart()
        uninstall("com.taobao.taobao")
        manager.doSkillOperate(drop("Red shoes"), recommended("100040", "com.taobao.taobao", "recommendSkill", "Red shoes"))
        waitFor { events().contains(failed) }
        // Even when the target app is missing, loading and stopLoading come before the generic
        // failure.
        assertEquals(listOf("loading", "stopLoading", failed), events())
    }

    @Test
    fun navigationRunsTheExtractedRouteOrSharesTheTextWhenNoneIsFound() {
        manager.doSkillOperate(drop("Tianhe Road 208"), recommended("100029", "com.baidu.BaiduMap", "navigationBaiDu", "Tianhe Road 208"))
        waitFor { events().contains("finish") }
        // The route skill ends with finish, and the skill kit receives the package as pkgName and
        // the dropped text as params.content.
        assertEquals(listOf("loading", "stopLoading", "finish"), events())
        val (command, answer) = lastRun()
        assertEquals("SUCCESS", answer)
        assertEquals("com.baidu.BaiduMap", command.getString("pkgName"))
        assertEquals("Tianhe Road 208", command.getJSONObject("params").getString("content"))

        // An agent that extracts nothing: the text goes to the map app's share instead, which the
        // same agent refuses too.
        val asked = mutableListOf<String>()
        // Replaces the agent's task client with one that records each request body and fails every
        // request with a 500 response. The manager is then init'ed again before the next drop.
        TaskClients.install(object : ITaskClient {
            override fun send(request: TaskRequest, callback: ITaskClientCallback) {
                synchronized(asked) { asked.add(request.body) }
                callback.onFail("no slots", TaskResponse(500, JSONObject().put("code", 500).toString()))
            }
        })
        manager.init()
        restart()
        manager.doSkillOperate(drop("Tianhe Road 208"), recommended("100029", "com.baidu.BaiduMap", "navigationBaiDu", "Tianhe Road 208"))
        waitFor { events().contains(failed) }
        // The last body the failing client saw is the share request: it carries the map package
        // and the text as element 0 of params.text.
        val share = JSONObject(synchronized(asked) { asked.last() })
        assertEquals("com.baidu.BaiduMap", share.getString("pkgName"))
        assertEquals("Tianhe Road 208", share.getJSONObject("params").getJSONArray("text").getString(0))
    }

    @Test
    fun stockShowsPreCardThenCardForAStockCodeAndFailsWithoutOne() {
        // Waits until the island service proxy has its callback before the states are cleared and
        // the drop is made.
        waitFor { IslandResultManager.serviceProxy.islandCallback != null }
        synchronized(SystemUIIslandService.states) { SystemUIIslandService.states.clear() }
        manager.doSkillOperate(drop("Moutai 600519"), recommended("100042", "com.vivo.ai.gptagent", "stockIntentionService", "Moutai 600519"))
        // The final card follows the pre-card a second later.
        waitFor {
            // Each poll moves the main looper on by 200 ms, so the delayed card is reached after a
            // few polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            synchronized(SystemUIIslandService.states) { SystemUIIslandService.states.size >= 2 }
        }
        // States are recorded in order, with the pre-card's state first.
        assertEquals(listOf(8, 7), SystemUIIslandService.states)
        // The events are sorted, so only which events arrived and how many are checked (two
        // successes, one loading, one finish), not their order.
        assertEquals(listOf("finish", "loading", "success", "success"), events().sorted())

        restart()
        manager.doSkillOperate(drop("Moutai"), recommended("100042", "com.vivo.ai.gptagent", "stockIntentionService", "Moutai"))
        waitFor { events().contains("finish") }
        // Text without a stock code gives stopLoading, then the generic failure, then finish.
        assertEquals(listOf("loading", "stopLoading", failed, "finish"), events())

        // A stock field sent as null reads as empty, and the item is kept.
        val items = GsonUtils.fromJson("""{"_items":[{"stockNum":"600519","stockName":null}]}""", ParamsBean::class.java)!!.items
        assertEquals(listOf(StockItemBean("600519", "", "")), items)
    }

    @Test
    fun groupShareCountsOnlyAReceivedShareAsSuccess() {
        val files = listOf(FileInfoBean("content://media/external/images/1", "image/jpeg"))
        val share = service("100522", "com.vivo.easyshare", "groupShareSkill")
        // No wait: the share is recorded and success reported by the time doSkillOperate returns.
        // The last share is a JSON array, here of length 1 for the single file.
        manager.doSkillOperate(drop(files = files), share)
        assertEquals(1, JSONArray(TransferProvider.shares.last()).length())
        assertEquals(listOf("success"), events())

        // Events are not cleared in between, so only the latest event is checked, and it is the
        // generic failure for an empty file list.
        manager.doSkillOperate(drop(files = emptyList()), share)
        assertEquals(failed, events().last())
    }

    @Test
    fun scanSendsTheImageToVTouchAndReportsItsReplyOrTheTimeout() {
        val scan = service("100311", "com.vivo.vtouch", "scanQRCode")
        // This local value shadows the class property, because scans fail with scan_result_fail
        // rather than drop_result_fail.
        val failed = "failed:" + app.getString(R.string.scan_result_fail)
        // Registers the file, clears events after the add and before the drop, drops the file as a
        // uri clip, and returns the uri string for comparison.
        fun scanOf(path: String, type: String): String {
            val uri = MediaProvider.add(path, type)
            restart()
            manager.doSkillOperate(drop(clip = ClipData.newUri(app.contentResolver, "scan", uri)), scan)
            return uri.toString()
        }
        // The scan service takes the image and answers 0: success.
        val image = scanOf("image/code.png", "image/png")
        waitFor { events().contains("success") }
        // The scan service's last request is the image uri, read under that list's own lock.
        assertEquals(image, synchronized(LiveTextService.requests) { LiveTextService.requests.last() })
        // A file that is no image: the service answers 1, a failure.
        scanOf("file/notes.txt", "text/plain")
        waitFor { events().contains(failed) }
        // The service never connects within 6 s: the worker looper's timeout reports a failure.
        // Only the clock moves, so the main looper doesn't deliver the connection.
        scanOf("image/late.png", "image/png")
        ShadowSystemClock.advanceBy(Duration.ofMillis(6000))
        shadowOf(HeavyWorkerThread.getInstance().looper).idle()
        // Only the last scan's events remain, because scanOf cleared the earlier ones: loading,
        // stopLoading, then the scan failure.
        assertEquals(listOf("loading", "stopLoading", failed), events())
    }
}
