// Stand-in for vivo's device identifier service client (com.vivo.identifier.IdentifierManager):
// the GUID is the device's Settings.Secure ANDROID_ID ("" when unset).
package com.vivo.identifier;

import android.content.Context;
import android.provider.Settings;

public final class IdentifierManager {
    private IdentifierManager() {}

    public static String getGUID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
