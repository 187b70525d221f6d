/*
 * Server side of a Binder interface. The constructor registers this object under
 * IIGatherServer.DESCRIPTOR, asInterface turns a binder into a callable IGatherServer, and
 * onTransact unpacks incoming calls into getDataCenterVersionCode or report, which subclasses
 * supply.
 */
package com.vivo.common.dragdrop.spssdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class GatherServerStub extends Binder implements IGatherServer {
    public GatherServerStub() {
        attachInterface(this, IIGatherServer.DESCRIPTOR);
    }

    public static IGatherServer asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface(IIGatherServer.DESCRIPTOR);
        // A binder from the same process yields the local object, so calls skip parcelling;
        // anything else is wrapped in a GatherServerProxy.
        return (queryLocalInterface == null || !(queryLocalInterface instanceof IGatherServer)) ? new GatherServerProxy(iBinder) : (IGatherServer) queryLocalInterface;
    }

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    protected boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        if (i != 1) {
            if (i == 2) {
                parcel.enforceInterface(IIGatherServer.DESCRIPTOR);
                // Arguments are read as string, int, int, then ArgPack, so the sender must write
                // them in exactly that order; nothing is written to the reply.
                report(parcel.readString(), parcel.readInt(), parcel.readInt(), ArgPack.CREATOR.createFromParcel(parcel));
                return true;
            } else if (i != 1598968902) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                // Interface descriptor request
                parcel2.writeString(IIGatherServer.DESCRIPTOR);
                return true;
            }
        }
        // Transaction code 1 lands here: the reply holds the no-exception marker followed by the
        // version int.
        int dataCenterVersionCode = getDataCenterVersionCode();
        parcel2.writeNoException();
        parcel2.writeInt(dataCenterVersionCode);
        return true;
    }
}
