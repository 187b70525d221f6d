/*
 * Looks up the "data_gather_server" binder through ServiceManager, wraps it with
 * GatherServerStub.asInterface and caches the result in one shared instance. getGatherServer
 * returns the cached interface, or else runs a new lookup. Failed lookups keep being retried only
 * for 5000 ms of uptime after the first attempt; after that null is returned without querying. A
 * death recipient linked to the found binder clears the cache, the timing clock and the link flag,
 * so the next call starts the lookup and its 5000 ms window again.
 */
package com.vivo.common.dragdrop.spssdk;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;

import com.vivo.common.dragdrop.utils.LogUtils;

class GatherServerBinderMgr {
    private final String tag = "GatherServerBinderMgr";
    /**
     * Set before the link attempt and cleared if linking throws or the binder dies, so at most one
     * recipient is linked per live binder.
     */
    private boolean deathLinked = false;

    /**
     * volatile because getGatherServer reads it without the lock while binderDied clears it under
     * the lock.
     */
    private volatile IGatherServer server;
    /**
     * Uptime in ms of the first lookup since start or since the last binder death; 0 means no
     * lookup has happened yet.
     */
    private long firstCheckTime = 0;
    /**
     * Becomes true on a successful lookup or when the 5000 ms window runs out; together with a
     * null server it makes fetchGatherServer return at once.
     */
    private boolean checkedService = false;

    private final BinderDeathRecipient deathRecipient = new BinderDeathRecipient();

    /**
     * The holder class is initialized only on the first getInstance call, and the JVM runs that
     * initialization once even with concurrent callers.
     */
    private static abstract class InstanceHolder {
        public static final GatherServerBinderMgr instance = new GatherServerBinderMgr();
    }

    private GatherServerBinderMgr() {
    }

    public static GatherServerBinderMgr getInstance() {
        return InstanceHolder.instance;
    }

    private IGatherServer fetchGatherServer() {

        // Once the service was found or the lookup timed out, stop querying until the binder dies
        if (checkedService && server == null) {
            return null;
        }

        if (0 == firstCheckTime) {
            firstCheckTime = SystemClock.uptimeMillis();
        }

        // checkService returns null straight away when the service is not registered, so each call
        // costs one query and never waits for the service.
        IBinder binder = ServiceManager.checkService("data_gather_server");

        if (binder != null) {
            checkedService = true;
            linkToDeath(binder);
            server = GatherServerStub.asInterface(binder);
        } else {
            LogUtils.w(tag, "Can not get data_gather_server");
            final long timeoutUtimeMillis = 5000;
            // Example: first lookup at uptime 10000; a failure at 14000 leaves the flag false, so
            // the next call queries again; a failure at 15001 gives 5001 > 5000, which sets the
            // flag, and later calls return null until a binder death resets it.
            if (SystemClock.uptimeMillis() - firstCheckTime > timeoutUtimeMillis) {
                checkedService = true;
                LogUtils.e(tag, "We've tried checking data_gather_server for " + timeoutUtimeMillis + "ms.");
            }
        }

        return server;
    }

    private void linkToDeath(IBinder binder) {
        synchronized (this) {
            if (!deathLinked) {
                deathLinked = true;
                try {
                    binder.linkToDeath(deathRecipient, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    deathLinked = false;
                }
            }
        }
    }

    /**
     * 获取 Gather Server
     * 
     * @return gather server interface，如未获取到，将返回null
     */
    public IPerfGatherServer getGatherServer() {
        // Only a null cache reaches fetchGatherServer, which takes no lock, so concurrent first
        // calls may each query; deathLinked still keeps the death link to one.
        return server != null ? server : fetchGatherServer();
    }

    private class BinderDeathRecipient implements IBinder.DeathRecipient {

        @Override
        public void binderDied() {
            LogUtils.e(tag, "Data Gather Server has died");
            // Clearing all four fields together restores the never-looked-up state, so the next
            // getGatherServer queries again and the timeout window restarts from 0.
            synchronized (GatherServerBinderMgr.this) {
                deathLinked = false;
                server = null;
                checkedService = false;
                firstCheckTime = 0;
            }
        }
    }

}
