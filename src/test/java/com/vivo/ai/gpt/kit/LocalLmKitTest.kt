/*
 * Initialises LocalLmImpl with a localLMType string of engine names joined by "|", and records
 * each KitCallback outcome as a string. With the default host setup, "ais|agent" reports one
 * success and leaves the kit initialised. "agent" alone, with the agent installed at version 4,
 * reports error -1000 and leaves the kit uninitialised.
 */
package com.vivo.ai.gpt.kit

import agent.GptAgentHost
import android.app.Application
import callback.KitCallback
import com.vivo.ai.gptagent.taskmanager.client.TaskClients
import localllm.LocalLmImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.Hosts

@RunWith(RobolectricTestRunner::class)
class LocalLmKitTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val outcomes = mutableListOf<String>()
    private val callback = object : KitCallback {
        override fun onSuccess() {
            outcomes.add("success")
        }

        override fun onError(code: Int, msg: String) {
            outcomes.add("error $code")
        }
    }

    /**
     * GptAgentHost is initialised before the task client is fetched; the !! fails the test if
     * TaskClients.get returns null.
     */
    private fun init(types: String) = LocalLmImpl().apply {
        GptAgentHost.init(app)
        init(hashMapOf<String, Any>("localLMType" to types), TaskClients.get(app)!!, callback)
    }

    @Test
    fun initWithBothEnginesRegistersThemAndReportsSuccess() {
        Hosts.install(app)
        val localLm = init("ais|agent")
        // A single "success" shows the callback runs once for both engines, not once per engine.
        assertEquals(listOf("success"), outcomes)
        assertTrue(localLm.isInit())
    }

    @Test
    fun oldAgentFailsTheAgentEngine() {
        Hosts.install(app)
        Hosts.installGptAgent(app, 4)
        val localLm = init("agent")
        // -1000 is the code for the too-old agent, and no success is reported alongside it.
        assertEquals(listOf("error -1000"), outcomes)
        assertFalse(localLm.isInit())
    }
}
