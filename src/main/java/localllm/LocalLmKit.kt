package localllm

import callback.KitCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

/**
 * The LocalLM kit: loads the engines named by "localLMType".
 */
interface LocalLmKit {
    fun load(kitParams: HashMap<String, Any>, callback: KitCallback?)

    fun init(kitParams: HashMap<String, Any>, taskClient: ITaskClient, callback: KitCallback?)

    fun isInit(): Boolean

    fun resetConfig(map: HashMap<String, Any>)
}
