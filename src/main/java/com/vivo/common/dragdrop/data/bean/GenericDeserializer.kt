/*
 * Gson deserializer for values that arrive as JSON text inside a string: it reads the string,
 * parses it, then maps the parsed tree to the target type.
 */
package com.vivo.common.dragdrop.data.bean

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser

import java.lang.reflect.Type

class GenericDeserializer<T> : JsonDeserializer<T> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): T? {
        // Expects a string primitive holding encoded JSON, such as "{\"a\":1}".
        val content = json.asString

        // 处理空内容或"null"字符串的情况
        if (content.isNullOrEmpty() || content == "null") {
            return null
        }

        // Parsing turns text like "[1,2]" into a real JSON array the context can map to typeOfT.
        val jsonElement = JsonParser.parseString(content)
        return context.deserialize<T>(jsonElement, typeOfT)
    }
}
