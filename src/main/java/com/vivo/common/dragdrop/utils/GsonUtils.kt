/*
 * Routes all JSON conversion through one shared Gson instance that carries a custom adapter for
 * StockItemBean. Both fromJson overloads catch any parse or type error, log it together with the
 * input, and return null. toJson lets errors propagate. StringAdapter is a separate TypeAdapter
 * that carries a String as embedded raw JSON rather than as a quoted string.
 */
package com.vivo.common.dragdrop.utils

import com.android.internal.annotations.Keep
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.vivo.common.dragdrop.data.bean.StockItemBean
import com.vivo.common.dragdrop.data.bean.StockItemBeanAdapter
import java.lang.reflect.Type

object GsonUtils {

    private const val TAG = "GsonUtils"
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(StockItemBean::class.java, StockItemBeanAdapter())
        .create()

    fun <T> fromJson(
        json: String,
        classOfT: Class<T>
    ): T? {
        return try {
            gson.fromJson(json, classOfT)
        } catch (t: Throwable) {
            LogUtils.e(TAG, "fromJson error: $classOfT json: $json", t)
            null
        }
    }

    /**
     * This overload takes a Type, so generic targets such as List<T> keep their element type,
     * which a plain Class cannot carry.
     */
    fun <T> fromJson(
        json: String,
        typeOfT: Type?
    ): T? {
        return try {
            gson.fromJson<T>(json, typeOfT)
        } catch (t: Throwable) {
            LogUtils.e(TAG, "fromJson error: $typeOfT json: $json", t)
            null
        }
    }

    fun toJson(obj: Any?): String {
        return gson.toJson(obj)
    }


    @Keep
    class StringAdapter : TypeAdapter<String>() {
        private val gson = Gson()
        override fun write(out: JsonWriter?, value: String?) {
            // The value is parsed and written as a JSON tree, so the text {"a":1} is emitted as an
            // object, not a quoted string. Text that is not valid JSON makes the parse throw.
            gson.getAdapter(JsonElement::class.java).write(out, JsonParser.parseString(value))
        }

        override fun read(reader: JsonReader?): String {
            // Any JSON value is read and returned in compact form, so reading { "a": 1 } yields
            // the string {"a":1}.
            return (gson.getAdapter(JsonElement::class.java).read(reader) as JsonElement).toString()
        }
    }
}
