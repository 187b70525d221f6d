/*
 * Converts StockItemBean to and from JSON for Gson. Reading walks one object key by key and keeps
 * the three fields it recognises. Writing always emits all three fields, under the keys code, name
 * and market.
 */
package com.vivo.common.dragdrop.data.bean

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class StockItemBeanAdapter : TypeAdapter<StockItemBean>() {

    override fun read(reader: JsonReader): StockItemBean {
        reader.beginObject()
        var stockNum = ""
        var stockName = ""
        var stockMarket = ""
        while (reader.hasNext()) {
            // Unknown keys are skipped, and a missing key or a null leaves its field empty.
            when (reader.nextName()) {
                "stockNum" -> stockNum = nextStringOrEmpty(reader)
                "stockName" -> stockName = nextStringOrEmpty(reader)
                "stockMarket" -> stockMarket = nextStringOrEmpty(reader)
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return StockItemBean(stockNum, stockName, stockMarket)
    }

    /**
     * Consumes a JSON null so the reader moves past it, and gives an empty string instead;
     * otherwise nextString also returns a number token as its text.
     */
    private fun nextStringOrEmpty(reader: JsonReader): String {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return ""
        }
        return reader.nextString()
    }

    override fun write(writer: JsonWriter, value: StockItemBean?) {
        // A null bean is written as an object holding three empty strings.
        writer.beginObject()
        writer.name("code").value(value?.stockNum ?: "")
        writer.name("name").value(value?.stockName ?: "")
        writer.name("market").value(value?.stockMarket ?: "")
        writer.endObject()
    }

}
