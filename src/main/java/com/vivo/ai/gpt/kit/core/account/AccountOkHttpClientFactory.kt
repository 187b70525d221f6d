/*
 * Builds a new OkHttp client on each invocation, with a 30-second connect timeout, a 60-second
 * read timeout and a pool of at most three idle connections kept five minutes.
 */
package com.vivo.ai.gpt.kit.core.account

import java.util.concurrent.TimeUnit

import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

object AccountOkHttpClientFactory : () -> OkHttpClient{
    override operator fun invoke(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(3, 5, TimeUnit.MINUTES))
            .readTimeout(60,TimeUnit.SECONDS)
            .build()
    }
}
