/*
 * Resolves host names for OkHttp through Dns.SYSTEM. getInstance ignores its context and always
 * returns one shared instance.
 */
package com.vivo.ai.gpt.kit.websocket

import android.content.Context
import java.net.InetAddress
import okhttp3.Dns

/** The kit's DNS for OkHttp: the system resolver. */
class OkHttpDns private constructor() : Dns {
    override fun lookup(hostname: String): List<InetAddress> = Dns.SYSTEM.lookup(hostname)

    companion object {
        private val instance = OkHttpDns()

        @JvmStatic
        fun getInstance(context: Context): OkHttpDns = instance
    }
}
