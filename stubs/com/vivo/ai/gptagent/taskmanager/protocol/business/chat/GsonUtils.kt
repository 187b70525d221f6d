package com.vivo.ai.gptagent.taskmanager.protocol.business.chat

import com.google.gson.Gson
import java.lang.reflect.Type

/** Stands in for the GptAgent task-manager SDK's JSON helper (Gson, both ways). */
object GsonUtils {
    private val gson = Gson()

    fun toJson(obj: Any?): String = gson.toJson(obj)

    fun <T> fromJson(json: String?, type: Type): T = gson.fromJson(json, type)
}
