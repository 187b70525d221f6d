/*
 * Base Android service that gives each binding client one binder, which is created and attached to
 * the service along with the instance, and marks that binder unbound when a client unbinds.
 */
package com.vivo.easytransfer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import binder.EasyTransferBinder;

public abstract class EasyTransferService extends Service {

    private static final String TAG = "EasyTransferService ";

    private EasyTransferBinder mBinder = new EasyTransferBinder();

    public EasyTransferService (){
        mBinder.attachService(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The flag is set before delegating to the superclass; the binder itself stays attached to
        // this service.
        mBinder.isUnbound = true;
        return super.onUnbind(intent);
    }

}
