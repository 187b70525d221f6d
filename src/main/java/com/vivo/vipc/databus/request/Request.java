/*
 * Chained description of one request to a server package and schema, holding a callback mode, an
 * action and the storage name used to exchange data. newCall wraps it in an AsyncCall, whose proxy
 * reads the package-private getters. clear restores the construction defaults, except that package
 * and schema become null.
 */
package com.vivo.vipc.databus.request;

import android.os.Bundle;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import app.databus.CallListener;
import app.databus.PayloadHandler;
import app.databus.ResponseListener;
import core.AppContextProvider;
import util.ProviderUris;

/**
 * 描述发请求数据class
 *
 */
public class Request {
    /**
     * 若收到服务端发回的数据，回调方式同步/异步
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestMode {
        /**
         * REQUEST_ASYNC makes AsyncCall register for notifications without sending; any other mode
         * sends immediately.
         */
        int REQUEST_SYNC = 1;
        int REQUEST_ASYNC = 2;
    }

    /**
     * 同步或异步发送请求的方式选择
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
        /**
         * REQUEST_ONLY stops observing after its first matching reply; LISTEN_ONLY and
         * REQUEST_AND_LISTEN keep listening and react to server NOTIFY_ONLY and NOTIFY_DATA
         * pushes, and LISTEN_ONLY also sends its request on an executor thread.
         */
        int REQUEST_ONLY = 1;
        int LISTEN_ONLY = 2;
        int REQUEST_AND_LISTEN = 3;
    }

    private Request(String serverPkgName, String schema) {
        mServerPkgName = serverPkgName;
        mServerSchema = schema;
    }

    private void reset() {
        mServerPkgName = null;
        mServerSchema = null;
        // The storage name returns to the default rather than null, so getSign still names a
        // storage after reset.
        mSign = AppContextProvider.getDefaultStorageName();
        mTargetPackages = null;
        mMode = RequestMode.REQUEST_SYNC;
        mBundle = null;
        mAction = Action.LISTEN_ONLY;
    }

    public static Request create(String serverPkgName, String schema) {
        ProviderUris.checkStringNotNull(serverPkgName, "serverPkgName can not be null");
        ProviderUris.checkStringNotNull(schema, "serverSchema can not be null");
        return new Request(serverPkgName, schema);
    }

    /**
     * 同步/异步回调方式，默认同步
     */
    public Request setMode(@RequestMode int mode) {
        mMode = mode;
        return this;
    }

    /**
     * 构建一个ResponseListener
     */
    public ResponseListener newCall() {
        // Each call builds a new AsyncCall that shares this Request, so a clear through any call's
        // proxy resets it for all of them.
        return new AsyncCall(this);
    }

    @RequestMode
    int getMode() {
        return mMode;
    }

    /**
     * listener
     */
    public CallListener getListener() {
        return null;
    }

    public Bundle getBundle(){
        return mBundle;
    }

    /**
     * payload Handler
     */
    public PayloadHandler getPayloadHandler() {
        return null;
    }

    /**
     * 发送请求的方式
     */
    @Action
    public int getAction() {
        return mAction;
    }

    String getServerPkgName() {
        TextUtils.isEmpty(mServerPkgName);
        return mServerPkgName;
    }

    String getServerSchema() {
        return mServerSchema;
    }

    String getSign() {
        return mSign;
    }

    ArrayList getTargetPackages() {
        return mTargetPackages;
    }

    void clear() {
        reset();
    }

    @RequestMode
    private int mMode = RequestMode.REQUEST_SYNC;
    @Action
    private int mAction = Action.LISTEN_ONLY;
    private Bundle mBundle;
    private String mServerPkgName;
    private String mServerSchema;
    /**
     * Though named sign, this is the Storage name used both for writing the request and as the
     * storage query parameter.
     */
    private String mSign = AppContextProvider.getDefaultStorageName();
    /**
     * Stays null unless set elsewhere; hasTargetApp treats null as no target app.
     */
    private ArrayList mTargetPackages = null;
}
