// Stand-in for vivo's application base class com.vivo.vivostitcher.StitcherApplication: a plain
// Application (the code calls none of its own members).
package com.vivo.vivostitcher;

import android.app.Application;

public class StitcherApplication extends Application {
}
