/*
 * Exercises ChatFlowSplice, which takes chat result JSON through processResult and hands results
 * to the callback given to its constructor, either whole or split into paced pieces. The callback
 * decodes each output into an Out holding its text, its last flag and a nanosecond timestamp.
 * These go into a blocking queue, so tests can wait for output produced on another thread. A
 * "writing" result with a nonzero stream_interval is split one character per interval, other
 * subtypes pass whole, and an interval of 0 comes out at once on the calling thread.
 */
package com.vivo.ai.gpt.kit

import com.vivo.ai.gpt.kit.core.flow.ChatFlowSplice
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatFlowSpliceTest {
    private class Out(val text: String, val last: Boolean, val at: Long)

    private val out = LinkedBlockingQueue<Out>()
    private val splice = ChatFlowSplice { json, isLast ->
        out.add(Out(JSONObject(json).getJSONObject("data").getString("text"), isLast, System.nanoTime()))
    }

    private fun result(subsType: String, text: String, interval: Long, last: Boolean = false) =
        JSONObject().put("subs_type", subsType).put("stream_interval", interval).put("is_last", last)
            .put("data", JSONObject().put("text", text)).toString()

    /**
     * Waits up to 2 s for each of n outputs; the !! turns a timeout into a failure instead of a
     * short list.
     */
    private fun take(n: Int) = List(n) { out.poll(2, TimeUnit.SECONDS)!! }

    @Test
    fun pacedSplitSubtypesComeOutOneCharacterPerInterval() {
        splice.processResult(result("writing", "abc", 60))
        splice.processResult(result("writing", "", 60, last = true))
        val emitted = take(4)
        assertEquals(listOf("a", "b", "c", ""), emitted.map { it.text })
        assertEquals(listOf(false, false, false, true), emitted.map { it.last })
        // At a 60 ms interval each gap should be about 60 ms; the 50 ms floor leaves room for
        // timer jitter while still catching output that is not paced.
        for (i in 1 until emitted.size) {
            val gapMs = (emitted[i].at - emitted[i - 1].at) / 1_000_000
            assertTrue("gap $gapMs ms", gapMs >= 50)
        }
    }

    @Test
    fun pacedSplitKeepsAnEmojiWhole() {
        splice.processResult(result("writing", "a\uD83D\uDE00", 10))
        assertEquals(listOf("a", "\uD83D\uDE00"), take(2).map { it.text })
    }

    @Test
    fun otherSubtypesAndUnpacedResultsPassWhole() {
        // Though it carries a 20 ms interval, a "recommend" result is not split, so one output
        // holds the whole text.
        splice.processResult(result("recommend", "whole", 20))
        assertEquals("whole", take(1)[0].text)
        splice.processResult(result("talk", "now", 0))
        // Unpaced results come out at once, on the caller's thread.
        assertEquals("now", out.poll()!!.text)
    }
}
