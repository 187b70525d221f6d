/*
 * Abstract receiver of databus Response objects, with a lazily created shared default whose
 * onResponse ignores every response.
 */
package app.databus;

import com.vivo.vipc.databus.request.Response;

/**
 * 数据响应处理器.
 *
 */
public abstract class ResponseHandler {
    private static ResponseHandler sInstance;

    /**
     * Creates the default instance on the first call and returns that same instance afterwards.
     */
    public static ResponseHandler getInstance() {
        if (sInstance == null) {
            sInstance = new ResponseHandler() {
                @Override
                public void onResponse(Response response) {
                }
            };
        }
        return sInstance;
    }

    public abstract void onResponse(Response response);
}
