package agent

import android.content.Context
import android.os.Bundle
import app.AppParams
import app.util.VivoGptLog
import callback.KitCallback
import com.vivo.ai.gpt.kit.core.init.GPTEngineType
import com.vivo.ai.gpt.kit.intent.IIntention
import com.vivo.ai.gpt.kit.intent.IntentionImpl
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.client.TaskClients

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

    /** The last message from the agent app and where it came from. */
    var lastMessage: Pair<Int, Bundle>? = null
        private set

    /**
     * Makes the agent engine's module on the agent app's task client; the callback hears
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
        intention = IntentionImpl().also { it.init(initParams, client, null) }
        callback?.onSuccess()
    }

    fun getIntention(): IIntention? = intention

    /** Turns the kit's vcode reports on or off. */
    fun updateVcodeSwitch(context: Context, enabled: Boolean) {
        AppParams.instance.params()["isOpenKitVCode"] = enabled.toString()
    }

    /**
     * A message from the agent app: the agent has (re)connected, so the agent module set up
     * earlier checks the agent again (its protocol version may have changed with an update).
     */
    @Synchronized
    fun dispatch(source: Int, data: Bundle) {
        VivoGptLog.info(TAG, "dispatch from $source keys=${data.keySet().sorted()}")
        lastMessage = source to data
        val client = taskClient ?: return
        intention?.init(params, client, null)
    }
}
