// The log buffer's message and kotlin-reflect's classes are internal to their modules.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package start

import agent.ChatListener
import agent.Engine
import agent.GptAgentHost
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract
import app.AppParams
import callback.KitCallback
import com.google.gson.Gson
import com.vivo.ai.gpt.kit.intent.IntentionImpl
import com.vivo.ai.gpt.kit.intent.callback.IIntentCallback
import com.vivo.ai.gpt.kit.memory.MemoryImpl
import com.vivo.ai.gpt.kit.memory.bean.ChatHistory
import com.vivo.ai.gpt.kit.memory.bean.MmIndex
import com.vivo.ai.gpt.kit.websocket.WebSocketToCloudImpl
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseMessageExtents
import com.vivo.ai.gptagent.standin.GptAgentStandIn
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.logbuffer.common.log.FrozenSuffixFormatter
import com.vivo.logbuffer.common.log.LogMessageImpl
import com.vivo.logbuffer.common.log.UnfrozenSuffixFormatter
import com.vivo.logbuffer.common.utils.LogExecutor
import com.vivo.vipc.common.database.action.base.DatabaseAction
import com.vivo.vipc.common.database.action.untils.NotificationQueryBuilder
import contract.IntentContract
import contract.PassThroughIntentContract
import evvenix.FunctionFilter
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.reflect.jvm.internal.KClassImpl
import kotlin.reflect.jvm.internal.KFunctionImpl
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlinx.coroutines.runBlocking
import localllm.LocalLmImpl
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * Start forms for the library calls that nothing in the app reaches; each does what a calling app
 * would do and prints what comes back (see README.md): aikit chat|memory|extract|recall|locallm,
 * vipc notifications, logbuffer, contract and evvenix.
 */
object LibraryStart {
    /**
     * The kinds that run dispatches on. Its when has one branch for each of these five and no
     * else, so run does nothing for any other kind.
     */
    @JvmField
    val FORMS = setOf("aikit", "vipc", "logbuffer", "contract", "evvenix")

    @JvmStatic
    fun run(app: Application, kind: String, args: MutableList<String>) {
        // Each branch passes on the remaining arguments. contract reads its kind and action from
        // the first two, so fewer than two arguments fail with an index error; evvenix treats
        // every argument as a class name.
        when (kind) {
            "aikit" -> aiKit(app, args)
            "vipc" -> {
                // Under vipc only the notifications form exists; anything else fails here with the
                // usage text as an IllegalArgumentException.
                require(args.firstOrNull() == "notifications") { "vipc notifications [options]" }
                // drop(1) gives a fresh mutable list, which option() then shortens as it takes out
                // each flag it recognises.
                notifications(app, args.drop(1).toMutableList())
            }
            "logbuffer" -> logBuffer(args)
            "contract" -> contract(app, args[0], args[1], args.drop(2).toMutableList())
            "evvenix" -> args.forEach { evvenix(it) }
        }
    }

    /** Removes "NAME VALUE" from the arguments and answers VALUE, or null when NAME isn't there. */
    private fun option(args: MutableList<String>, name: String): String? {
        // Only the first occurrence of the name counts; a later repeat stays in the list.
        val at = args.indexOf(name).takeIf { it >= 0 } ?: return null
        args.removeAt(at)
        // Once the name is removed, its value has shifted into the same index, so this removeAt
        // takes it. For example, ["chat", "--cancel-after", "2", "hi"] gives "2" and leaves
        // ["chat", "hi"]. A name at the very end, with no value after it, throws here.
        return args.removeAt(at)
    }

