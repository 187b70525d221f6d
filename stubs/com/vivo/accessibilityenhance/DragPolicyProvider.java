// Stand-in for the accessibility-enhance app's policy provider
// (content://vivo.accessibilityenhance.config.policy): call METHOD_GLOBAL_DRAG_DROP_SUPPORT answers
// isAllowed=false for a press in an app of its blocked set (extra currentPackageName), else true.
package com.vivo.accessibilityenhance;

import android.os.Bundle;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import standin.StandInProvider;

public class DragPolicyProvider extends StandInProvider {
    public static final String AUTHORITY = "vivo.accessibilityenhance.config.policy";
    public static final Set<String> blocked = new CopyOnWriteArraySet<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"METHOD_GLOBAL_DRAG_DROP_SUPPORT".equals(method) || extras == null) {
            return null;
        }
        Bundle result = new Bundle();
        result.putBoolean("isAllowed", !blocked.contains(extras.getString("currentPackageName")));
        return result;
    }
}
