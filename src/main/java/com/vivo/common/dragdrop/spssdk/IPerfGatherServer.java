/*
 * Declares the version query and the event report call, together with the Binder transaction codes
 * the proxy sends for each; the codes count up from IBinder.FIRST_CALL_TRANSACTION and must match
 * what the receiving side expects.
 */
package com.vivo.common.dragdrop.spssdk;

import android.os.IBinder;
import android.os.RemoteException;

public interface IPerfGatherServer extends IIGatherServer {

    public static final int TRANSACTION_getDataCenterVersionCode = (IBinder.FIRST_CALL_TRANSACTION + 0);
    public static final int TRANSACTION_report = (IBinder.FIRST_CALL_TRANSACTION + 1);

    public int getDataCenterVersionCode() throws RemoteException;

    public void report(String appTag, int eventId, int serialNum, ArgPack args)
            throws RemoteException;
}