    private fun aiKit(app: Application, args: MutableList<String>) {
        val agent = Hosts.installGptAgent(app, option(args, "--agent-protocol")?.toInt() ?: 5)
        GptAgentHost.init(app)
        val callback = object : KitCallback {
            override fun onSuccess() = println("init callback: onSuccess")
            override fun onError(code: Int, msg: String) = println("init callback: onError $code $msg")
        }
        // The operation is removed from the list, so each branch sees only its own arguments.
        when (val op = args.removeAt(0)) {
            "chat" -> chat(args, agent, callback)
            "memory" -> {
                val memory = MemoryImpl().apply { init(HashMap(), agent, null) }
                // Arguments come in OPERATION JSON pairs. An odd last argument forms a chunk of
                // one, and it[1] throws.
                for ((memoryOp, json) in args.chunked(2).map { it[0] to it[1] }) {
                    when (memoryOp) {
                        "post" -> println("postMemory -> " + runBlocking {
                            memory.postMemory(Gson().fromJson(json, Array<ChatHistory>::class.java).toList()) })
                        "create-index" -> println("createMmIndex -> " + runBlocking {
                            memory.createMmIndex(Gson().fromJson(json, Array<MmIndex>::class.java).toList()) })
                        "get-index" -> println("getMmIndex -> " + runBlocking {
                            memory.getMmIndex(Gson().fromJson(json, Array<String>::class.java).toList()) })
                        else -> memory.sendMemoryRequest(memoryOp, json, object : ITaskClientCallback {
                            override fun onSuccess(res: TaskResponse) = println("$memoryOp -> onSuccess ${res.code} ${res.body}")
                            override fun onFail(error: String, res: TaskResponse) =
                                println("$memoryOp -> onFail $error ${res.code} ${res.body}")
                        })
                    }
                }
                agent.requests.forEach { println("agent got: ${it.op} ${it.body}") }
            }
            "extract", "recall" -> {
                val intention = IntentionImpl().apply { init(HashMap(), agent, null) }
                // Holds one count, released by the first onResult.
                val done = CountDownLatch(1)
                val answer = object : IIntentCallback {
                    override fun onResult(resultCode: Int, resultJson: String) {
                        println("onResult $resultCode $resultJson")
                        done.countDown()
                    }
                }
                if (op == "extract") intention.extractIntention(args[0], null, answer)
                else intention.recallIntention(args[0], null, answer)
                // The wait ends after 5 s even with no result, and the agent's requests are
                // printed either way; an empty record prints "nothing".
                done.await(5, TimeUnit.SECONDS)
                println("agent got: " + agent.requests.map { "${it.op} ${it.body}" }.ifEmpty { "nothing" })
            }
            "locallm" -> {
                val localLm = LocalLmImpl()
                // The first argument is passed as localLMType; a missing argument throws before
                // init.
                localLm.init(hashMapOf("localLMType" to args[0]), agent, callback)
                // The engine list sits two fields deep: the field engines holds an object whose
                // own field engines is the list that gets printed.
                val engines = ReflectionHelpers.getField<List<Engine>>(
                    ReflectionHelpers.getField<Any>(localLm, "engines"), "engines")
                println("engines: " + engines.map { it.javaClass.simpleName } + " isInit=" + localLm.isInit())
            }
            else -> throw IllegalArgumentException("aikit chat|memory|extract|recall|locallm ...")
        }
    }

