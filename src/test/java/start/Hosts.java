package start;

import android.app.Application;

import com.vivo.assistant.DataBusServerProvider;
import com.vivo.awarecontext.AwareEventProvider;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.databus.ResponseHandler;
import core.AppContextProvider;

/**
 * Registers the stand-ins for other apps and system services (stubs/) and sets the device facts
 * they need, as a phone that has the feature would have them. Used by the start and by tests.
 */
public final class Hosts {
    private Hosts() {}

    public static void install(Application app) {
        Robolectric.setupContentProvider(AwareEventProvider.class, AwareEventProvider.AUTHORITY);
        Robolectric.setupContentProvider(DataBusServerProvider.class, DataBusServerProvider.AUTHORITY);
    }

    /** Start forms that a part adds beside broadcast, service, call and activity. */
    static void run(Application app, String kind, List<String> args) throws Exception {
        if (kind.equals("databus")) {
            dataBus(app, args);
            return;
        }
        throw new IllegalArgumentException("unknown start form: " + kind);
    }

    // databus SERVER_PKG SCHEMA [MODE] [ANSWER]: the VIPC init, then one data-bus request; ANSWER is
    // what the stand-in server holds for SCHEMA.
    private static void dataBus(Application app, List<String> a) throws InterruptedException {
        if (a.size() > 3) {
            DataBusServerProvider.data.put(a.get(1), a.get(3));
        }
        AppContextProvider.init(app);
        CountDownLatch done = new CountDownLatch(1);
        int mode = a.size() > 2 ? Integer.parseInt(a.get(2)) : Request.RequestMode.REQUEST_SYNC;
        Request.create(a.get(0), a.get(1)).setMode(mode).newCall().onResponse(new ResponseHandler() {
            @Override
            public void onResponse(Response response) {
                System.out.println("response code=" + response.getCode() + " data=" + response.getDataString()
                        + " " + response);
                done.countDown();
            }
        });
        if (!done.await(5, TimeUnit.SECONDS)) {
            System.out.println("no response yet (listening)");
        }
    }
}
