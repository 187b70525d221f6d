/*
 * Holds service fields that Gson maps from snake_case JSON keys. Every field is nullable and
 * defaults to null, so any key missing from the JSON stays null.
 */
package com.vivo.common.dragdrop.data.bean

import com.google.gson.annotations.SerializedName

/**
 * serverSite is the only numeric field; every other key is read as a string.
 */
data class BuriedBean(
    @SerializedName("server_site")
    var serverSite: Int? = null,
    @SerializedName("server_app")
    var serverApp: String? = null,
    @SerializedName("server_name")
    var serverName: String? = null,
    @SerializedName("server_id")
    var server_id: String? = null,
    @SerializedName("is_top")
    var isTop: String? = null,
    @SerializedName("server_status")
    var serverStatus: String? = null,
    @SerializedName("request_id")
    var requestId: String? = null,
    @SerializedName("service_id")
    var serviceId: String? = null
)
