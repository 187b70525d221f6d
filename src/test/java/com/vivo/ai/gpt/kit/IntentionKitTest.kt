/*
 * Checks the intention kit that AgentDispatcher exposes after init with ENGINE_AGENT, against the
 * agent object Hosts.installGptAgent installs at a chosen version. The agent records each request
 * with its op, target, sender, extend Bundle and body, and the tests compare these with what the
 * kit sent. Callbacks capture the result codes and JSON. extractIntention and recallIntention both
 * reach the agent and return its answer, a version 4 agent gets code 12 with nothing sent, and a
 * body that is not JSON ends in 400. intentionSkillOpt is run through success, an app that is not
 * installed, and a request with no intent.
 */
package com.vivo.ai.gpt.kit

import agent.AgentDispatcher
import android.app.Application
import android.os.Bundle
import callback.KitCallback
import com.vivo.ai.gpt.kit.core.init.GPTEngineType
import com.vivo.ai.gpt.kit.intent.IIntention
import com.vivo.ai.gpt.kit.intent.bean.SkillResult
import com.vivo.ai.gpt.kit.intent.callback.IIntentCallback
import com.vivo.ai.gpt.kit.intent.callback.ISkillCallback
import com.vivo.ai.gptagent.standin.GptAgentStandIn
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.Hosts

@RunWith(RobolectricTestRunner::class)
class IntentionKitTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Hosts.install and the agent install come before AgentDispatcher.init, so the dispatcher sees
     * this agent's version when it builds the intention.
     */
    private fun intention(agentVersion: Int): Pair<IIntention, GptAgentStandIn> {
        Hosts.install(app)
        val agent = Hosts.installGptAgent(app, agentVersion)
        AgentDispatcher.init(app, GPTEngineType.ENGINE_AGENT, HashMap(), null as KitCallback?)
        return AgentDispatcher.instance.getIntention()!! to agent
    }

    /**
     * A null intentId makes put drop the key from data, which is how the refused skill request
     * further down is built.
     */
    private fun request(rid: String, intentId: String?) =
        JSONObject().put("rid", rid).put("data", JSONObject().put("intentId", intentId)).toString()

    @Test
    fun extractAndRecallSendTheirOpsToTheAgentAndDeliverItsAnswer() {
        val (intention, agent) = intention(5)
        val answers = mutableListOf<Pair<Int, String>>()
        val callback = object : IIntentCallback {
            override fun onResult(resultCode: Int, resultJson: String) {
                answers.add(resultCode to resultJson)
            }
        }
        // This Bundle reaches the agent as extendBundleParams, as checked below.
        val extra = Bundle().apply { putString("from", "vivo_island") }
        intention.extractIntention(request("r1", "navigate"), extra, callback)
        intention.recallIntention(request("r2", "taxi"), null, callback)

        // The two calls become the ops extractSlots and recall, in call order.
        assertEquals(listOf("extractSlots", "recall"), agent.requests.map { it.op })
        // Requests are addressed to "Intent" and carry this app's package name as the sender.
        assertEquals("Intent", agent.requests[0].to)
        assertEquals(app.packageName, agent.requests[0].from)
        assertEquals("vivo_island", agent.requests[0].extendBundleParams.getString("from"))
        // 200 is what the caller sees for the agent's success, and the JSON it gets back carries
        // the request's own fields.
        assertEquals(200, answers[0].first)
        assertEquals("navigate", JSONObject(answers[0].second).getString("intentId"))
        assertEquals("r2", JSONObject(answers[1].second).getString("rid"))
    }

    @Test
    fun agentBelowProtocolFiveGetsAgentErrorWithoutASend() {
        val (intention, agent) = intention(4)
        var answer: Pair<Int, String>? = null
        intention.extractIntention(request("r9", "navigate"), null, object : IIntentCallback {
            override fun onResult(resultCode: Int, resultJson: String) {
                answer = resultCode to resultJson
            }
        })
        // 12 is the code for an agent below version 5; the rid still comes back, and the empty
        // request list shows that nothing was sent.
        assertEquals(12, answer!!.first)
        assertEquals("r9", JSONObject(answer!!.second).getString("rid"))
        assertTrue(agent.requests.isEmpty())
    }

    @Test
    fun agentFailureReachesCallerWithItsCode() {
        val (intention, _) = intention(5)
        var code = 0
        // The agent's 400 for a body that is not JSON reaches the callback unchanged.
        intention.recallIntention("not json", null, object : IIntentCallback {
            override fun onResult(resultCode: Int, resultJson: String) {
                code = resultCode
            }
        })
        assertEquals(400, code)
    }

    /**
     * The skill callback can arrive later on another thread, so a latch waits up to 5 s and the
     * result is read only after countDown.
     */
    private fun skill(intention: IIntention, json: String): Pair<Int, SkillResult> {
        val done = CountDownLatch(1)
        var result: Pair<Int, SkillResult>? = null
        intention.intentionSkillOpt(json, Bundle(), object : ISkillCallback {
            override fun onResult(code: Int, skillResult: SkillResult) {
                result = code to skillResult
                done.countDown()
            }
        })
        assertTrue(done.await(5, TimeUnit.SECONDS))
        return result!!
    }

    @Test
    fun skillCallRunsTheExtractedCommandAndReportsSuccessOrFailure() {
        val (intention, agent) = intention(5)

        // A route for the map app: the agent fills the text in, and the map app takes it.
        val route = JSONObject().put("rid", "r3").put("context", JSONObject().put("text", "Tianhe Road 208"))
            .put("data", JSONObject().put("intentId", "navigate").put("pkgName", "com.autonavi.minimap")).toString()
        // On success the rid comes back, and rspForUpstream holds JSON whose content is the
        // context text; the last agent op is extractSlots.
        val (code, result) = skill(intention, route)
        assertEquals(200, code)
        assertEquals("r3", result.rid)
        assertEquals("Tianhe Road 208", JSONObject(result.resultBundle.getString("rspForUpstream")!!).getString("content"))
        assertEquals("extractSlots", agent.requests.last().op)

        // An intent for an app that isn't installed: the skill kit fails the command.
        val absent = JSONObject().put("rid", "r4").put("data", JSONObject().put("pkgName", "com.example.absent")).toString()
        // The failure shows up as 404 twice: as the callback code and as retCode in the result
        // Bundle.
        val (failCode, failure) = skill(intention, absent)
        assertEquals(404, failCode)
        assertEquals(404, failure.resultBundle.getInt("retCode"))
        assertEquals("r4", failure.rid)

        // No intent in the request: the agent refuses it.
        val (refusedCode, refused) = skill(intention, request("r5", null))
        // With no intentId the agent refuses the request with 400, and the rid is still returned.
        assertEquals(400, refusedCode)
        assertEquals("r5", refused.rid)
    }
}
