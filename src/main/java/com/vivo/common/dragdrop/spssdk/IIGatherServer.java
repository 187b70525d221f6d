/*
 * Shared constants for the gather binder; the stub attaches DESCRIPTOR, and code 1 returns a
 * version.
 */
package com.vivo.common.dragdrop.spssdk;

public interface IIGatherServer {
    public static final String DESCRIPTOR = "com.vivo.statistics2.perf.GatherServer";
    public static final String SERVICE_NAME = "data_gather_server";
    public static final int TRANSACTION_FIRST_PERF_DATA_GATHER_SERVER = 1;
    public static final String VERSION = "1.0";
}
