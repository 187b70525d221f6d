// Stand-in for the phone's perf data-gather system service ("data_gather_server", descriptor
// com.vivo.statistics2.perf.GatherServer): answers the data-centre version it was given and keeps
// each report it receives. Seen from the app it is a remote binder, so calls go through the
// app's GatherServerProxy and are unpacked by GatherServerStub.
package com.vivo.statistics2.perf;

import android.os.IInterface;

import com.vivo.common.dragdrop.spssdk.ArgPack;
import com.vivo.common.dragdrop.spssdk.GatherServerStub;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataGatherServer extends GatherServerStub {
    /** One entry per report: appTag, eventId, serialNum, then the packed arguments. */
    public final List<List<Object>> reports = new CopyOnWriteArrayList<>();
    private final int versionCode;

    public DataGatherServer(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public int getDataCenterVersionCode() {
        return versionCode;
    }

    @Override
    public void report(String appTag, int eventId, int serialNum, ArgPack args) {
        List<Object> report = new CopyOnWriteArrayList<>(Arrays.asList(appTag, eventId, serialNum));
        report.addAll(Arrays.asList(args.getArgs()));
        reports.add(report);
        android.util.Log.i("DataGatherServer", "report " + report);
    }
}
