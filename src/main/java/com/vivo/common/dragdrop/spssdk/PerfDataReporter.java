/*
 * Public entry point for sending performance events to the gather service. Each call fetches the
 * interface from GatherServerBinderMgr, wraps the extra arguments in an ArgPack and forwards them
 * with a serial number that marks either a single event or a position in a series. When the
 * service is unavailable the call does nothing, and any exception from the call is logged instead
 * of thrown. dump sends fixed sample reports when given matching command arguments.
 */
package com.vivo.common.dragdrop.spssdk;

import com.vivo.common.dragdrop.utils.LogUtils;

import java.io.PrintWriter;

public class PerfDataReporter {
    public static final String TAG = "PerfDataReporter";

    /** 指示上报单个事件记录 */
    public static final int SERIAL_NUM_ONCE = -1;
    /** 指示上报一条记录到串联事件中，且为串联的第一个事件 */
    public static final int SERIAL_NUM_FIRST = 0;
    /** 指示上报一条记录到串联事件中，且为串联的最后一个事件 */
    public static final int SERIAL_NUM_LAST = (1 << 31) - 1;
    public static final int SPS_DATA_VERSION = 1;

    public final static String DRAG_TRANSISLAND_CHANGE_TAG = "drag_transisland_change";
    public final static String DRAG_TRANSISLAND_CHANGE = "213602";

    public final static String TRANSISLAND_REQUEST_TIME_TAG = "transisland_request_time";
    public final static String TRANSISLAND_REQUEST_TIME = "213601";

    private static abstract class InstanceHolder {
        static final PerfDataReporter instance = new PerfDataReporter();
    }

    public static PerfDataReporter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Only args[0] is checked, ignoring case; an empty array or any other option sends nothing.
     * For example "--REPORTONCE" sends event 1 under "framework" with a string, an int and an int
     * array as extras.
     */
    public void dump(PrintWriter pw, String[] args) {
        if (args.length >= 1
                && args[0].equalsIgnoreCase("--reportOnce")) {
            reportOnce("framework", 1, "hello world", 1, new int[] {
                    1,
                    2,
                    3
            });
        } else if (args.length >= 1
                && args[0].equalsIgnoreCase("--reportSeries")) {
            // The second and third options send records tagged SERIAL_NUM_FIRST and
            // SERIAL_NUM_LAST under the same event id, which together mark the start and end of a
            // series.
            reportSeries("framework", 1, SERIAL_NUM_FIRST, "ni hao", 2, new int[] {
                    1,
                    2,
                    3
            });
        } else if (args.length >= 1
                && args[0].equalsIgnoreCase("--reportAndEndSeries")) {
            reportSeries("framework", 1, SERIAL_NUM_LAST, "bye bye", 3, new int[] {
                    1,
                    2,
                    3
            });
        }
    }

    /**
     * 获取DataCenter版本号
     * 
     * @return DataCenter版本号，如果未获取到，返回-1；否则，返回DataCenter版本号
     */
    public int getDataCenterVersionCode() {
        IPerfGatherServer server = GatherServerBinderMgr.getInstance().getGatherServer();
        // -1 is kept when the service is missing or the call fails, so callers can tell these
        // cases apart from a real version code.
        int verCode = -1;

        if (server != null) {
            try {
                verCode = server.getDataCenterVersionCode();
            } catch (Exception e) {
                // Catching Exception covers RemoteException as well as runtime failures, so no
                // failure reaches the caller; it is only logged.
                LogUtils.e(TAG, "getDataCenterVersionCode failed.", e);
            }
        }

        return verCode;
    }

    /**
     * 上报单个事件记录
     * 
     * @param appTag 上报方的领域名字（appTag）
     * @param eventId 上报事件ID
     * @param extra 表示上报的参数
     */
    public void reportOnce(String appTag, int eventId, Object... extra) {
        IPerfGatherServer server = GatherServerBinderMgr.getInstance().getGatherServer();

        if (server != null) {
            try {
                // SERIAL_NUM_ONCE (-1) marks the record as a standalone event and not part of a
                // series.
                server.report(appTag, eventId, SERIAL_NUM_ONCE, new ArgPack(extra));
            } catch (Exception e) {
                LogUtils.e(TAG, "reportOnce failed.", e);
            }
        }
    }

    /**
     * 上报串联事件记录
     * 
     * @param appTag 上报方的领域名字（appTag）
     * @param eventId 上报事件ID
     * @param serialNum 上报事件在串联中的标识，起始事件为{@link #SERIAL_NUM_FIRST}，结束事件为{@link #SERIAL_NUM_LAST}
     * @param extra 表示上报的参数
     */
    public void reportSeries(String appTag, int eventId, int serialNum, Object... extra) {
        IPerfGatherServer server = GatherServerBinderMgr.getInstance().getGatherServer();
        if (server != null) {
            try {
                // serialNum is passed on unchanged; nothing here checks that it lies between
                // SERIAL_NUM_FIRST and SERIAL_NUM_LAST.
                server.report(appTag, eventId, serialNum, new ArgPack(extra));
            } catch (Exception e) {
                LogUtils.e(TAG, "reportSeries failed.", e);
            }
        }
    }
}
