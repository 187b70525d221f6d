/*
 * Acts as a client of the drag service. DragHosts.Client sends Messenger messages by what code
 * with a Bundle and collects every reply, and the tests assert on the sequence of reply codes and
 * the ClipData they carry. Code 10 starts a session and is answered by 11. Code 20 asks to catch a
 * view and is answered by 21 with the clip, by 22 on refusal, or by 23 and then 24 when a link
 * leads to a download. Each test starts from the installed fixture with the global switch on and
 * the config started, and the cached preferences are dropped afterwards.
 */
package com.vivo.dragdrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.vivo.accessibilityenhance.DragPolicyProvider;
import com.vivo.common.dragdrop.data.bean.DragInfo;
import com.vivo.common.dragdrop.data.bean.GlobalDragData;
import com.vivo.common.dragdrop.data.session.ControllerListener;
import com.vivo.common.dragdrop.data.bean.DumpFileBean;
import com.vivo.common.dragdrop.utils.PrefsUtils;
import com.vivo.dragdrop.controller.GlobalDragDataController;
import com.vivo.dragdrop.controller.GlobalDragDropController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import start.DragHosts;
import start.Hosts;

/** The phone's drag code binds DragService and sends it Messenger messages; the replies are read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DragServiceTest {
    /**
     * The activity name used for every catch aimed at the listed chat package.
     */
    private static final String WECHAT_CHAT = "com.tencent.mm.ui.LauncherUI";
    private Application app;
    private DragHosts.Client client;
    /**
     * Only the download test sets this, and tearDown stops it when it is present.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
        // Starting with the switch on lets the switch-off test show that the change alone causes
        // the refusal.
        PrefsUtils.INSTANCE.setGlobalSwitchStatus(true);
        DragHosts.startConfig(app);
        client = new DragHosts.Client(app);
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for open exchanges.
        if (server != null) server.stop(0);
        // The app caches its preferences for the process; the next test has another context.
        ReflectionHelpers.setStaticField(PrefsUtils.class, "sPrefs", null);
    }

    /** Waits until the client holds n replies (worker threads, Glide, downloads, delayed toasts). */
    private List<Integer> replies(int n) throws InterruptedException {
        // Runs up to 100 rounds of advancing the main looper 100 ms and sleeping 50 ms, about 5 s
        // of real time, and stops early once n replies are in. It returns whatever arrived, so a
        // short list fails the caller's assertion instead of hanging.
        for (int i = 0; i < 100 && client.replies.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        List<Integer> whats = new ArrayList<>();
        // Only the what codes are returned; payloads are read from client.replies by index.
        for (Message m : client.replies) whats.add(m.what);
        return whats;
    }

    private void start(String reqId) throws Exception {
        Bundle data = new Bundle();
        data.putString("widget_req_id_key", reqId);
        // Code 10 with the request id opens the session, and its 11 reply is always the first one
        // held.
        client.send(10, data);
        assertEquals(11, (int) replies(1).get(0));
    }

    private static Bundle catchMessage(String pkg, String activity, String type, String id, String widget, Bundle view) {
        Bundle data = new Bundle();
        data.putString("widget_package_key", pkg);
        data.putString("widget_activity_name_key", activity);
        data.putString("widget_type_key", type);
        data.putString("widget_id_key", id);
        data.putString("widget_component_name_key", widget);
        // The visible rect and touch point are the same for every catch.
        data.putParcelable("widget_visible_view_rect", new Rect(0, 100, 1080, 800));
        data.putParcelable("widget_type_point", new PointF(300, 400));
        ArrayList<Bundle> views = new ArrayList<>();
        views.add(view);
        // The view description goes in as the only element of extra_bundles.
        data.putParcelableArrayList("extra_bundles", views);
        return data;
    }

    private ClipData clip(int index) {
        // Reads the clip from the reply at that position in arrival order.
        return client.replies.get(index).getData().getParcelable("drag_clip_data_key");
    }

    @Test
    public void sessionStartFromTheForegroundAppIsAnsweredWhenTheWhitelistIsReady() throws Exception {
        start("r1");
        // The start reply echoes the request id.
        assertEquals("r1", client.replies.get(0).getData().getCharSequence("widget_req_id_key").toString());
    }

    @Test
    public void sessionStartFromAnAppNotInTheForegroundIsNotAnswered() throws Exception {
        // A caller whose uid names no installed app: the session never starts, so the failure
        // has no reply messenger to go to.
        org.robolectric.shadows.ShadowBinder.setCallingUid(4242);
        Bundle data = new Bundle();
        data.putString("widget_req_id_key", "r1");
        client.send(10, data);
        // The sleep and idle give the worker threads and the main looper time to reply, if any
        // reply were coming.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.replies.isEmpty());
    }

    @Test
    public void textOfAWhitelistedViewIsCaughtAsPlainText() throws Exception {
        start("r2");
        client.send(20, catchMessage("com.tencent.mm", WECHAT_CHAT, "9", "msg", "android.widget.TextView",
                DragHosts.view("text=Meet at noon")));
        // The single catch after the start is answered by 21 at index 1, which carries the clip.
        assertEquals(List.of(11, 21), replies(2));
        ClipData clip = clip(1);
        assertEquals("text/plain", clip.getDescription().getMimeType(0));
        assertEquals("Meet at noon", clip.getItemAt(0).getText().toString());
        // The description extras mark the clip as enhanced and carry the request id from the start
        // message.
        assertEquals("true", clip.getDescription().getExtras().getString("vivo.dragdrop.extra.isDragEnhanced"));
        assertEquals("r2", clip.getDescription().getExtras().getString("vivo.dragdrop.reqid"));
    }

    @Test
    public void imageOfAWhitelistedViewIsSharedThroughTheFileProvider() throws Exception {
        start("r3");
        client.send(20, catchMessage("com.tencent.mm", WECHAT_CHAT, "10", "chatting_image", "android.widget.ImageView",
                DragHosts.view("bitmap=400x300")));
        assertEquals(List.of(11, 21), replies(2));
        ClipData clip = clip(1);
        // The bitmap is saved and handed out as a content URI of the app's file provider, and
        // reading one byte proves the stream opens and is not empty.
        assertEquals("image/png", clip.getDescription().getMimeType(0));
        Uri uri = clip.getItemAt(0).getUri();
        assertEquals("com.vivo.globaldragdrop.fileprovider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertTrue(in.read() >= 0);
        }
        // Besides the clip, the reply carries the image under its own key.
        assertTrue(client.replies.get(1).getData().getParcelable("drag_clip_data_image") != null);
    }

    @Test
    public void goodsPictureOfAStrictModePageIsCaughtAsAnImage() throws Exception {
        // Makes the sender match the package named in the catch; a mismatch is refused, as a later
        // test shows.
        DragHosts.sender(app, "com.taobao.taobao");
        start("r12");
        client.send(20, catchMessage("com.taobao.taobao", "com.taobao.android.detail.alittdetail.TTDetailActivity", "3",
                "pic", "android.widget.ImageView", DragHosts.view("targetWidget=android.widget.ImageView,"
                        + "parentWidget=android.widget.FrameLayout,siblingWidgets=[android.widget.TextView],"
                        + "text=Running shoes,bitmap=400x300")));
        assertEquals(List.of(11, 21), replies(2));
        assertEquals("image/png", clip(1).getDescription().getMimeType(0));
    }

    @Test
    public void qualityTipOfAStrictModePictureShowsThreeTimesAtMost() throws Exception {
        DragHosts.sender(app, "com.taobao.taobao");
        start("r14");
        // Four catches with i from 2 to 5, so each round waits for one more reply than the last.
        for (int i = 2; i <= 5; i++) {
            client.send(20, catchMessage("com.taobao.taobao", "com.taobao.android.detail.alittdetail.TTDetailActivity", "3",
                    "pic", "android.widget.ImageView", DragHosts.view("targetWidget=android.widget.ImageView,"
                            + "parentWidget=android.widget.FrameLayout,siblingWidgets=[android.widget.TextView],bitmap=400x300")));
            assertEquals(i, replies(i).size());
            // The tip follows the menu tip 500 ms later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        String tip = app.getString(com.vivo.common.R.string.drag_image_quality_tips);
        // Four strict-mode picture catches show the quality tip only three times; the toast text
        // is read from the shadow's text field by reflection.
        assertEquals(3, shadowOf(app).getShownToasts().stream()
                .filter(t -> tip.equals(ReflectionHelpers.getField(shadowOf(t), "text").toString())).count());
    }

    @Test
    public void linkAndFileOfAPackageWideApp() throws Exception {
        DragHosts.sender(app, "com.android.chrome");
        start("r4");
        client.send(20, catchMessage("com.android.chrome", "Main", "1", "link", "android.widget.TextView",
                DragHosts.view("url=https://example.com/news")));
        assertEquals(List.of(11, 21), replies(2));
        // A url view is caught as text/uri-list with the address as its text.
        assertEquals("text/uri-list", clip(1).getDescription().getMimeType(0));
        assertEquals("https://example.com/news", clip(1).getItemAt(0).getText().toString());

        File file = new File(app.getFilesDir(), "notes.txt");
        java.nio.file.Files.writeString(file.toPath(), "milk, bread");
        // A file_path view is exposed through the file provider under the sender package and file
        // name, and reading it back returns the text written above.
        client.send(20, catchMessage("com.android.chrome", "Main", "9", "file", "android.widget.TextView",
                DragHosts.view("file_path=" + file.getAbsolutePath())));
        assertEquals(List.of(11, 21, 21), replies(3));
        ClipData clip = clip(2);
        assertEquals("text/plain", clip.getDescription().getMimeType(0));
        assertEquals("content://com.vivo.globaldragdrop.fileprovider/com.android.chrome/notes.txt",
                clip.getItemAt(0).getUri().toString());
        try (InputStream in = app.getContentResolver().openInputStream(clip.getItemAt(0).getUri())) {
            assertEquals("milk, bread", new String(in.readAllBytes()));
        }

        // A link after the file is the link; the file's late second report changes nothing.
        DragInfo fileInfo = GlobalDragDropController.INSTANCE.getDragInfo();
        // fileInfo keeps the file catch's DragInfo, so its download result can be replayed after
        // this newer link catch.
        client.send(20, catchMessage("com.android.chrome", "Main", "1", "link", "android.widget.TextView",
                DragHosts.view("url=https://example.com/news")));
        assertEquals(List.of(11, 21, 21, 21), replies(4));
        assertEquals("text/uri-list", clip(3).getDescription().getMimeType(0));
        // The handler is built for the stale DragInfo with null third and fourth arguments, and
        // the sleep and idle let any reply it would send arrive before counting.
        new GlobalDragDropController.DownloadResultHandler(fileInfo, app, null, null).onSuccess(file, "notes.txt", ".txt");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, client.replies.size());
        // The current DragInfo is the link's, and it holds no dump file bean.
        assertNull(GlobalDragDropController.INSTANCE.getDragInfo().getDumpFileBean());
    }

    @Test
    public void pressThatTheDragPolicyRefusesIsNotCaught() throws Exception {
        // A package in the policy provider's blocked set gets 22 even though it is whitelisted.
        DragPolicyProvider.blocked.add("com.tencent.mm");
        start("r11");
        client.send(20, catchMessage("com.tencent.mm", WECHAT_CHAT, "9", "msg", "android.widget.TextView",
                DragHosts.view("text=hi")));
        assertEquals(List.of(11, 22), replies(2));
    }

    @Test
    public void viewOfAnAppOutsideTheWhitelistIsRefused() throws Exception {
        DragHosts.sender(app, "com.example.notes");
        start("r5");
        client.send(20, catchMessage("com.example.notes", "Main", "9", "t", "android.widget.TextView",
                DragHosts.view("text=secret")));
        // An unlisted package is refused with 22 after a normal start.
        assertEquals(List.of(11, 22), replies(2));
    }

    @Test
    public void catchForAnotherAppsPackageIsRefused() throws Exception {
        DragHosts.sender(app, "com.example.notes");
        start("r6");
        // The sender is one package but the catch names another, listed package, and it is
        // refused.
        client.send(20, catchMessage("com.tencent.mm", WECHAT_CHAT, "9", "msg", "android.widget.TextView",
                DragHosts.view("text=hi")));
        assertEquals(List.of(11, 22), replies(2));
    }

    @Test
    public void globalSwitchOffGivesTheNotice() throws Exception {
        start("r7");
        // The switch goes off after the session has started, so the switch is checked on each
        // catch.
        PrefsUtils.INSTANCE.setGlobalSwitchStatus(false);
        client.send(20, catchMessage("com.tencent.mm", WECHAT_CHAT, "9", "msg", "android.widget.TextView",
                DragHosts.view("text=hi")));
        assertEquals(List.of(11, 22), replies(2));
    }

    @Test
    public void linkToAnImageIsDownloadedFromTheServer() throws Exception {
        File png = new File(app.getFilesDir(), "photo.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The PNG just written is served from a local HTTP server, which the link points at.
        server = DragHosts.serve(png);
        DragHosts.sender(app, "com.android.chrome");
        start("r8");
        client.send(20, catchMessage("com.android.chrome", "Main", "1", "link", "android.widget.TextView",
                DragHosts.view("url=" + DragHosts.url(server, "/photo.png"))));
        // The download's end (24) is sent from the download thread and may pass the start (23).
        List<Integer> whats = replies(3);
        // Sorting allows 23 and 24 in either order, and indexOf then finds each one in arrival
        // order.
        assertEquals(List.of(11, 23, 24), whats.stream().sorted().toList());
        assertEquals("image/png", clip(whats.indexOf(23)).getDescription().getMimeType(0));
        Bundle done = client.replies.get(whats.indexOf(24)).getData();
        Uri uri = ((ClipData) done.getParcelable("drag_clip_data_key")).getItemAt(0).getUri();
        // The download is saved under the sender package in the file provider and has the same
        // length as the served file.
        assertEquals("content://com.vivo.globaldragdrop.fileprovider/com.android.chrome/photo.png", uri.toString());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals(png.length(), in.readAllBytes().length);
        }

        client.send(20, catchMessage("com.android.chrome", "Main", "1", "link", "android.widget.TextView",
                DragHosts.view("url=" + DragHosts.url(server, "/fail/photo.png"))));
        // A link under /fail ends in a failed download and is answered with 22 as the fourth
        // reply.
        assertEquals(22, (int) replies(4).get(3));
    }

    @Test
    public void cancelTimingAndVibrateSendNoReply() throws Exception {
        start("r9");
        // Codes 40, 41 and 50 get no answer, so waiting for two replies still returns only the 11.
        client.send(40, new Bundle());
        client.send(41, new Bundle());
        client.send(50, new Bundle());
        Thread.sleep(300);
        assertEquals(List.of(11), replies(2));
    }

    @Test
    public void startActionTellsTheBoundClients() throws Exception {
        start("r10");
        Bundle unbind = new Bundle();
        unbind.putBoolean("dropUp", true);
        // With dropUp, the service answers 106 and puts drop_up in the request id field.
        client.start(unbind);
        assertEquals(106, (int) replies(2).get(1));
        assertEquals("drop_up", client.replies.get(1).getData().getCharSequence("widget_req_id_key").toString());
        Bundle needUnbind = new Bundle();
        needUnbind.putBoolean("needUnbind", true);
        client.start(needUnbind);
        // With needUnbind, a further reply 9 follows.
        assertEquals(List.of(11, 106, 9), replies(3));
    }

    @Test
    public void twoLinkDragsAreTheSameOnlyWithTheSameAddress() {
        // Pending data is cleared, and the settings tip is queried once with true before any drag
        // is counted.
        GlobalDragDataController.INSTANCE.getPendingData().clear();
        GlobalDragDataController.INSTANCE.shouldShowSettingTips(true, false);
        // Three drags with the same app, activity and type that differ only in path.
        for (String[] drag : new String[][] {{"a", "https://a"}, {"b", "https://b"}, {"c", "https://c"}}) {
            GlobalDragData data = new GlobalDragData();
            data.setAppName("com.android.chrome");
            data.setActivityName("Main");
            data.setType("url");
            data.setPath(drag[1]);
            GlobalDragDataController.INSTANCE.getPendingData().add(new Pair<>(drag[0], data));
            GlobalDragDataController.INSTANCE.updateDragCount(drag[0]);
        }
        // Three links to three addresses are not one drag repeated: no tip.
        assertFalse(GlobalDragDataController.INSTANCE.shouldShowSettingTips(false, false));
    }

    @Test
    public void webImageFailureIsReportedOnce() {
        List<Integer> codes = new ArrayList<>();
        // The listener records every result code it receives.
        GlobalDragDropController.INSTANCE.setListenerRef(new WeakReference<>(new ControllerListener() {
            @Override public void onCatchItem(DumpFileBean dumpFileBean) {}
            @Override public void onResultCallBack(int code) { codes.add(code); }
        }));
        // The URL points at loopback port 1, and onLoadFailed is called directly with a null
        // exception, a null model and a no-op target.
        new GlobalDragDropController.ScreenImageLoadListener("http://127.0.0.1:1/x.png")
                .onLoadFailed(null, null, new com.bumptech.glide.request.target.SimpleTarget<android.graphics.Bitmap>() {
                    @Override
                    public void onResourceReady(android.graphics.Bitmap resource,
                            com.bumptech.glide.request.transition.Transition<? super android.graphics.Bitmap> transition) {}
                }, false);
        // The failure gives one callback with code 34 and none with 35.
        assertEquals(List.of(34), codes);
        assertFalse(codes.contains(35));
    }
}
