/*
 * Builds a new OkHttpClient on each invoke, with 30 s connect and 60 s read timeouts and a pool
 * keeping up to 3 idle connections for 5 minutes.
 */
package com.vivo.ai.gpt.kit.http

import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

private object HttpImplOkHttpClient : () -> OkHttpClient {
    override fun invoke(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(3, 5, TimeUnit.MINUTES))//设置连接池
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }
}
