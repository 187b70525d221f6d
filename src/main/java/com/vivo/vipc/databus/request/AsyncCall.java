/*
 * Adapts a Request to the ResponseListener callbacks. onResponse builds a ClientCallProxy for the
 * supplied handler, checks that the server side can be reached and registers the proxy as a
 * content observer. For any mode other than REQUEST_ASYNC it then sends the request at once.
 * onStart removes the observer of the last proxy built.
 */
package com.vivo.vipc.databus.request;

import app.databus.ResponseHandler;
import app.databus.ResponseListener;
import com.vivo.common.dragdrop.utils.LogUtils;

public class AsyncCall implements ResponseListener {

    private Request mRequest;
    private ClientCallProxy proxy;

    AsyncCall(Request request) {
        mRequest = request;
    }

    @Override
    public void onStart() {
        // proxy stays null until onResponse has run, so an earlier onStart does nothing;
        // unregistering also resets the shared Request through ClientCallProxy.unregisterObserver.
        if (proxy != null) {
            proxy.unregisterObserver();// call onstart unregister observer
        }
    }

    @Override
    public void onResponse(ResponseHandler subscriber) {
        LogUtils.d("AsyncCallImp", "client onSubscribe subscriber=" + subscriber + ", mRequest=" + mRequest);

        proxy = new ClientCallProxy(subscriber, mRequest);
        // do some check
        if (!proxy.isProviderAvailable() && !proxy.hasTargetApp()) {
            proxy.notifyError(Response.Code.UNKNOW_TARGET_APP, "client can't not find target VipcProvider for " + proxy.authority);
            proxy.finish(1);
            return;
        }
        // register databus observer
        proxy.registerObserver();
        // In async mode the observer stays registered and waits for server notifications without
        // writing a request.
        if (mRequest.getMode() == Request.RequestMode.REQUEST_ASYNC) {
            LogUtils.d("AsyncCallImp", "client onSubscribe start listening!!!");
            proxy.finish(2);
            return;
        }
        proxy.sendRequest();
    }
}
