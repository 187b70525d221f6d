/*
 * Runs WebSocketToCloudImpl against a local MockWebServer, whose address is passed in through the
 * HttpApi.WS_URL_SETTING system property. Every listener callback becomes a string in a queue,
 * which the tests read in order with a 5 s wait. Each test enqueues how the server answers the
 * next WebSocket upgrade, sends a chat, and compares the events. The cases cover streamed results
 * ending in finish, the handshake path and headers, a refused upgrade, no active network, sending
 * during a reconnect, and a cancelled stream followed by a paced answer on the same client.
 */
package com.vivo.ai.gpt.kit

import agent.ChatListener
import agent.GptAgentHost
import android.app.Application
import android.net.ConnectivityManager
import app.AppParams
import com.vivo.ai.gpt.kit.websocket.HttpApi
import com.vivo.ai.gpt.kit.websocket.IWebSocket
import com.vivo.ai.gpt.kit.websocket.WebSocketToCloudImpl
import com.vivo.ai.gptagent.taskmanager.client.TaskClients
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Hosts

/** The cloud chat against a chat server on this machine (MockWebServer). */
@RunWith(RobolectricTestRunner::class)
class CloudChatTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * Each callback adds a line such as "result Hello", "finish" or "error q2 500", so tests
     * compare exact strings in arrival order.
     */
    private val events = LinkedBlockingQueue<String>()
    private lateinit var chat: IWebSocket

    private val listener = object : ChatListener {
        override fun onChatResult(result: String, isLast: Boolean) {
            // Only data.text is kept, which is enough to tell stream pieces apart.
            events.add("result " + JSONObject(result).getJSONObject("data").getString("text"))
        }

        override fun onChatFinish() {
            events.add("finish")
        }

        override fun onChatError(requestId: String, code: Int, msg: String?) {
            events.add("error $requestId $code")
        }
    }

    /** A chat server turn: answers each chat message with the given frames (built from its request id). */
    private fun serverAnswering(vararg frames: (String) -> JSONObject) = MockResponse().withWebSocketUpgrade(
        object : WebSocketListener() {
            // Every client message gets all the frames in order, each built from that message's
            // request_id, so each answer matches the chat it replies to.
            override fun onMessage(webSocket: WebSocket, text: String) {
                // optString gives an empty id when the message has no request_id, rather than
                // throwing.
                val requestId = JSONObject(text).optString("request_id")
                frames.forEach { webSocket.send(it(requestId).toString()) }
            }

            override fun onOpen(webSocket: WebSocket, response: Response) {}
        })

    /**
     * multi_task_end follows is_last, so the last frame also ends the task; an interval of 0 means
     * the frame is not paced.
     */
    private fun frame(requestId: String, subsType: String, text: String, last: Boolean, interval: Long = 0) =
        JSONObject().put("main_type", "data").put("subs_type", subsType).put("request_id", requestId)
            .put("data", JSONObject().put("text", text)).put("is_last", last)
            .put("multi_task_end", last).put("stream_interval", interval)

    @Before
    fun setUp() {
        server.start()
        // Set before the client is built so that it connects to this server rather than to its
        // usual address.
        System.setProperty(HttpApi.WS_URL_SETTING, "ws://${server.hostName}:${server.port}")
        Hosts.install(app)
        val params = hashMapOf<String, String?>("appId" to "app1", "appKey" to "key1", "openId" to "o1", "vivoToken" to "t1")
        GptAgentHost.init(app)
        AppParams.instance.params().putAll(params)
        // init gets the same params the handshake is checked against below: appId and the token
        // header.
        chat = WebSocketToCloudImpl().apply { init(params, TaskClients.get(app)!!, null) }
        chat.registerListener(listener)
    }

    @After
    fun tearDown() {
        chat.unregisterListener()
        server.shutdown()
        // Cleared so that nothing run later picks up this server's address.
        System.clearProperty(HttpApi.WS_URL_SETTING)
    }

    /**
     * Returns null after 5 s without an event, so a missing event fails an assertEquals instead of
     * hanging the test.
     */
    private fun next() = events.poll(5, TimeUnit.SECONDS)

    @Test
    fun chatResultsAndFinishReachTheListener() {
        server.enqueue(serverAnswering({ frame(it, "answer", "Hello", false) }, { frame(it, "answer", "!", true) }))
        chat.sendChat(BaseMessageExtents("hi"))

        assertEquals("result Hello", next())
        assertEquals("result !", next())
        assertEquals("finish", next())
        // takeRequest gives the upgrade request the server recorded, which is read only after the
        // events so it is sure to have arrived.
        val handshake = server.takeRequest()
        assertTrue(handshake.path!!.startsWith("/smartjovi/ws/sync?"))
        assertTrue(handshake.path!!.contains("appid=app1"))
        assertEquals("t1", handshake.getHeader("vivoToken"))
        // Only the presence of a signature header is checked, not its value.
        assertNotNull(handshake.getHeader("x-signature"))
    }

    @Test
    fun serverErrorReachesOnChatError() {
        // The upgrade is refused with HTTP 500, and that status reaches onChatError together with
        // the request_id from the chat body.
        server.enqueue(MockResponse().setResponseCode(500))
        chat.sendChat(JSONObject().put("request_id", "q2").put("main_type", "data").toString())
        assertEquals("error q2 500", next())
    }

    @Test
    fun chatSentOfflineReportsANetworkError() {
        // With no active network the chat fails at once with code -2 for q5; no response is
        // enqueued for this test.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        chat.sendChat(JSONObject().put("request_id", "q5").toString())
        assertEquals("error q5 -2", next())
    }

    @Test
    fun chatSentWhileReconnectingGoesOutOnOpen() {
        server.enqueue(serverAnswering({ frame(it, "answer", "hi", true) }))
        // resetConnect starts a new connection, and a chat sent before it opens is held and sent
        // once it does; the single result shows it got through.
        chat.resetConnect()
        chat.sendChat(JSONObject().put("request_id", "q6").toString())
        assertEquals("result hi", next())
    }

    @Test
    fun cancelStopsTheStreamAndTheNextChatStillStreams() {
        server.enqueue(serverAnswering({ frame(it, "answer", "part one", false) }))
        chat.sendChat(JSONObject().put("request_id", "q3").toString())
        assertEquals("result part one", next())

        // The cancel reports -3 for the cancelled q3, and the 300 ms poll then checks that nothing
        // further arrives for it.
        chat.cancelChat()
        assertEquals("error q3 -3", next())
        assertNull(events.poll(300, TimeUnit.MILLISECONDS))

        // A paced answer after the cancel still comes out, one character at a time.
        server.enqueue(serverAnswering({ frame(it, "talk", "ok", false, 10) }, { frame(it, "talk", "", true, 10) }))
        // The "talk" frames have a 10 ms interval, so "ok" comes out as "o" and "k", then the
        // empty last frame, then finish.
        chat.sendChat(JSONObject().put("request_id", "q4").toString())
        assertEquals("result o", next())
        assertEquals("result k", next())
        assertEquals("result ", next())
        assertEquals("finish", next())
    }
}
