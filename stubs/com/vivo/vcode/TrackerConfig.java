// Stand-in for the vcode analytics SDK's configuration (com.vivo.vcode.TrackerConfig): keeps the
// application, the identifier source and the switches that EventTransferProxy reads.
package com.vivo.vcode;

import android.app.Application;

import com.vivo.vcodeimpl.identifier.IIdentifier;

public final class TrackerConfig {
    static volatile Application sApplication;
    static volatile IIdentifier sIdentifier;
    static volatile boolean sUseEip;
    static volatile boolean sEnabled = true;

    private TrackerConfig() {}

    public static void init(Application application, boolean debug, IIdentifier identifier) {
        sApplication = application;
        sIdentifier = identifier;
    }

    public static void setUseEip(boolean useEip) {
        sUseEip = useEip;
    }

    public static void setTrackerEnable(boolean enable) {
        sEnabled = enable;
    }

    public static boolean isTrackerEnable() {
        return sEnabled;
    }
}