    /**
     * The cloud chat against a chat server on this machine, which answers each chat with one result
     * frame per word of its text and a finish (or fails the connection with --error).
     */
    private fun chat(args: MutableList<String>, agent: GptAgentStandIn, callback: KitCallback) {
        // remove answers true only when --error was present, and it takes the flag out of the list
        // so it isn't sent as chat text.
        val error = args.remove("--error")
        val cancelAfter = option(args, "--cancel-after")?.toInt()
        // The interval is copied into every frame's stream_interval and also stretches the wait in
        // the send loop below; it is 0 when not given.
        val interval = option(args, "--stream-interval")?.toLong() ?: 0L
        // Keeps MockWebServer's per-request info logging out of the printed output.
        java.util.logging.Logger.getLogger(MockWebServer::class.java.name).level = java.util.logging.Level.WARNING
        val server = MockWebServer()
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                println("server: connect ${request.requestUrl.encodedPath()} appid=${request.requestUrl.queryParameter("appid")}" +
                    " vivoToken=${request.getHeader("vivoToken")}")
                // With --error, every connection gets a plain HTTP 500 instead of a WebSocket
                // upgrade.
                if (error) return MockResponse().setResponseCode(500)
                return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                    override fun onOpen(webSocket: WebSocket, response: Response) {}

                    override fun onMessage(webSocket: WebSocket, text: String) {
                        val message = JSONObject(text)
                        val id = message.optString("request_id")
                        val chatText = message.optJSONObject("data")?.optString("text") ?: ""
                        println("server: got ${message.optString("subs_type", "chat")} \"$chatText\"")
                        // Command messages are printed but never answered.
                        if (message.optString("main_type") == "cmd") return
                        // Splitting on single spaces and then dropping empty strings stops runs of
                        // spaces from producing empty words.
                        val words = chatText.split(' ').filter { it.isNotEmpty() }
                        (words.map { "$it " } + "").forEachIndexed { i, word ->
                            val last = i == words.size
                            // Sends one frame per word plus a final empty frame. Only that last
                            // frame, whose index equals the word count, carries is_last and
                            // multi_task_end. For example, "hi there" sends "hi ", "there ", then
                            // "" marked last; an empty text sends only the last frame.
                            webSocket.send(JSONObject().put("main_type", "data").put("subs_type", "talk")
                                .put("request_id", id).put("data", JSONObject().put("text", word))
                                .put("is_last", last).put("multi_task_end", last).put("stream_interval", interval).toString())
                        }
                    }
                })
            }
        })
        server.start()
        // Points gptkit.ws_url at this server's host and port before the chat is initialised.
        System.setProperty("gptkit.ws_url", "ws://${server.hostName}:${server.port}")
        AppParams.instance.params().putAll(mapOf("appId" to "demo", "openId" to "user1", "vivoToken" to "token1"))
        val chat = WebSocketToCloudImpl()
        // The shared parameters are copied into a fresh map of nullable strings for init.
        chat.init(HashMap(AppParams.instance.params().mapValues { it.value as String? }), agent, callback)
        // done and results are vars that the listener captures by reference. Resetting them for
        // each text below makes the callbacks count toward, and release, the current text's latch.
        var done = CountDownLatch(1)
        var start = 0L
        var results = 0
        chat.registerListener(object : ChatListener {
            override fun onChatResult(result: String, isLast: Boolean) {
                val text = JSONObject(result).getJSONObject("data").getString("text")
                println("+${(System.nanoTime() - start) / 1_000_000}ms result \"$text\" isLast=$isLast")
                // Without --cancel-after, cancelAfter is null and never equals the count. With
                // --cancel-after 2, the chat is cancelled right after the second result of a text,
                // since results restarts at 0 for each text.
                if (++results == cancelAfter) {
                    println("cancelChat")
                    chat.cancelChat()
                }
            }

            // A finish releases the latch, ending the wait for the current text.
            override fun onChatFinish() {
                println("finish")
                done.countDown()
            }

            // An error releases the latch too, so a failed connection doesn't hold the loop for
            // the full timeout.
            override fun onChatError(requestId: String, code: Int, msg: String?) {
                println("onChatError code=$code msg=$msg")
                done.countDown()
            }
        })
        for (text in args) {
            done = CountDownLatch(1)
            results = 0
            // start is reset for each text, so each result line shows the milliseconds since that
            // text's sendChat.
            start = System.nanoTime()
            println("sendChat \"$text\"")
            chat.sendChat(BaseMessageExtents(text))
            // The timeout uses truncating Long arithmetic. With --stream-interval 100 and a
            // 30-character text, 100*30/1000*2 = 6, so the wait is 16 s. On timeout, the next text
            // is sent anyway.
            if (!done.await(10 + interval * text.length / 1000 * 2, TimeUnit.SECONDS)) println("no finish yet")
        }
        // Gives frames still arriving after the last wait 300 ms to be printed before the listener
        // is removed.
        Thread.sleep(300)
        println("unregisterListener")
        chat.unregisterListener()
        server.shutdown()
    }

    // vipc notifications [--path P] [--tag T] [--min-created T] [--max-created T] [--min-updated T]
    // [--max-updated T] [--min-expired T] [--max-expired T]
    private fun notifications(app: Application, args: MutableList<String>) {
        // A null path gives an in-memory database that is gone once closed.
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE notification (title TEXT, module_path TEXT, tag TEXT, created_time INTEGER," +
            " updated_time INTEGER, expired_time INTEGER)")
        for (row in listOf("persist a/b/x news 100 100 -2", "y a/b/y news 200 250 1000", "c a/c mail 300 300 1000",
            "z a/b/z news 400 450 500", "late d mail 500 900 1500")) {
            println("row (title module_path tag created updated expired): $row")
            // The six space-separated fields are bound as text. SQLite's INTEGER affinity stores
            // the numeric ones as integers, so the selection compares the time columns as numbers.
            db.execSQL("INSERT INTO notification VALUES (?, ?, ?, ?, ?, ?)", row.split(' ').toTypedArray())
        }
        // The action only serves to construct the query builder: both of its builders are null and
        // it reports no results.
        val action = object : DatabaseAction(app, Uri.parse("content://${app.packageName}.vipc/notification"), 1, null) {
            override fun createPrimaryBuilder(): DatabaseActionBuilder? = null
            override fun createSecondaryBuilder(): DatabaseActionBuilder? = null
            override fun getValueAt(index: Int): Any? = null
            override fun getResultCount() = 0
        }
        val builder = NotificationQueryBuilder(action)
        // A path filter also switches on the builder's module-path flag.
        option(args, "--path")?.let { builder.setHasModulePath(true).setModulePathFilter(it) }
        option(args, "--tag")?.let { builder.setTagFilter(it) }
        option(args, "--min-created")?.let { builder.setMinCreatedTime(it.toLong()) }
        option(args, "--max-created")?.let { builder.setMaxCreatedTime(it.toLong()) }
        option(args, "--min-updated")?.let { builder.setMinUpdatedTime(it.toLong()) }
        option(args, "--max-updated")?.let { builder.setMaxUpdatedTime(it.toLong()) }
        option(args, "--min-expired")?.let { builder.setMinExpiredTime(it.toLong()) }
        option(args, "--max-expired")?.let { builder.setMaxExpiredTime(it.toLong()) }
        // The selection string is read through reflection and used as is, with no bound arguments.
        val selection = ReflectionHelpers.callInstanceMethod<String>(builder, "getSelection")
        println("selection: $selection")
        // Rows come back in insertion order through rowid, and only titles are collected; a null
        // selection selects every row.
        db.query("notification", arrayOf("title"), selection, null, null, null, "rowid").use {
            val titles = mutableListOf<String>()
            while (it.moveToNext()) titles.add(it.getString(0))
            println("selected: $titles")
        }
        db.close()
    }

    // logbuffer MESSAGE...: the messages in turn take the frozen and the unfrozen suffix.
    private fun logBuffer(messages: List<String>) {
        // Holds one count per message, so the await returns once every executor task has printed,
        // or after 10 s.
        val out = CountDownLatch(messages.size)
        messages.forEachIndexed { i, text ->
            val message = LogMessageImpl.createUnknown()
            message.str1 = text
            // Even indices take the frozen suffix and odd ones the unfrozen suffix, so three
            // messages go frozen, unfrozen, frozen.
            message.messagePrinter = if (i % 2 == 0) FrozenSuffixFormatter else UnfrozenSuffixFormatter
            // Formatting and printing happen on the log executor rather than on this thread, which
            // is why the latch is needed.
            LogExecutor.execute {
                println("written: ${message.level} ${message.tag} \"${message.messagePrinter(message)}\"")
                out.countDown()
            }
        }
        out.await(10, TimeUnit.SECONDS)
    }

    // contract passthrough|intent ACTION [extras]: passthrough launches the given intent and parses
    // the answer into an ActivityResult; intent is a caller's own contract on the base class, which
    // launches a copy and answers the data alone.
    private fun contract(app: Application, kind: String, action: String, args: MutableList<String>) {
        val contract: IntentContract = when (kind) {
            "passthrough" -> PassThroughIntentContract()
            "intent" -> object : IntentContract() {
                // A copy of the input is launched, so for this form the started line prints false
                // for "the input itself".
                override fun createIntent(context: Context, input: Any?) = Intent(input as Intent)
                // The result code is dropped; only the returned intent reaches the callback.
                override fun parseResult(resultCode: Int, intent: Intent?) = intent
            }
            else -> throw IllegalArgumentException("contract passthrough|intent ACTION [extras]")
        }
        // The answering app: one activity for the action.
        val answering = ComponentName("com.example.answer", "com.example.answer.AnswerActivity")
        // The answering activity is registered with the package manager whatever the action.
        shadowOf(app.packageManager).addActivityIfNotPresent(answering)
        // An empty action adds no intent filter, so nothing is set up to take the launch.
        if (action.isNotEmpty()) {
            shadowOf(app.packageManager).addIntentFilterForActivity(answering, IntentFilter(action).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
            })
        }
        // Makes Robolectric throw ActivityNotFoundException, caught below, when a started intent
        // resolves to no activity.
        shadowOf(app).checkActivities(true)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Wraps the library contract in an AndroidX one, passing on its synchronous result's value
        // when there is one. The callback prints the result's extras whether the result is an
        // Intent (intent form) or an ActivityResult carrying data (passthrough form).
        val launcher = activity.activityResultRegistry.register("contract", object : ActivityResultContract<Intent, Any?>() {
            override fun createIntent(context: Context, input: Intent) = contract.createIntent(context, input)
            override fun parseResult(resultCode: Int, intent: Intent?) = contract.parseResult(resultCode, intent)
            override fun getSynchronousResult(context: Context, input: Intent) =
                contract.getSynchronousResult(context, input)?.let { ActivityResultContract.SynchronousResult(it.value) }
        }) { println("parsed result: $it " + ((it as? Intent ?: (it as? androidx.activity.result.ActivityResult)?.data)?.extras)) }
        // The extras come from the remaining arguments through Options.
        val input = Intent(action).putExtras(Options(args).extras())
        try {
            launcher.launch(input)
        } catch (e: android.content.ActivityNotFoundException) {
            println("launch: no activity takes $input (${e.javaClass.simpleName})")
            return
        }
        val started = shadowOf(activity).nextStartedActivityForResult
        println("started: ${started.intent} ${started.intent.extras} (the input itself: ${started.intent === input})")
        shadowOf(app).clearNextStartedActivities() // printed here, not again in the report
        // The started activity answers with what it was given.
        val answer = Robolectric.buildActivity(Activity::class.java, Intent(started.intent)).setup().get()
        // The answer sends back RESULT_OK with every extra it was started with, plus answered set
        // to the action.
        answer.setResult(Activity.RESULT_OK, Intent().putExtras(started.intent).putExtra("answered", action))
        answer.finish()
        // Hands the answer to the first activity, whose result registry delivers it to the
        // callback registered above.
        shadowOf(activity).receiveResult(started.intent, shadowOf(answer).resultCode, shadowOf(answer).resultIntent)
    }

    // evvenix CLASS...: the functions of each class that the skip filter keeps, then those it leaves out.
    private fun evvenix(name: String) {
        val kClass = try {
            Class.forName(name).kotlin as KClassImpl<*>
        } catch (e: ClassNotFoundException) {
            println("$name: no such class")
            return
        }
        // Only members that are KFunctionImpl are considered, so properties appear in neither
        // list. kept holds the functions the filter accepts; left holds the rest.
        val (kept, left) = kClass.members.filterIsInstance<KFunctionImpl>().partition {
            FunctionFilter.SkipAnnotatedFilter.accepts(kClass.descriptor, it.descriptor as SimpleFunctionDescriptor)
        }
        // Sorting makes the output independent of member order; overloads share a name, so that
        // name appears more than once.
        println("$name keeps ${kept.size}: " + kept.map { it.name }.sorted())
        println("$name leaves out ${left.size}: " + left.map { it.name }.sorted())
    }
}
