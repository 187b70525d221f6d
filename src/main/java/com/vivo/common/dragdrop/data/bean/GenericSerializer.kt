/*
 * Serializes any value as a JSON string primitive holding that value's own JSON text, using a new
 * default Gson on each call.
 */
package com.vivo.common.dragdrop.data.bean

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class GenericSerializer<T : Any?> : JsonSerializer<T> {
    override fun serialize(src: T?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        val gson = Gson()
        return gson.toJsonTree(gson.toJson(src))
    }
}
