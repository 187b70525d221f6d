/*
 * Drives a synchronous data-bus request through Robolectric against DataBusServerProvider, whose
 * static data map supplies answers by schema and whose requests list records what arrived. setUp
 * resets both, and call blocks on a latch until the response callback fires.
 */
package com.vivo.vipc.databus.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import com.vivo.assistant.DataBusServerProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.databus.ResponseHandler;
import core.AppContextProvider;
import start.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DataBusTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
        AppContextProvider.init(app);
        // data and requests are static, so clearing them keeps one test's entries out of the next.
        DataBusServerProvider.data.clear();
        DataBusServerProvider.requests.clear();
    }

    private static Response call(String serverPkg, String schema) throws InterruptedException {
        AtomicReference<Response> response = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        Request.create(serverPkg, schema).setMode(Request.RequestMode.REQUEST_SYNC).newCall()
                .onResponse(new ResponseHandler() {
                    @Override
                    public void onResponse(Response r) {
                        response.set(r);
                        latch.countDown();
                    }
                });
        // Waits at most five seconds; a callback that never fires fails here instead of returning
        // null.
        assertTrue("no response", latch.await(5, TimeUnit.SECONDS));
        return response.get();
    }

    @Test
    public void syncRequestGetsTheServersAnswer() throws Exception {
        DataBusServerProvider.data.put("biz_rec-dragservice", "{\"code\":0}");
        Response response = call("com.vivo.assistant", "biz_rec-dragservice");
        assertTrue(response.toString(), response.isSuccess());
        assertEquals("{\"code\":0}", response.getDataString());
        // The server recorded exactly one request, for this schema with a version entry of
        // bus/1.0.0.
        assertEquals("[biz_rec-dragservice {version=bus/1.0.0}]", DataBusServerProvider.requests.toString());
    }

    @Test
    public void absentServerGivesAnErrorAndRegistersNothing() throws Exception {
        Response response = call("com.vivo.absent", "biz");
        assertEquals(Response.Code.UNKNOW_TARGET_APP, response.getCode());
        Uri clientUri = Uri.parse("content://com.vivo.absent.vipc/biz/data_bus_client");
        // Besides the UNKNOW_TARGET_APP code, no content observer may be left on the absent
        // package's client URI, which is built from its .vipc authority, the schema and
        // data_bus_client.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(clientUri).isEmpty());
    }
}
