// Stand-in for the drag-drop framework's module version table
// (com.vivo.vdragdrop.constant.FrameworkVersionConstant), which the app reads by reflection. It
// holds the versions it is given (start.Hosts fills in the modules the phone has).
package com.vivo.vdragdrop.constant;

import java.util.HashMap;
import java.util.Map;

public final class FrameworkVersionConstant {
    public static final Map<String, Integer> sModuleVersionMap = new HashMap<>();

    private FrameworkVersionConstant() {}
}
