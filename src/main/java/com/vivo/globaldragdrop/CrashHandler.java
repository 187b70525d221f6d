/*
 * Process-wide uncaught exception handler that cleans up global drag state before the app dies.
 * getInstance must be called before init, because init installs the INSTANCE field as the default
 * handler; init also remembers the previous default handler. On a crash the handler logs and
 * reports the formatted stack trace, restores the status bar and forces any drag to end. It then
 * zeroes the global_drag_state secure setting and passes the exception to the remembered handler,
 * or exits.
 */
package com.vivo.globaldragdrop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import androidx.annotation.Keep;

import com.vivo.common.dragdrop.utils.LogUtils;
import com.vivo.common.dragdrop.utils.buriedpoint.DragFailTraceUtils;
import com.vivo.dragdrop.strategy.CopilotStrategy;
import com.vivo.intentservice.proxy.SystemUiIslandProxy;

@Keep
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    @SuppressLint("StaticFieldLeak")
    private static volatile CrashHandler INSTANCE;

    private CrashHandler() { }

    public static CrashHandler getInstance() {
        if (INSTANCE != null) {
            return INSTANCE;
        }
        synchronized (CrashHandler.class) {
            INSTANCE = new CrashHandler();
        }
        return INSTANCE;
    }

    /**
     * Builds one header line from toString, then one "Class.method (File:line)" line per frame;
     * causes are not included.
     */
    private String getStackTrace(Throwable th) {
        StackTraceElement[] elements = th.getStackTrace();
        StringBuilder sb = new StringBuilder();
        sb.append(th.toString() + "\n");
        for (StackTraceElement el : elements) {
            sb.append(el.getClassName() + "." + el.getMethodName() + " (" + el.getFileName() + ":" +
                    el.getLineNumber() + ")\n");
        }
        return sb.toString();
    }

    public void init(Context context) {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(INSTANCE);
        mContext = context;
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        String stackInfo = getStackTrace(ex);
        LogUtils.d(TAG, "uncaughtException" + stackInfo);
        SystemUiIslandProxy.Companion.restoreStateBar();
        CopilotStrategy.CopilotCompanion.forceDragEnd();
        DragFailTraceUtils.INSTANCE.reportUncaughtException(stackInfo);
        // Skipped when init was never called.
        if (mContext != null) {
            Settings.Secure.putInt(mContext.getContentResolver(), "global_drag_state", 0);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, ex);
        } else {
            System.exit(0);
        }
    }

}
