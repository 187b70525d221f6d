package com.vivo.tipshelper.callback;

/**
 * Stand-in for the tips helper SDK's (com.vivo.tipshelper) result callback. A single-method Java
 * interface, so Kotlin callers can pass a lambda.
 */
public interface CallBack<T> {
    void callback(T result);
}
