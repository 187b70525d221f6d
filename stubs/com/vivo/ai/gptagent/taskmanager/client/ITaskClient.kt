package com.vivo.ai.gptagent.taskmanager.client

import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback

/**
 * Stands in for the GptAgent task-manager SDK's client: the channel through which the kit hands a
 * TaskRequest to the agent app and gets its TaskResponse back.
 */
interface ITaskClient {
    fun send(request: TaskRequest, callback: ITaskClientCallback)
}
