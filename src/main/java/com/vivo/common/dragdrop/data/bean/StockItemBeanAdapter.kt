package com.vivo.common.dragdrop.data.bean

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class StockItemBeanAdapter : TypeAdapter<StockItemBean>() {

    override fun read(reader: JsonReader): StockItemBean {
        reader.beginObject()
        var stockNum = ""
        var stockName = ""
        var stockMarket = ""
        while (reader.hasNext()) {
            // Unknown keys are skipped, and a missing key leaves its field empty.
            when (reader.nextName()) {
                "stockNum" -> stockNum = reader.nextString() ?: ""
                "stockName" -> stockName = reader.nextString() ?: ""
                "stockMarket" -> stockMarket = reader.nextString() ?: ""
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return StockItemBean(stockNum, stockName, stockMarket)
    }

    override fun write(writer: JsonWriter, value: StockItemBean?) {
        writer.beginObject()
        // Output keys are code, name and market, not the stockNum-style keys read() matches. A
        // null value writes an object of three empty strings.
        writer.name("code").value(value?.stockNum ?: "")
        writer.name("name").value(value?.stockName ?: "")
        writer.name("market").value(value?.stockMarket ?: "")
        writer.endObject()
    }

}
