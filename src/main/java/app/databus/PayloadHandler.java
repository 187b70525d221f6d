package app.databus;

/**
 * 请求结束处理器, Request.getPayloadHandler() 返回.
 */
public interface PayloadHandler {
}
