/*
 * Logging helpers that put a fixed prefix on every tag and forward to VLog. debug writes only when
 * SystemUtils.isBBkLogOpen returns true, while info, warn, error and errorWithThrowable always
 * write.
 */
package app.util;

import com.vivo.ai.gptagent.taskmanager.util.SystemUtils;

import vivo.util.VLog;

public abstract class VivoGptLog {
    /**
     * Plain concatenation with no separator added: prefix "A-" and tag "B" give "A-B".
     */
    public static String buildTag(String prefix, String tag) {
        return prefix + tag;
    }

    public static void debug(String tag, String msg) {
        // The check runs on every call, so a change to that flag takes effect on the next debug
        // message.
        if (isLogOpen()) {
            VLog.d(buildTag("VivoTalbeTor-", tag), msg);
        }
    }

    public static void error(String tag, String msg) {
        VLog.e(buildTag("VivoTalbeTor-", tag), msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        VLog.e(buildTag("VivoTalbeTor-", tag), msg, throwable);
    }

    public static boolean isLogOpen() {
        return SystemUtils.isBBkLogOpen();
    }

    public static void info(String tag, String msg) {
        VLog.i(buildTag("VivoTalbeTor-", tag), msg);
    }

    public static void warn(String tag, String msg) {
        VLog.w(buildTag("VivoTalbeTor-", tag), msg);
    }
}
