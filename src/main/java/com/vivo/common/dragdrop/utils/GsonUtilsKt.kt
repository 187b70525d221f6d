/*
 * Provides Kotlin extension shortcuts that delegate to GsonUtils, plus two helpers that build a
 * card query string and an org.json object from the serialized form.
 */
package com.vivo.common.dragdrop.utils

import com.vivo.common.dragdrop.data.bean.StockItemBean
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

internal fun <T> T.toJson(): String {
    return GsonUtils.toJson(this)
}

internal fun <T> List<T>.toJson(): String {
    return GsonUtils.toJson(this)
}

internal inline fun <reified T> String.fromJson(): T? {
    return GsonUtils.fromJson(this, T::class.java)
}

internal inline fun <reified T> String.fromJsonToList(default: List<T> = listOf()): List<T> {
    // The anonymous TypeToken captures List<T> with the reified T, so Gson knows the element type.
    // Any parse failure falls back to default, an empty list unless one is given.
    return GsonUtils.fromJson<List<T>>(this, object : TypeToken<List<T>>() {}.type) ?: default
}


fun List<StockItemBean>.toCardParams(): String {
    // The serialized JSON array is passed through encode before it becomes the cardData query
    // value.
    return "/?cardData=${this.toJson().encode()}"
}

/**
 * JSONObject throws JSONException when the JSON is not an object, for example when a List is
 * serialized to an array.
 */
fun <T> T.toJSONObject(): JSONObject {
    return JSONObject(this.toJson())
}
