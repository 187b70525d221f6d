/*
 * Debug-logs messages that carry sensitive text, and drops that text unless the sensitive-log test
 * mode is on.
 */
package app.log;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogCtrl;
import com.vivo.vcodecommon.logcat.LogUtil;

/**
 * 日志信息脱敏工具类
 */
public abstract class LogSensitiveUtil {

    private static final String TAG = RuleUtil.genTag("LogSensitiveUtil");

    /**
     * 非测试模式下过滤敏感信息
     *
     * @param sensitiveInfo 敏感信息
     */
    private static String filterSensitive(String sensitiveInfo) {
        // Outside test mode the sensitive part becomes an empty string, so only the extra text
        // reaches the log.
        if (!TestUtil.isLogSensitiveTestMode()) {
            return "";
        }

        return sensitiveInfo;
    }

    /**
     * log.d 脱敏日志
     *
     * @param tag       标签
     * @param sensitive 敏感信息
     */
    public static void logSensitive(String tag, String sensitive) {
        logSensitiveDetailed(tag, null, sensitive);
    }

    /**
     * log.d 脱敏日志
     * @param tag 标签
     * @param extra 普通信息
     * @param sensitive 敏感信息
     */
    public static void logSensitiveDetailed(String tag, String extra,
                                            String sensitive) {
        // A null tag or null sensitive value ends the call without logging; a null extra is
        // treated as empty below.
        if (tag == null || sensitive == null) {
            return;
        }
        if (LogCtrl.isLogEnabled() && SystemUtil.isSupportVlog()) {
            // For example, extra "id=" and sensitive "42" log "id=42" in test mode and "id="
            // otherwise.
            LogUtil.d(tag, (extra != null ? extra : "") + filterSensitive(sensitive));
        }
    }
}
