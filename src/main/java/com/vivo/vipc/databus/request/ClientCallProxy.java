/*
 * Client side of a request/response exchange carried over content-change URIs and a shared
 * Storage. executeRequest marshals the request's Bundle into a Param and stores it under a key
 * built from the server schema. It then notifies a server URI whose query names the schema,
 * storage, key and client sign. The server's reply arrives as a change on the client URI, where
 * onChange filters it by action and sign and hands storage, schema and key to dispatchResponse.
 * dispatchResponse reads the data back on the scheduler's executor and passes it to the
 * subscriber, which also receives a Response.ofError for each failure. registerObserver must run
 * before any reply can be seen; unregisterObserver stops delivery and resets the Request.
 */
package com.vivo.vipc.databus.request;

import android.content.UriMatcher;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vipc.databus.storage.Storage;

import java.util.ArrayList;
import java.util.HashMap;

import app.databus.ResponseHandler;
import core.AppContextProvider;
import com.vivo.common.dragdrop.utils.LogUtils;
import provider.ProviderUtils;
import util.ParcelUtil;
import util.ProviderUris;

/**
 * Runnable lets sendRequest run executeRequest on an executor; the observer is built with a null
 * Handler, so onChange runs directly on the delivering thread instead of being posted.
 */
public class ClientCallProxy extends ContentObserver implements Runnable {
    /**
     * ClientCallProxyImp ClientCallProxyImp 继承ContentObserver
     */
    ClientCallProxy(ResponseHandler subscriber, Request request) {
        super(null);
        // A null subscriber falls back to the shared ResponseHandler instance, so notifyError and
        // dispatchResponse need no null check.
        mSubscriber = subscriber == null ? ResponseHandler.getInstance() : subscriber;
        mRequest = request;

        // 初始化Client clientSign
        mClientSign = ProviderUris.createSign(request.getServerSchema());
        mAction = request.getAction();
        // 组装mClientUri： serverPkgName + .vipc/clientSchema
        mClientUri = ProviderUris.buildUri(authority = request.getServerPkgName() + ".vipc", request.getServerSchema(), "data_bus_client").build();
        // Only this exact authority and path map to code 1; onChange drops every other URI.
        uriMatcher.addURI(mClientUri.getAuthority(), mClientUri.getPath(), 1);
    }

    /**
     * build param
     */
    private Param buildParam(Request request) {
        HashMap headers = new HashMap();
        headers.put("version", "bus/1.0.0");

        request.getListener();
        // data is null here, so the payload travels only in the request's Bundle.
        return Param.create(headers, null, request.getBundle());
    }

    /**
     * Schema sign
     */
    private boolean isSignMatch(String sign) {
        // TextUtils.equals treats two nulls as equal, but onChange has already rejected an empty
        // sign before calling this.
        return TextUtils.equals(sign, mClientSign);
    }

