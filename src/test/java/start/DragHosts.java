package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.vivo.common.dragdrop.config.ConfigEngine;
import com.vivo.common.dragdrop.data.session.ConfigListController;
import com.vivo.dragdrop.service.DragService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The drag side's hosts: the app the user long-presses in (its package and uid, in the foreground,
 * and the caller of the binder calls its drag code makes), and the "drag" start form, which binds
 * DragService as that drag code does and sends it messages.
 */
public final class DragHosts {
    private DragHosts() {}

    /** The app that drags by default: WeChat, which the drag whitelist lists. */
    public static final String SENDER = "com.tencent.mm";

    /** Installs the app that drags; the drag client makes it the foreground app and caller. */
    public static void install(Application app) {
        installApp(app, SENDER);
    }

    private static int installApp(Application app, String pkg) {
        int uid = 10100 + Math.floorMod(pkg.hashCode(), 5000);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, pkg);
        return uid;
    }

    /** Makes pkg the foreground app and the caller of the next binder calls. */
    public static void sender(Application app, String pkg) {
        int uid = installApp(app, pkg);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 4000, new String[] {pkg});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        process.uid = uid;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
        ShadowBinder.setCallingUid(uid);
    }

    /** What GlobalDragDropApplication.onCreate does for the drag side: loads the whitelists. */
    public static void startConfig(Application app) throws InterruptedException {
        ConfigEngine engine = ConfigEngine.getInstance(app);
        engine.stopEngine();
        engine.init();
        engine.startEngine();
        for (int i = 0; i < 100 && ConfigListController.INSTANCE.getDragWhiteList() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The drag client: a bound DragService and the replies its Messenger received. */
    public static final class Client {
        public final ServiceController<DragService> service;
        public final Messenger messenger;
        public final List<Message> replies = new ArrayList<>();
        final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            replies.add(Message.obtain(msg));
            System.out.println("reply what=" + msg.what + " data=" + msg.getData());
            return true;
        }));

        public Client(Application app) {
            this(app, SENDER);
        }

        public Client(Application app, String sender) {
            sender(app, sender);
            Intent bind = new Intent("com.vivo.intent.action.SEND_DRAG_MESSENGER").setClass(app, DragService.class);
            service = Robolectric.buildService(DragService.class, bind).create();
            IBinder binder = service.get().onBind(bind);
            messenger = new Messenger(binder);
        }

        public void send(int what, Bundle data) throws Exception {
            Message msg = Message.obtain(null, what);
            msg.setData(data);
            msg.replyTo = replyTo;
            System.out.println("send what=" + what + " data=" + data);
            messenger.send(msg);
        }

        /** The startService that the drag framework sends with the action. */
        public void start(Bundle extras) {
            Intent intent = new Intent("com.vivo.intent.action.SEND_DRAG_MESSENGER").putExtras(extras);
            System.out.println("start " + intent + " " + extras);
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /**
     * Catch extras beside StartRun's: "--rect KEY l,t,r,b", "--point KEY x,y" and "--view k=v,..."
     * (a view Bundle added to extra_bundles; "bitmap=WxH" is a solid picture of that size).
     */
    static Bundle extras(List<String> a) {
        Bundle b = new Bundle();
        ArrayList<Bundle> views = new ArrayList<>();
        while (a.size() >= 2 && a.get(0).startsWith("--") && !a.get(0).equals("--msg") && !a.get(0).equals("--start")) {
            String type = a.get(0);
            if (type.equals("--rect")) {
                a.remove(0);
                String key = a.remove(0);
                String[] v = a.remove(0).split(",");
                b.putParcelable(key, new Rect(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3])));
            } else if (type.equals("--point")) {
                a.remove(0);
                String key = a.remove(0);
                String[] v = a.remove(0).split(",");
                b.putParcelable(key, new PointF(Float.parseFloat(v[0]), Float.parseFloat(v[1])));
            } else if (type.equals("--view")) {
                a.remove(0);
                views.add(view(a.remove(0)));
            } else {
                List<String> one = new ArrayList<>(a.subList(0, Math.min(3, a.size())));
                b.putAll(StartRun.extras(one));
                a.subList(0, 3).clear();
            }
        }
        if (!views.isEmpty()) {
            b.putParcelableArrayList("extra_bundles", views);
        }
        return b;
    }

    public static Bundle view(String spec) {
        Bundle view = new Bundle();
        for (String pair : spec.split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("bitmap")) {
                String[] size = kv[1].split("x");
                Bitmap bitmap = Bitmap.createBitmap(Integer.parseInt(size[0]), Integer.parseInt(size[1]), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.rgb(30, 110, 240));
                view.putParcelable("bitmap", bitmap);
            } else {
                view.putString(kv[0], kv[1]);
            }
        }
        return view;
    }

    /**
     * A plain HTTP server on loopback: serves each file given at /NAME, answers 500 for
     * /fail/NAME and 404 for anything else.
     */
    public static HttpServer serve(File... files) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = new byte[0];
            int code = path.startsWith("/fail/") ? 500 : 404;
            for (File file : files) {
                if (code == 404 && path.equals("/" + file.getName())) {
                    body = Files.readAllBytes(file.toPath());
                    code = 200;
                }
            }
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    // drag [--from PKG] [--blocked PKG] [--serve FILE] [--msg WHAT [extras]]... [--start [extras]]: the
    // drag code of PKG binds DragService, sends the messages and prints the replies; --start then
    // sends the start action. --blocked: the accessibility-enhance app's drag policy refuses presses
    // in PKG. With --serve, a loopback server serves FILE and "{server}" in the arguments stands for
    // its address.
    static void run(Application app, List<String> a) throws Exception {
        String from = SENDER;
        if (a.size() >= 2 && a.get(0).equals("--from")) {
            a.remove(0);
            from = a.remove(0);
        }
        if (a.size() >= 2 && a.get(0).equals("--blocked")) {
            a.remove(0);
            com.vivo.accessibilityenhance.DragPolicyProvider.blocked.add(a.remove(0));
        }
        if (a.size() >= 2 && a.get(0).equals("--serve")) {
            a.remove(0);
            HttpServer server = serve(new File(a.remove(0)));
            String base = url(server, "");
            System.out.println("serving on " + base);
            a.replaceAll(arg -> arg.replace("{server}", base));
        }
        startConfig(app);
        Client client = new Client(app, from);
        while (!a.isEmpty()) {
            String what = a.remove(0);
            if (what.equals("--msg")) {
                client.send(Integer.parseInt(a.remove(0)), extras(a));
            } else if (what.equals("--start")) {
                client.start(extras(a));
            }
            StartRun.settle();
        }
        // Downloads and Glide loads answer from their own threads; toasts and dialogs come after
        // a delay of up to 600 ms.
        for (int i = 0; i < 3; i++) {
            StartRun.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        }
    }
}
