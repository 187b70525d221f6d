package agent

import android.content.Context

/**
 * Holds the host app's context for the kit's modules. AgentDispatcher.init sets it before any
 * module is made.
 */
object GptAgentHost {
    private lateinit var hostContext: Context

    fun init(context: Context) {
        hostContext = context
    }

    fun getContext(): Context = hostContext

    fun getAppContext(): Context = hostContext.applicationContext

    /**
     * Called when a chat is reset or its listener removed. The host keeps no chat state, and the
     * context stays.
     */
    fun reset() {}
}
