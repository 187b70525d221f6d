package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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

    /** One view Bundle of extra_bundles, "k=v,..." as the start's --view reads it. */
    public static Bundle view(String spec) {
        return Options.bundle(spec, false);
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
        Options o = new Options(a);
        String from = o.value("--from");
        String blocked = o.value("--blocked");
        if (blocked != null) {
            com.vivo.accessibilityenhance.DragPolicyProvider.blocked.add(blocked);
        }
        String file = o.value("--serve");
        if (file != null) {
            String base = url(serve(new File(file)), "");
            System.out.println("serving on " + base);
            a.replaceAll(arg -> arg.replace("{server}", base));
        }
        startConfig(app);
        Client client = new Client(app, from != null ? from : SENDER);
        while (o.more()) {
            String step = o.next();
            if (step.equals("--msg")) {
                client.send(o.nextInt(), o.extras());
            } else if (step.equals("--start")) {
                client.start(o.extras());
            } else {
                throw new IllegalArgumentException("unknown drag step: " + step);
            }
            // Toasts, dialogs and some replies come up to 600 ms after a message.
            StartRun.settle(700);
        }
    }
}
