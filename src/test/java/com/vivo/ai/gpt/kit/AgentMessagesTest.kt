/*
 * Checks that messages reaching the process end up in AgentDispatcher, whether they come through
 * the Messenger of the bound TalbeTorService or through the connection broadcast. The tests read
 * them back from lastMessage, a pair of an Int code and the data Bundle. The broadcast test also
 * follows the intention kit. An agent at version 4 leaves it uninitialised, and a connection
 * broadcast to another package changes nothing. Once the agent is at version 5, a connection
 * broadcast to this package makes the dispatcher check the agent again, and the intention becomes
 * initialised.
 */
package com.vivo.ai.gpt.kit

import agent.AgentDispatcher
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.Messenger
import callback.KitCallback
import com.vivo.ai.gpt.kit.core.init.GPTEngineType
import com.vivo.ai.gpt.kit.core.service.TalbeTorService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Hosts

@RunWith(RobolectricTestRunner::class)
class AgentMessagesTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Builds the data Bundle both kinds of message carry; its "event" string is what the
     * assertions read back from lastMessage.second.
     */
    private fun data(event: String) = Bundle().apply { putString("event", event) }

    @Test
    fun serviceMessageReachesTheDispatcher() {
        Hosts.install(app)
        val binder = Robolectric.buildService(TalbeTorService::class.java).create().get().onBind(Intent())
        Messenger(binder).send(Message.obtain().apply { data = data("bound") })
        // Messenger delivery is queued on the main looper, so the looper is drained before
        // lastMessage is read; without this the assertion would find no message yet.
        shadowOf(Looper.getMainLooper()).idle()
        // The service path records code 1, while the broadcast below records code 2, which is how
        // the two routes are told apart.
        assertEquals(1, AgentDispatcher.lastMessage!!.first)
        assertEquals("bound", AgentDispatcher.lastMessage!!.second.getString("event"))
    }

    @Test
    fun connectionBroadcastReachesTheDispatcherAndRechecksTheAgent() {
        Hosts.install(app)
        Hosts.installGptAgent(app, 4)
        AgentDispatcher.init(app, GPTEngineType.ENGINE_AGENT, HashMap(), null as KitCallback?)
        // An agent at version 4 leaves the intention uninitialised, which is the state the later
        // broadcast must change.
        assertFalse(AgentDispatcher.instance.getIntention()!!.isInit())

        // The agent app is updated and connects again.
        Hosts.installGptAgent(app, 5)
        val connect = Intent("com.vivo.ai.gptagent.intent.action.CONNECTION").putExtra("data", data("connected"))
        // Aimed at another package, so the receiver must not react: the intention stays
        // uninitialised even though version 5 is now installed.
        app.sendBroadcast(Intent(connect).setPackage("com.other.app"))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(AgentDispatcher.instance.getIntention()!!.isInit())

        // The same broadcast aimed at this package is delivered, recorded with code 2, and
        // triggers the recheck that finds version 5.
        app.sendBroadcast(Intent(connect).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, AgentDispatcher.lastMessage!!.first)
        assertTrue(AgentDispatcher.instance.getIntention()!!.isInit())
    }
}
