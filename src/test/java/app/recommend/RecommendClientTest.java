/*
 * Drives RecommendClient against AwareEventProvider, whose static codes list the tests fill with
 * reply codes, whose calls list records each call in order, and whose data map holds the payload
 * per business id. setUp empties all three so no test sees another's calls.
 */
package app.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.awarecontext.AwareEventProvider;
import com.vivo.intentionkit.action.rec.remote.AieStartReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.intent.RecRequest;
import app.intent.RecResponse;
import async.executor.ResponseSubscription;
import start.Hosts;

@RunWith(RobolectricTestRunner.class)
public class RecommendClientTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
        AwareEventProvider.codes.clear();
        AwareEventProvider.calls.clear();
        AwareEventProvider.data.clear();
    }

    /**
     * Builds a request with a fixed request id and package; retries becomes the retry count, and
     * the request is enabled only when retries is above 0.
     */
    static RecRequest request(String businessId, int retries) {
        RecRequest request = new RecRequest();
        request.setBusinessId(businessId);
        request.setRequestId("r1");
        request.setRequestPkg("com.vivo.globaldragdrop");
        request.setRetryCount(retries);
        request.setEnabled(retries > 0);
        return request;
    }

    /** Waits for the task's success listener, running the main looper meanwhile. */
    static RecResponse await(ResponseSubscription task) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Boolean> onMain = new AtomicReference<>();
        task.addOnSuccessListener(value -> {
            onMain.set(Looper.myLooper() == Looper.getMainLooper());
            result.set(value);
        });
        // Polls up to 300 times with 20 ms sleeps, about 6 s in all, idling the main looper each
        // time so a listener posted there can run; the loop stops as soon as a result is set.
        for (int i = 0; i < 300 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no result", result.get());
        assertTrue("listener not on the main thread", onMain.get());
        return (RecResponse) result.get();
    }

    @Test
    public void requestAndFeedbackReachTheProvider() throws Exception {
        AwareEventProvider.data.put("biz", new JSONObject().put("k", "v"));
        RecommendClient client = RecommendClient.create(app);
        // With no codes queued the call answers 200 and returns the JSON stored for "biz".
        RecResponse response = await(client.sendRequest(request("biz", 0)));
        assertEquals(200, response.getCode());
        assertEquals("v", response.getData().getString("k"));
        assertEquals(200, await(client.sendFeedback(request("biz", 0))).getCode());
        // Calls are logged in order, so index 0 is the request and index 1 the feedback.
        assertTrue(AwareEventProvider.calls.get(0).startsWith("request "));
        assertTrue(AwareEventProvider.calls.get(1).startsWith("feedback "));
    }

    @Test
    public void requestWithoutBusinessIdCompletesWith400() throws Exception {
        assertEquals(400, await(RecommendClient.create(app).sendRequest(request(null, 0))).getCode());
        assertEquals(0, AwareEventProvider.calls.size());
    }

    @Test
    public void privacySwitchOffGives550() throws Exception {
        // With the privacy secure setting at 0 the client answers 550 without calling the
        // provider.
        Settings.Secure.putInt(app.getContentResolver(), "vivo_aie_privacy_switch", 0);
        assertEquals(550, await(RecommendClient.create(app).sendRequest(request("biz", 0))).getCode());
        assertEquals(0, AwareEventProvider.calls.size());
    }

    @Test
    public void retryableCodesAreRetriedUpToTheLimitOthersAreNot() throws Exception {
        // Trace: with 2 retries, 501 then 502 are retried and the third call gets 200, so 3 calls;
        // with 1 retry and two 501s, the single retry is used up and the second 501 comes back
        // after 2 calls; 503 is not retried, so it comes back after 1 call although 3 retries are
        // allowed.
        AwareEventProvider.codes.add(501);
        AwareEventProvider.codes.add(502);
        assertEquals(200, await(RecommendClient.create(app).sendRequest(request("biz", 2))).getCode());
        assertEquals(3, AwareEventProvider.calls.size());

        AwareEventProvider.calls.clear();
        AwareEventProvider.codes.add(501);
        AwareEventProvider.codes.add(501);
        assertEquals(501, await(RecommendClient.create(app).sendRequest(request("biz", 1))).getCode());
        assertEquals(2, AwareEventProvider.calls.size());

        AwareEventProvider.calls.clear();
        AwareEventProvider.codes.add(503);
        assertEquals(503, await(RecommendClient.create(app).sendRequest(request("biz", 3))).getCode());
        assertEquals(1, AwareEventProvider.calls.size());
    }

    @Test
    public void aieStartBroadcastRegistersPendingRequestsAgain() throws Exception {
        RecommendClient.create(app);
        // Puts a request straight into the recover manager's pending map, so the broadcast has
        // something to register again.
        RecoverManager.getInstance().pendingRequests.put("biz", request("biz", 0));
        Intent intent = new Intent().setClass(app, AieStartReceiver.class);
        app.sendBroadcast(intent);
        // Same polling as await, but it stops at the first logged provider call.
        for (int i = 0; i < 200 && AwareEventProvider.calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, AwareEventProvider.calls.size());
        assertTrue(AwareEventProvider.calls.get(0).startsWith("register "));
        assertTrue(AwareEventProvider.calls.get(0).contains("\"businessId\":\"biz\""));
    }
}
