/*
 * A lazily created, process-wide singleton that reports whether the secure setting for
 * high-contrast text holds exactly 1. The first call to isHighTextOpen with a usable context does
 * three things: it keeps the application context, reads the setting once, and registers a
 * ContentObserver on that setting's URI. Later calls return the cached flag, which the observer
 * rewrites on each change notification. The first call therefore fixes which context and thread
 * serve all later updates.
 */
package app.accessibility;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.torviria.core.utils.VLogUtils;

public final class HighTextManager {
    private static final String ACCESSIBILITY_HIGH_TEXT_PATH = "high_text_contrast_enabled";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile HighTextManager sInstance;
    private Context appContext;
    private ContentObserver contentObserver;
    /**
     * True only when the setting reads 1; a missing setting defaults to 0 and reads as false.
     */
    private boolean highTextOpen;
    private boolean initialized = false;

    private HighTextManager() {
    }

    public static HighTextManager getInstance() {
        if (sInstance == null) {
            synchronized (HighTextManager.class) {
                if (sInstance == null) {
                    sInstance = new HighTextManager();
                }
            }
        }
        return sInstance;
    }

    // The first call reads the state and registers an observer that keeps it current.
    public boolean isHighTextOpen(Context context) {
        // Returns false without marking the manager initialized, so a later call with a real
        // context still performs the one-time setup.
        if (context == null || context.getApplicationContext() == null) {
            VLogUtils.d("VAccessHighTextManager", "context is null");
            return false;
        }
        // Flag is set before the setup so the read and the observer registration happen on the
        // first successful call only.
        if (!this.initialized) {
            this.initialized = true;
            Context applicationContext = context.getApplicationContext();
            this.appContext = applicationContext;
            this.highTextOpen = Settings.Secure.getInt(applicationContext.getContentResolver(), ACCESSIBILITY_HIGH_TEXT_PATH, 0) == 1;
            VLogUtils.d("VAccessHighTextManager", "isAccessOpen isAccessHighTextOpen:" + this.highTextOpen);
            // A Handler built with no Looper argument binds to the calling thread's Looper, so
            // change callbacks arrive on that thread, and the first call must come from a thread
            // that has a Looper.
            this.contentObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    boolean highTextEnabled = Settings.Secure.getInt(HighTextManager.this.appContext.getContentResolver(), ACCESSIBILITY_HIGH_TEXT_PATH, 0) == 1;
                    VLogUtils.d("VAccessHighTextManager", "isAccessOpen:" + highTextEnabled);
                    if (HighTextManager.this.highTextOpen != highTextEnabled) {
                        HighTextManager.this.highTextOpen = highTextEnabled;
                    }
                }
            };
            // With notifyForDescendants false, only changes to this exact setting URI trigger
            // onChange.
            this.appContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(ACCESSIBILITY_HIGH_TEXT_PATH), false, this.contentObserver);
        }
        return this.highTextOpen;
    }
}
