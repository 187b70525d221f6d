/*
 * Mutable holder of a request id and an IntentionService list, both empty until assigned.
 */
package com.vivo.intentservice.bean

class TransIslandIntentionBean {
    var reqId = ""
    var mServiceInfo: List<IntentionService> = ArrayList()
}
