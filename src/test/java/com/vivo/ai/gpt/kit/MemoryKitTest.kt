/*
 * Calls MemoryImpl's suspend functions inside runBlocking, against the agent installed at version
 * 5. It checks both what the kit returns and what the agent received. A posted chat history lands
 * in the agent's memories, created media indexes come back with their ids, and getMmIndex returns
 * only the ids the agent holds. The agent's request log then shows the three ops in call order,
 * the first addressed to "Context", and get_index sends its ids as a JSON body.
 */
package com.vivo.ai.gpt.kit

import agent.GptAgentHost
import android.app.Application
import com.vivo.ai.gpt.kit.memory.MemoryImpl
import com.vivo.ai.gptagent.taskmanager.client.TaskClients
import com.vivo.ai.gpt.kit.memory.bean.ChatHistory
import com.vivo.ai.gpt.kit.memory.bean.MmIndex
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.Hosts

@RunWith(RobolectricTestRunner::class)
class MemoryKitTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun postMemoryAndIndexesGoToTheAgentAndComeBack() = runBlocking {
        Hosts.install(app)
        val agent = Hosts.installGptAgent(app, 5)
        GptAgentHost.init(app)
        // Empty params and a null callback are enough here; the task client is what links the kit
        // to the agent.
        val memory = MemoryImpl().apply { init(HashMap(), TaskClients.get(app)!!, null) }

        assertTrue(memory.postMemory(listOf(ChatHistory("user", "take me home", 1L)))!!)
        assertEquals("take me home", agent.memories.getJSONObject(0).getString("content"))

        val created = memory.createMmIndex(listOf(MmIndex("a", "content://a", "cat"), MmIndex("b", "content://b", "dog")))
        assertEquals(listOf("a", "b"), created.map { it.id })
        // Of "b" and "missing" only b was created, so one index comes back and the unknown id is
        // dropped without an error.
        assertEquals(listOf(MmIndex("b", "content://b", "dog")), memory.getMmIndex(listOf("b", "missing")))

        assertEquals(listOf("memory/post_memory", "media/create_index", "media/get_index"), agent.requests.map { it.op })
        assertEquals("Context", agent.requests[0].to)
        // The body is compared as an exact string, so key order and spacing in the ids JSON
        // matter.
        assertEquals("{\"ids\":[\"b\",\"missing\"]}", agent.requests[2].body)
    }
}
