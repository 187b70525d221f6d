package agent

import callback.KitCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

/**
 * A kit module that talks to the agent app through its task client.
 */
interface IntentionModule {
    fun init(paramsMap: HashMap<String, String>, taskClient: ITaskClient, initListener: KitCallback?)

    fun isInit(): Boolean

    fun resetConfig(map: HashMap<String, String>) {}

    fun unInit() {}
}
