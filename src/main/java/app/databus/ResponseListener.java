package app.databus;

/**
 * 数据响应监听.
 *
 */
public interface ResponseListener {

    /**
     * 响应开始.
     */
    void onStart();

    /**
     * 响应回调.
     * @param responseHandler 响应处理器.
     */
    void onResponse(ResponseHandler responseHandler);
}
