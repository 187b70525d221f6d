package agent

import android.content.Context
import android.os.Bundle
import app.AppParams
import app.util.VivoGptLog
import callback.KitCallback
import com.vivo.ai.gpt.kit.core.init.GPTEngineType
import com.vivo.ai.gpt.kit.intent.IIntention
import com.vivo.ai.gpt.kit.intent.IntentionImpl
import com.vivo.ai.gpt.kit.memory.IMemory
import com.vivo.ai.gpt.kit.memory.MemoryImpl
import com.vivo.ai.gpt.kit.websocket.IWebSocket
import com.vivo.ai.gpt.kit.websocket.WebSocketToCloudImpl
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.client.TaskClients
import localllm.LocalLmImpl
import localllm.LocalLmKit

/**
 * Sets up the kit's modules on the agent app's task client, hands them out, and takes the messages
 * the agent app sends (through TalbeTorService, source 1, or the CONNECTION broadcast, source 2).
 */
object AgentDispatcher {
    private const val TAG = "AgentDispatcher"
    const val ERROR_NO_AGENT = -1001

    val instance: AgentDispatcher
        get() = this

    private var taskClient: ITaskClient? = null
    private var params = HashMap<String, String>()
    private var intention: IIntention? = null
    private var memory: IMemory? = null
    private var webSocket: IWebSocket? = null
    private var localLm: LocalLmKit? = null

    /** The last message from the agent app and where it came from. */
    var lastMessage: Pair<Int, Bundle>? = null
        private set

    /**
     * Makes the modules of the engine type on the agent app's task client; the callback hears
     * of success, or of an error when the phone has no agent app.
     */
    @Synchronized
    fun init(context: Context, type: GPTEngineType, initParams: HashMap<String, String>, callback: KitCallback?) {
        GptAgentHost.init(context.applicationContext)
        AppParams.instance.params().putAll(initParams)
        params = initParams
        val client = TaskClients.get(context)
        if (client == null) {
            VivoGptLog.error(TAG, "init $type: no agent app")
            callback?.onError(ERROR_NO_AGENT, "GptAgent not installed")
            return
        }
        taskClient = client
        when (type) {
            GPTEngineType.ENGINE_AGENT -> {
                intention = IntentionImpl().also { it.init(initParams, client, null) }
                memory = MemoryImpl().also { it.init(initParams, client, null) }
                callback?.onSuccess()
            }
            GPTEngineType.ENGINE_CLOUD ->
                webSocket = WebSocketToCloudImpl().also { it.init(HashMap(initParams), client, callback) }
            GPTEngineType.ENGINE_LOCAL_LM ->
                localLm = LocalLmImpl().also { it.init(HashMap<String, Any>(initParams), client, callback) }
        }
    }

    fun getIntention(): IIntention? = intention

    fun getMemory(): IMemory? = memory

    fun getWebSocket(): IWebSocket? = webSocket

    fun getLocalLm(): LocalLmKit? = localLm

    /** Turns the kit's vcode reports on or off. */
    fun updateVcodeSwitch(context: Context, enabled: Boolean) {
        AppParams.instance.params()["isOpenKitVCode"] = enabled.toString()
    }

    /**
     * A message from the agent app: the agent has (re)connected, so the agent modules set up
     * earlier check the agent again (its protocol version may have changed with an update).
     */
    @Synchronized
    fun dispatch(source: Int, data: Bundle) {
        VivoGptLog.info(TAG, "dispatch from $source keys=${data.keySet().sorted()}")
        lastMessage = source to data
        val client = taskClient ?: return
        intention?.init(params, client, null)
        memory?.init(params, client, null)
    }
}
