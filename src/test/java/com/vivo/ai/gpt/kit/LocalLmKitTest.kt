package com.vivo.ai.gpt.kit

import agent.AgentDispatcher
import android.app.Application
import callback.KitCallback
import com.vivo.ai.gpt.kit.core.init.GPTEngineType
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

    @Test
    fun initWithBothEnginesRegistersThemAndReportsSuccess() {
        Hosts.install(app)
        AgentDispatcher.init(app, GPTEngineType.ENGINE_LOCAL_LM, hashMapOf("localLMType" to "ais|agent"), callback)
        assertEquals(listOf("success"), outcomes)
        assertTrue(AgentDispatcher.instance.getLocalLm()!!.isInit())
    }

    @Test
    fun oldAgentFailsTheAgentEngine() {
        Hosts.install(app)
        Hosts.installGptAgent(app, 4)
        AgentDispatcher.init(app, GPTEngineType.ENGINE_LOCAL_LM, hashMapOf("localLMType" to "agent"), callback)
        assertEquals(listOf("error -1000"), outcomes)
        assertFalse(AgentDispatcher.instance.getLocalLm()!!.isInit())
    }
}