    private void dispatchResponse(final String storageName, final String authority, final String schema, final String keyword, final String action) {
        // Storage reads and the subscriber callback run on the scheduler's executor, not on the
        // thread that delivered onChange.
        AppContextProvider.getScheduler().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("Client_CallProxy", "client onReceive authority=" + authority + ", schema=" + schema + ", action=" + action + ", keyword=" + keyword + " , storage=" + storageName + ", mClientUri=" + mClientUri + ", mAction=" + mAction + ", mRequest=" + mRequest + ", obj=" + ClientCallProxy.this);
                Storage storage = AppContextProvider.getStorage(storageName);
                if (storage == null) {
                    String message = "client onReceive Schema=" + schema + ", storage=" + storageName + " not found";
                    ClientCallProxy.this.notifyError(Response.Code.TAKE_DATA_ERROR, message);
                    return;
                }
                // A byte payload takes precedence: the Bundle form is read only when query returns
                // null, and an error is reported when neither form exists.
                byte[] result = storage.query(authority, schema, keyword);
                Bundle complexData = null;
                if (result == null) {
                    complexData = storage.queryComplex(authority, schema, keyword);
                    if (complexData == null) {
                        String errorMsg = "client onReceive resultData=null&&complexData=null , storage=" + storageName + ", authority=" + authority + ", schema=" + schema + ", keyword=" + keyword;
                        ClientCallProxy.this.notifyError(Response.Code.TAKE_DATA_ERROR, errorMsg);
                        return;
                    }
                }

                Response response = null;
                if (result != null) {
                    // Bytes hold a parcelled Response; a Bundle is wrapped by Response.ofBundle,
                    // whose code stays 0, which is SUCCESS.
                    response = (Response) ParcelUtil.unmarshall(Response.class, result);
                } else if (complexData != null) {
                    response = Response.ofBundle(complexData);
                }

                if (response == null) {
                    String errorMsg = "client onReceive response=null storage=" + storageName + ", authority=" + authority + ", schema=" + schema + ", keyword=" + keyword;
                    ClientCallProxy.this.notifyError(Response.Code.TAKE_DATA_ERROR, errorMsg);
                    return;
                }

                // Exceptions from the subscriber are logged and swallowed so they do not escape
                // into the executor.
                try {
                    mSubscriber.onResponse(response);

                } catch (Throwable th) {
                    LogUtils.e("Client_CallProxy", "client handle response onReceive exception: " + th.getMessage());
                }

            }
        });
    }

    /**
     * 真正执行请求
     */
    private void executeRequest() {
        LogUtils.d("Client_CallProxy", "realExecuteRequest");
        // The request's sign names the Storage to write into; it starts as the default storage
        // name.
        Storage storage = AppContextProvider.getStorage(mRequest.getSign());
        if (storage == null) {
            String errorMsg = "client serverSchema=" + mRequest.getServerSchema() + ", can't not find storage " + mRequest.getSign();
            notifyError(Response.Code.PUT_DATA_ERROR, errorMsg);
            finish(1);
            return;
        }

        Param param = buildParam(mRequest);
        Bundle bundle = param.getBundle();
        byte[] data = null;
        try {
            // If marshalling throws, data stays null and the request falls back to insertComplex
            // with the Bundle read before clear(), which is why getBundle is called first.
            data = ParcelUtil.marshall(param);
            param.clear();
        } catch (Exception e) {
            LogUtils.e("Client_CallProxy", "client run exception=" + e.getMessage());
        }

        // Built with the same ProviderUris.createSign call on the schema that produced
        // mClientSign.
        String keyWord = ProviderUris.createSign(mRequest.getServerSchema());
        boolean result;
        if (data != null) {
            // put data into storage
            result = storage.insert(authority, mRequest.getServerSchema(), keyWord, data);
        } else {
            result = storage.insertComplex(authority, mRequest.getServerSchema(), keyWord, bundle);
        }
        if (!result) {
            // storage put data failure
            String errorMsg = "client put failure serverSchema=" + mRequest.getServerSchema() + ", storage=" + mRequest.getSign() + ", result=" + result;
            notifyError(Response.Code.PUT_DATA_ERROR, errorMsg);
            finish(1);
            return;
        }

        // build server uri
        Uri uri = ProviderUris.buildUri(authority, mRequest.getServerSchema(), "data_bus_server")
                .appendQueryParameter("schema", mRequest.getServerSchema())
                .appendQueryParameter("storage", mRequest.getSign())
                .appendQueryParameter("keyword", keyWord)
                .appendQueryParameter("sign", mClientSign)
                .build();
        LogUtils.d("Client_CallProxy", "client send request data success. notify serverUri=" + uri + ", mRequest=" + mRequest);
        // The server learns of the request only through this change notification; its query says
        // where the data sits and carries the sign that onChange later compares on a RETURN_DATA
        // reply.
        AppContextProvider.notifyChange(AppContextProvider.getContext(), uri);
        finish(2);
    }

    void sendRequest() {
        // LISTEN_ONLY requests run executeRequest on the scheduler's executor through run(); every
        // other action runs it on the calling thread, including re-sends triggered from onChange.
        if (mRequest.getAction() == Request.Action.LISTEN_ONLY) {
            AppContextProvider.getScheduler().getExecutor().execute(this);
        } else {
            executeRequest();
        }
    }

    public boolean isProviderAvailable() {
        return ProviderUtils.isProviderExists(AppContextProvider.getContext(), authority);
    }

    public boolean hasTargetApp() {
        // A null list yields false; otherwise the server package must appear in it.
        ArrayList apps = mRequest.getTargetPackages();
        if (apps ==null ) {
            return false;
        }
        return apps.contains(mRequest.getServerPkgName());
    }

    public void notifyError(int errorCode, String errorMessage) {
        LogUtils.e("Client_CallProxy", "onCallErrorResponse errorMsg=" + errorMessage);
        try {
            // Error responses carry no data; subscriber exceptions are logged, not rethrown.
            mSubscriber.onResponse(Response.ofError(errorCode, errorMessage));
        } catch (Throwable th) {
            LogUtils.e("Client_CallProxy", "client handle response onCallErrorResponse exception: " + th.getMessage());
        }
    }

    public void finish(int type) {
        mRequest.getPayloadHandler();
    }


    public void registerObserver() {
        AppContextProvider.registerContentObserver(mClientUri, false, this);
        LogUtils.d("Client_CallProxy", "client register observer for mClientUri=" + mClientUri + ", obj=" + this);
    }

    void unregisterObserver() {
        // mRequest.clear() resets the shared Request to its defaults: null package and schema,
        // LISTEN_ONLY action and sync mode.
        AppContextProvider.unregisterContentObserver(this);
        mRequest.clear();
        LogUtils.d("Client_CallProxy", "client unRegister observer for mClientUri=" + mClientUri + ", obj=" + this);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // UriMatcher compares authority and path segments only, so a client URI with any query
        // parameters still matches.
        if (uriMatcher.match(uri) == -1) {
            return;
        }
        String authority = uri.getAuthority();
        String schema = uri.getQueryParameter("schema");
        String action = uri.getQueryParameter("action");
        String sign = uri.getQueryParameter("sign");
        String storage = uri.getQueryParameter("storage");
        String keyword = uri.getQueryParameter("keyword");

        // log an error if schema, sign, action or storage is empty
        if (TextUtils.isEmpty(schema) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(action) || TextUtils.isEmpty(storage)) {
            LogUtils.e("Client_CallProxy", "client  onchange error param schema=" + schema + ", sign=" + sign + ", action=" + action + " , storage=" + storage + ", mClientUri=" + mClientUri + ", obj=" + this);
            return;
        }
        // A missing keyword falls back to the sign: a URI with sign=x and no keyword reads storage
        // key x.
        if (TextUtils.isEmpty(keyword)) {
            keyword = sign;
        }

        /*
         *  server notifications are only handled in listening actions, otherwise ignored
         */
        if (TextUtils.equals(action, "NOTIFY_ONLY")) { // server notify client, client need request again
            if (mAction == Request.Action.LISTEN_ONLY || mAction == Request.Action.REQUEST_AND_LISTEN) {
                LogUtils.d("Client_CallProxy", "client onChange NOTIFY_ONLY, ready request again");
                sendRequest();
            }
            return;
        } else if (TextUtils.equals(action, "NOTIFY_DATA")) {
            // Unlike RETURN_DATA, NOTIFY_DATA is not checked against mClientSign, so any push on
            // this URI reaches a listening client.
            if (mAction == Request.Action.LISTEN_ONLY || mAction == Request.Action.REQUEST_AND_LISTEN) {
                dispatchResponse(storage, authority, schema, keyword, "NOTIFY_DATA");
            }
            return;
        } else if (TextUtils.equals(action, "RETURN_DATA")) {
            // RETURN_DATA is accepted only with the sign this proxy created; a mismatched sign
            // falls through to the refusal log below.
            if (isSignMatch(sign)) {
                // server return data to client
                dispatchResponse(storage, authority, schema, keyword, "RETURN_DATA");
                // A REQUEST_ONLY client stops observing after its first reply; dispatchResponse
                // already holds its storage, schema and keyword as parameters, so the reset of
                // mRequest does not change what it reads.
                if (mAction == Request.Action.REQUEST_ONLY) {
                    unregisterObserver();
                }
                return;
            }
        }

        // refuse server action
        LogUtils.e("Client_CallProxy", "client onChange refuse!! mClientInitSign=" + mClientSign + ", receive server sign=" + sign + ", mReqAction=" + mAction + ", notifyAction=" + action + ", obj=" + this);
    }

    @Override
    public void run() {
        // Entry point when sendRequest hands this proxy to the executor.
        executeRequest();
    }

    /**
     * Starts with NO_MATCH, the -1 that onChange tests for; the constructor adds mClientUri as
     * code 1.
     */
    private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private String mClientSign = null;
    private int mAction; // request action
    private Request mRequest;
    private ResponseHandler mSubscriber;
    private Uri mClientUri;
    /**
     * Server package name plus ".vipc"; AsyncCall also reads it for its error message.
     */
    protected String authority;
}
