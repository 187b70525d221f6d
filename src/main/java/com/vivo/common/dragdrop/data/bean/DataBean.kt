/*
 * Each field is nullable and defaults to null, so any subset can be set; code and message are
 * read-only, the other eight stay mutable.
 */
package com.vivo.common.dragdrop.data.bean

data class DataBean(
    val code: Int? = null,
    var rid: String? = null,
    val message: String? = null,
    var pkgName: String? = null,
    var operationId: String? = null,
    var intentId: String? = null,
    var intentName: String? = null,
    var params: ParamsBean? = null,
    var serviceId: String? = null,
    var entityName: String? = null,
)
