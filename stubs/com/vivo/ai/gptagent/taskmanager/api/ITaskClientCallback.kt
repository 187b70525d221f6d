package com.vivo.ai.gptagent.taskmanager.api

import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse

/** Stands in for the GptAgent task-manager SDK's answer callback. */
interface ITaskClientCallback {
    fun onSuccess(res: TaskResponse)

    fun onFail(error: String, res: TaskResponse)
}
