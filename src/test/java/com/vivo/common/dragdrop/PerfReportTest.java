/*
 * Drives PerfDataReporter and FrameDetector, then reads back what the gather server fake recorded
 * in Hosts.gatherServer.reports, where each report is a list of its arguments. The first test
 * shows that one-off and series reports keep argument order and get a serial number added. The
 * second test shows that a detection window is reported only while the scene switch system
 * property is on and the window lasts long enough.
 */
package com.vivo.common.dragdrop;

import static org.junit.Assert.assertEquals;


import com.vivo.common.dragdrop.spssdk.FrameDetector;
import com.vivo.common.dragdrop.spssdk.PerfDataReporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;
import java.util.List;

import start.Hosts;

/** Perf reports reach the data_gather_server through the binder proxy. */
@RunWith(RobolectricTestRunner.class)
public class PerfReportTest {
    @Before
    public void setUp() {
        Hosts.install(RuntimeEnvironment.getApplication());
    }

    @Test
    public void reportsTravelToTheGatherServer() {
        PerfDataReporter reporter = PerfDataReporter.getInstance();
        assertEquals(2, reporter.getDataCenterVersionCode());
        reporter.reportOnce("transisland_request_time", 1, "213601", 120L, true);
        reporter.reportSeries("framework", 1, PerfDataReporter.SERIAL_NUM_LAST, "bye");
        List<List<Object>> reports = Hosts.gatherServer.reports;
        // reportOnce inserts SERIAL_NUM_ONCE right after the version argument, whereas the series
        // report's SERIAL_NUM_LAST arrives as Integer.MAX_VALUE.
        assertEquals(Arrays.asList("transisland_request_time", 1, PerfDataReporter.SERIAL_NUM_ONCE, "213601", 120L, true),
                reports.get(0));
        assertEquals(Arrays.asList("framework", 1, Integer.MAX_VALUE, "bye"), reports.get(1));
    }

    @Test
    public void frameDetectorReportsAnAnimationWindowWhenTheSceneSwitchIsOn() throws Exception {
        ShadowSystemProperties.override(FrameDetector.KEY_SCENE_SWITCH, "1");
        FrameDetector detector = FrameDetector.getInstance();
        detector.beginDetect();
        // A 300 ms sleep makes this window longer than the 200 ms minimum that the second half of
        // the test relies on.
        Thread.sleep(300);
        detector.endDetect("spring");

        List<Object> report = Hosts.gatherServer.reports.get(0);
        assertEquals(Arrays.asList("app_rom", 1, -1, "213602", "com.vivo.globaldragdrop"), report.subList(0, 5));
        // Only the first five fields and the trailing JSON with the animation kind are asserted;
        // the fields between them are left open.
        assertEquals("{\"KinyticKind\":\"spring\"}", report.get(report.size() - 1));

        // shorter than 200 ms: nothing is sent
        detector.beginDetect();
        detector.endDetect("spring");
        // The count is still one, so the immediate begin/end pair produced no report.
        assertEquals(1, Hosts.gatherServer.reports.size());
    }
}
