// Stand-in for vivo's theme icon redraw service (com.vivo.content.IconRedrawManger): one instance
// per process; a device without themed icons offers no redraw methods.
package com.vivo.content;

import android.content.Context;

public class IconRedrawManger {
    private static IconRedrawManger sInstance;

    public static synchronized IconRedrawManger getInstance(Context context) {
        if (sInstance == null) sInstance = new IconRedrawManger();
        return sInstance;
    }
}
