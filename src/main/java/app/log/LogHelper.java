/*
 * Static wrappers around LogUtil that write info or debug lines only when LogConfig allows the tag
 * or the sensitive-log test mode is on.
 */
package app.log;

import app.logconfig.LogConfig;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

/**
 * log辅助类
 */
public abstract class LogHelper {
    /**
     * log.i 不脱敏日志
     *
     * @param tag        标签
     * @param msg        消息
     */
    public static void info(String tag, String msg) {
        if (LogConfig.getInstance().isLoggable(tag) || TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(tag, msg);
        }
    }

    /**
     * Same gate as info, but at debug level.
     */
    public static void debug(String tag, String msg) {
        if (LogConfig.getInstance().isLoggable(tag) || TestUtil.isLogSensitiveTestMode()) {
            LogUtil.d(tag, msg);
        }
    }
}
