package com.vivo.ai.gptagent.taskmanager.client

import android.content.Context

/**
 * Stands in for the GptAgent task-manager SDK's connection to the agent app: gives the client of
 * the agent app installed on this device, or null when there is none. The agent app (a host) is
 * put in place by start.Hosts.
 */
object TaskClients {
    @Volatile
    private var agent: ITaskClient? = null

    /** Called by the host that plays the agent app; null removes it. */
    @JvmStatic
    fun install(client: ITaskClient?) {
        agent = client
    }

    @JvmStatic
    fun get(context: Context): ITaskClient? = agent
}
