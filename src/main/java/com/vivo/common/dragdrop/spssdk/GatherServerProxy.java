/*
 * Client-side proxy that turns the two calls into Binder transactions on the wrapped remote
 * IBinder, using the transaction codes declared in IPerfGatherServer. getDataCenterVersionCode is
 * a blocking round trip that reads an exception header and then an int from the reply. report
 * writes its arguments into a one-way transaction that has no reply. Parcels taken from the pool
 * are recycled in finally blocks, so they are returned even when transact throws.
 */
package com.vivo.common.dragdrop.spssdk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class GatherServerProxy implements IGatherServer {

    private final IBinder remote;

    public GatherServerProxy(android.os.IBinder remote) {
        this.remote = remote;

    }

    @Override
    public android.os.IBinder asBinder() {
        return null;
    }

    @Override
    public int getDataCenterVersionCode() throws RemoteException {
        int result = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(IPerfGatherServer.TRANSACTION_getDataCenterVersionCode, data, reply, 0);
            // readException rethrows any exception the remote side wrote into the reply, so the
            // int is read only after a normal return.
            reply.readException();
            result = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public void report(String appTag, int eventId, int serialNum, ArgPack args)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = null;
        try {
            // The write order of token, tag, event id, serial number and packed arguments must
            // match the order in which the receiving side reads them.
            data.writeInterfaceToken("com.vivo.statistics2.perf.GatherServer");
            data.writeString(appTag);
            data.writeInt(eventId);
            data.writeInt(serialNum);
            args.writeToParcel(data, 0);
            // FLAG_ONEWAY makes transact return without waiting for the remote side, so no reply
            // parcel is filled and remote exceptions do not come back to the caller.
            remote.transact(IPerfGatherServer.TRANSACTION_report, data, reply,
                    IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

}
