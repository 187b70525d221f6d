package com.vivo.dragdrop.strategy;

import android.os.Bundle;

/**
 * Each callback takes a Bundle plus an int type code; this interface fixes no values for those
 * codes.
 */
public interface DragDropStrategy {

    //执行策略
    public void begin();

    //dc回调方法
    /**
     * 分发拖拽事件
     * @param bundle 数据
     * @param type 事件类型
     */
    public void dispatchEvent(Bundle bundle, int type);

    //传递控制器数据
    public void onDataReceived(Bundle bundle);

    /**
     * 拖拽消费
     * @param bundle 数据
     * @param type 事件类型
     * @return true：消费，false：未消费
     */
    public boolean tryConsume(Bundle bundle, int type);

    public void handleRequest(Bundle bundle, int type);

    public boolean isReady();

    public void updateState(Bundle bundle);

    public void release();
}
