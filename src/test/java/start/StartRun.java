package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.runner.lifecycle.ApplicationLifecycleCallback;
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.ApplicationStage;

import com.vivo.abe.ConsentRecordProvider;
import com.vivo.common.dragdrop.utils.PrefsUtils;
import com.vivo.easyshare.backup.MigrationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;

/** Carries out one start command inside Robolectric; see Start. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private final List<Message> replies = new ArrayList<>();

    @Test
    public void run() throws Exception {
        String joined = System.getProperty("start.args", "");
        List<String> a = new ArrayList<>(Arrays.asList(joined.split("\u0001")));
        if (joined.isEmpty()) {
            throw new IllegalArgumentException("usage: broadcast|service|call|activity ... (see README.md)");
        }
        String kind = a.remove(0);
        // The application starts here (lazily): the settings and preferences are put in place just
        // before its onCreate, which may read them, and the log is printed from its onCreate on.
        Exception[] failed = new Exception[1];
        int[] logStart = new int[1];
        ApplicationLifecycleCallback atStart = (created, stage) -> {
            try {
                if (stage == ApplicationStage.PRE_ON_CREATE) {
                    Options.beforeRun(created, a, Options.AT_START);
                    logStart[0] = ShadowLog.getLogs().size();
                }
            } catch (Exception e) {
                failed[0] = e;
            }
        };
        ApplicationLifecycleMonitorRegistry.getInstance().addLifecycleCallback(atStart);
        Application app = RuntimeEnvironment.getApplication();
        ApplicationLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(atStart);
        if (failed[0] != null) throw failed[0];
        Hosts.install(app);
        Options.beforeRun(app, a, Options.BEFORE);
        prefs = prefs(app);
        try {
            switch (kind) {
                case "broadcast": broadcast(app, new Options(a)); break;
                case "service": service(app, new Options(a)); break;
                case "call": call(app, new Options(a)); break;
                case "activity": activity(app, new Options(a)); break;
                case "backup": case "restore": backup(app, kind, a); break;
                default: Hosts.run(app, kind, a);
            }
            settle();
            report(app);
        } finally {
            System.out.println("--- log ---");
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (ShadowLog.LogItem item : logs.subList(Math.min(logStart[0], logs.size()), logs.size())) {
                System.out.println(item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
            }
        }
    }

    /**
     * Runs the main looper until the app is quiet: nothing due on any looper and no worker thread
     * running, five rounds in a row (at most 30 s). The device clock does not move on.
     */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            quiet = busy() ? 0 : quiet + 1;
        }
    }

    private static boolean busy() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().isAlive() && !shadowOf(looper).isIdle()) {
                return true;
            }
        }
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = thread.getValue();
            // JVM threads have no Java frames; selectors and the reference handler wait in native code.
            if (thread.getKey() != Thread.currentThread() && thread.getKey().getState() == Thread.State.RUNNABLE
                    && stack.length > 0 && !stack[0].getMethodName().equals("waitForReferencePendingList")
                    && !stack[0].getClassName().startsWith("sun.nio.ch.EPoll")) {
                return true;
            }
        }
        return false;
    }

    /** Settles, lets MS pass on the device clock (what the app posts for later, such as toasts and animations), and settles again. */
    static void settle(long ms) throws InterruptedException {
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** MS pass on the device clock and on the wall clock (for the code that reads the time of day). */
    static void pause(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(ms);
        settle();
    }

    private static Map<String, ?> prefs = new HashMap<>();
    private static int dialogs, toasts, notifications, grants, consents;

    private static Map<String, ?> prefs(Application app) {
        return new TreeMap<>(app.createDeviceProtectedStorageContext().getSharedPreferences(PrefsUtils.Prefs.Main, 0).getAll());
    }

    /**
     * Prints what the job left behind since the last report: the notifications posted and
     * cancelled, the dialogs and toasts shown, the activities started, the URI grants, the consent
     * records sent to the ABE app and the app's preferences written.
     */
    static void report(Application app) {
        List<String> log = ShadowNotifications.log;
        log.subList(Math.min(notifications, log.size()), log.size()).forEach(System.out::println);
        notifications = log.size();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog dialog : shown.subList(Math.min(dialogs, shown.size()), shown.size())) {
            List<String> texts = texts(dialog.getWindow().getDecorView(), new ArrayList<>());
            CharSequence title = shadowOf(dialog.getWindow()).getTitle();
            if (title != null && title.length() > 0 && !texts.contains(title.toString())) texts.add(0, title.toString());
            System.out.println("dialog: " + String.join(" | ", texts));
        }
        dialogs = shown.size();
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        for (Toast toast : shownToasts.subList(Math.min(toasts, shownToasts.size()), shownToasts.size())) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        toasts = shownToasts.size();
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started activity " + started + (started.getData() != null ? " data=" + started.getData() : "")
                    + " " + started.getExtras());
        }
        ShadowUriGrants.grants.subList(Math.min(grants, ShadowUriGrants.grants.size()), ShadowUriGrants.grants.size())
                .forEach(grant -> System.out.println("uri grant: " + grant));
        grants = ShadowUriGrants.grants.size();
        synchronized (ConsentRecordProvider.records) {
            List<ContentValues> records = ConsentRecordProvider.records;
            records.subList(Math.min(consents, records.size()), records.size()).forEach(r -> System.out.println("consent record: " + r));
            consents = records.size();
        }
        Map<String, ?> now = prefs(app);
        now.forEach((key, value) -> {
            if (!value.equals(prefs.get(key))) System.out.println("pref " + key + " = " + value);
        });
        prefs = now;
    }

    // broadcast <receiver class or -> [--action A] [--data URI] [extras]
    private void broadcast(Application app, Options o) {
        Intent intent = o.intent(app, o.next());
        System.out.println("sending " + intent + " " + intent.getExtras());
        app.sendBroadcast(intent);
    }

    // service <class> [--action A] [extras] [start] [--start [extras] | --wait MS | --msg what [extras]]...
    private void service(Application app, Options o) throws Exception {
        String className = o.next();
        Intent intent = o.intent(app, className);
        ServiceController<? extends Service> controller = Robolectric.buildService(
                Class.forName(className).asSubclass(Service.class), intent).create();
        Messenger service = null;
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            replies.add(Message.obtain(msg));
            System.out.println("reply what=" + msg.what + " arg1=" + msg.arg1 + " data=" + msg.getData()
                    + (msg.obj != null ? " obj=" + msg.obj : ""));
            return true;
        }));
        int startId = 0;
        if (o.take("start")) {
            controller.startCommand(0, ++startId);
            System.out.println("started " + intent);
        }
        while (o.more()) {
            String step = o.next();
            if (step.equals("--start")) {
                Intent start = new Intent(intent).replaceExtras(o.extras());
                controller.withIntent(start).startCommand(0, ++startId);
                // Starts follow each other at once, as a user's quick taps do.
                System.out.println("started " + start + " " + start.getExtras());
            } else if (step.equals("--wait")) {
                pause(o.nextInt());
            } else if (step.equals("--msg")) {
                if (service == null) {
                    IBinder binder = controller.get().onBind(intent);
                    System.out.println("bound " + className + " -> " + binder);
                    service = new Messenger(binder);
                }
                Message msg = Message.obtain(null, o.nextInt());
                msg.setData(o.extras());
                msg.replyTo = replyTo;
                System.out.println("send what=" + msg.what + " data=" + msg.getData());
                service.send(msg);
                settle();
            } else {
                throw new IllegalArgumentException("unknown service step: " + step);
            }
        }
    }

    // call <authority> <method> [arg|-] [extras] [--then <method> [arg|-] [extras]]...
    private void call(Application app, Options o) {
        android.net.Uri uri = android.net.Uri.parse("content://" + o.next());
        do {
            String method = o.next(), arg = o.word();
            Bundle result = app.getContentResolver().call(uri, method, "-".equals(arg) ? null : arg, o.extras());
            System.out.println("call " + method + " -> " + show(result));
        } while (o.take("--then"));
    }

    /** A Bundle as text, with its byte arrays read as UTF-8 text. */
    static String show(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder("Bundle[{");
        for (String key : new TreeSet<>(bundle.keySet())) {
            Object value = bundle.get(key);
            text.append(text.length() > 8 ? ", " : "").append(key).append('=').append(value instanceof byte[]
                    ? "bytes \"" + new String((byte[]) value, StandardCharsets.UTF_8) + "\"" : value instanceof Bundle ? show((Bundle) value) : value);
        }
        return text.append("}]").toString();
    }

    // backup | restore JSON: the migration app binds the backup service and runs a restore, then a
    // backup, whose JSON shows the settings and preferences the app keeps.
    private void backup(Application app, String kind, List<String> a) throws InterruptedException {
        IBinder[] binder = new IBinder[1];
        app.bindService(new Intent(MigrationClient.ACTION).setPackage(app.getPackageName()), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {}
        }, Context.BIND_AUTO_CREATE);
        settle();
        if (kind.equals("restore")) {
            System.out.println("restore -> " + MigrationClient.restore(binder[0], a.get(0)));
            settle();
        }
        System.out.println("backup -> " + MigrationClient.backup(binder[0]));
    }

    // activity <class> [--referrer PKG] [--qualifiers Q] [--action A] [extras] [--click TEXT|@id/NAME |
    // --touch @id/NAME x,y...]...: prints the texts on screen and writes a PNG, then acts on the
    // screen. The caller is Settings (which opens this app's screens) unless --referrer names another.
    private void activity(Application app, Options o) throws Exception {
        String className = o.next();
        String referrer = o.value("--referrer");
        String qualifiers = o.value("--qualifiers");
        if (qualifiers != null) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        Intent intent = o.intent(app, className);
        // The whitelists, loaded at app start (the super-dragging screen lists them).
        DragHosts.startConfig(app);
        Class<? extends Activity> cls = Class.forName(className).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = open(cls, intent, referrer != null ? referrer : Hosts.SETTINGS);
        // Its window gains focus as on a phone, and what the screen posts for its first 700 ms runs.
        controller.windowFocusChanged(true);
        settle(700);
        Activity activity = controller.get();
        screenshot(activity, className.substring(className.lastIndexOf('.') + 1));
        while (o.more()) {
            String step = o.next();
            if (step.equals("--click")) {
                click(o.next());
            } else if (step.equals("--touch")) {
                View view = find(o.next());
                List<PointF> points = new ArrayList<>();
                for (String point : o.words()) {
                    points.add(new PointF(Float.parseFloat(point.split(",")[0]), Float.parseFloat(point.split(",")[1])));
                }
                System.out.println("touch " + view + " " + points);
                touch(view, points);
            } else {
                throw new IllegalArgumentException("unknown activity step: " + step);
            }
            // What a tap sets off, and its animations, run.
            settle(1000);
            printTexts(activity.getWindow().getDecorView());
            report(app);
            System.out.println("finishing=" + activity.isFinishing() + " result=" + shadowOf(activity).getResultCode()
                    + " " + shadowOf(activity).getResultIntent());
        }
    }

    /** The windows on screen, the top one first: the dialogs shown (even where a window could not be added), then the others. */
    static List<View> windows() {
        List<View> roots = new ArrayList<>();
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(shown);
        for (Dialog dialog : shown) {
            View decor = ReflectionHelpers.getField(dialog, "mDecor");
            if (decor != null) roots.add(decor);
        }
        List<View> others = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        Collections.reverse(others);
        others.removeAll(roots);
        roots.addAll(others);
        return roots;
    }

    /** The first view on screen, top window first, with the id @id/NAME, else with the text (exactly, else in part). */
    static View find(String target) {
        Application app = RuntimeEnvironment.getApplication();
        int id = target.startsWith("@id/") ? app.getResources().getIdentifier(target.substring(4), "id", app.getPackageName()) : 0;
        for (boolean exact : new boolean[] {true, false}) {
            for (View root : windows()) {
                View found = find(root, view -> id != 0 ? view.getId() == id : view instanceof TextView
                        && (exact ? ((TextView) view).getText().toString().equals(target) : ((TextView) view).getText().toString().contains(target)));
                if (found != null) return found;
            }
        }
        throw new IllegalArgumentException("nothing on screen is " + target);
    }

    static View find(View view, Predicate<View> wanted) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (wanted.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Taps the view with that text or id as a finger would: the link where that text stands in
     * its text (the first link for an id), else the view or its nearest clickable parent, or the
     * switch of a row that takes no taps itself.
     */
    static void click(String target) {
        View view = find(target);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        int at = text != null ? text.toString().indexOf(target) : -1;
        ClickableSpan[] links = text instanceof Spanned ? ((Spanned) text).getSpans(Math.max(at, 0),
                at < 0 ? text.length() : at + target.length(), ClickableSpan.class) : new ClickableSpan[0];
        if (links.length > 0) {
            System.out.println("click " + target + ": link " + links[0].getClass().getSimpleName());
            links[0].onClick(view);
            return;
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View tapped = v.isClickable() ? v : find(v, w -> w instanceof Checkable && w.isClickable());
            if (tapped != null) {
                System.out.println("click " + target + ": " + tapped.getClass().getSimpleName() + " -> " + tapped.performClick());
                return;
            }
        }
        System.out.println("click " + target + ": nothing takes the tap");
    }

    /** A finger put down at the first point (in the view's coordinates), moved through the others and lifted at the last. */
    static void touch(View view, List<PointF> points) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.size(); i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.size() - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 16L * i, action, points.get(i).x, points.get(i).y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Opens the activity as the system does when the app named by referrer starts it: the
     * activity's referrer (Activity.mReferrer) is set between attach and onCreate.
     */
    public static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent, String referrer) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        ReflectionHelpers.callInstanceMethod(controller, "attach",
                ReflectionHelpers.ClassParameter.from(Bundle.class, null));
        ReflectionHelpers.setField(controller.get(), "mReferrer", referrer);
        return controller.setup();
    }

    /** Prints the texts of the activity's window and writes target/screens/NAME.png. */
    static void screenshot(Activity activity, String name) throws Exception {
        System.out.println("finishing=" + activity.isFinishing());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        File file = screenshot(root, name);
        System.out.println("screenshot: " + file);
    }

    static File screenshot(View root, String name) throws Exception {
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2340);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }

    static void printTexts(View view) {
        texts(view, new ArrayList<>()).forEach(text -> System.out.println("text: " + text));
    }

    /** The texts shown in the view, in order. */
    static List<String> texts(View view, List<String> texts) {
        find(view, v -> {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
            return false;
        });
        return texts;
    }
}
