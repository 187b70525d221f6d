package app.databus;

/**
 * 请求回调监听, Request.getListener() 返回.
 */
public interface CallListener {
}
