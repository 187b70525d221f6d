package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Carries out one start command inside Robolectric; see Start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    private final List<Message> replies = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
        String joined = System.getProperty("start.args", "");
        List<String> a = new ArrayList<>(Arrays.asList(joined.split("\u0001")));
        if (joined.isEmpty()) {
            throw new IllegalArgumentException("usage: broadcast|service|call|activity ... (see README.md)");
        }
        String kind = a.remove(0);
        int logStart = ShadowLog.getLogs().size();
        switch (kind) {
            case "broadcast": broadcast(app, a); break;
            case "service": service(app, a); break;
            case "call": call(app, a); break;
            case "activity": activity(app, a); break;
            default: Hosts.run(app, kind, a);
        }
        settle();
        System.out.println("--- log ---");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(Math.min(logStart, logs.size()), logs.size())) {
            System.out.println(item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
        }
    }

    /** Runs the main looper and lets worker threads finish, a few rounds. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reads "--es k v", "--ei k n", "--el k n", "--ez k b", "--ef k f", "--esa k a,b" pairs into a Bundle. */
    static Bundle extras(List<String> a) {
        Bundle b = new Bundle();
        while (a.size() >= 3 && a.get(0).startsWith("--e")) {
            String type = a.remove(0), key = a.remove(0), value = a.remove(0);
            switch (type) {
                case "--ei": b.putInt(key, Integer.parseInt(value)); break;
                case "--el": b.putLong(key, Long.parseLong(value)); break;
                case "--ez": b.putBoolean(key, Boolean.parseBoolean(value)); break;
                case "--ef": b.putFloat(key, Float.parseFloat(value)); break;
                case "--esa": b.putStringArray(key, value.split(",")); break;
                default: b.putString(key, value);
            }
        }
        return b;
    }

    /** Reads an optional "--action A", an optional "--data URI" and the extras into an intent for the given class. */
    static Intent intent(Context context, List<String> a, String className) {
        Intent intent = new Intent();
        if (className != null && !className.equals("-")) {
            intent.setComponent(new ComponentName(context, className));
        }
        if (a.size() >= 2 && a.get(0).equals("--action")) {
            a.remove(0);
            intent.setAction(a.remove(0));
        }
        if (a.size() >= 2 && a.get(0).equals("--data")) {
            a.remove(0);
            intent.setData(android.net.Uri.parse(a.remove(0)));
        }
        intent.putExtras(extras(a));
        return intent;
    }

    // broadcast <receiver class or -> [--action A] [extras]
    private void broadcast(Application app, List<String> a) {
        Intent intent = intent(app, a, a.remove(0));
        System.out.println("sending " + intent + " " + intent.getExtras());
        app.sendBroadcast(intent);
    }

    // service <class> [--action A] [extras] [start] [--msg what [extras]]...
    private void service(Application app, List<String> a) throws Exception {
        String className = a.remove(0);
        Intent intent = intent(app, a, className);
        Class<? extends Service> cls = Class.forName(className).asSubclass(Service.class);
        if (!a.isEmpty() && a.get(0).equals("start")) {
            a.remove(0);
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            System.out.println("started " + intent);
            settle();
        }
        if (a.isEmpty()) {
            return;
        }
        IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
        System.out.println("bound " + className + " -> " + binder);
        Messenger service = new Messenger(binder);
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            replies.add(Message.obtain(msg));
            System.out.println("reply what=" + msg.what + " arg1=" + msg.arg1 + " data=" + msg.getData()
                    + (msg.obj != null ? " obj=" + msg.obj : ""));
            return true;
        }));
        while (a.size() >= 2 && a.get(0).equals("--msg")) {
            a.remove(0);
            Message msg = Message.obtain(null, Integer.parseInt(a.remove(0)));
            msg.setData(extras(a));
            msg.replyTo = replyTo;
            System.out.println("send what=" + msg.what + " data=" + msg.getData());
            service.send(msg);
            settle();
        }
    }

    // call <authority> <method> [arg|-] [extras]
    private void call(Application app, List<String> a) {
        String authority = a.remove(0), method = a.remove(0);
        String arg = a.isEmpty() || a.get(0).startsWith("--e") ? null : a.remove(0);
        Bundle result = app.getContentResolver().call(android.net.Uri.parse("content://" + authority), method,
                "-".equals(arg) ? null : arg, extras(a));
        System.out.println("call " + method + " -> " + result);
    }

    // activity <class> [--referrer PKG] [--qualifiers Q] [--action A] [extras]: prints the texts on screen and writes
    // a PNG. The caller is Settings (which opens this app's screens) unless --referrer names another.
    private void activity(Application app, List<String> a) throws Exception {
        String className = a.remove(0);
        String referrer = Hosts.SETTINGS;
        if (a.size() >= 2 && a.get(0).equals("--referrer")) {
            a.remove(0);
            referrer = a.remove(0);
        }
        if (a.size() >= 2 && a.get(0).equals("--qualifiers")) {
            a.remove(0);
            RuntimeEnvironment.setQualifiers(a.remove(0));
        }
        Intent intent = intent(app, a, className);
        // The whitelists, loaded at app start (the super-dragging screen lists them).
        DragHosts.startConfig(app);
        Class<? extends Activity> cls = Class.forName(className).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = open(cls, intent, referrer);
        // Its window gains focus as on a phone, and what the screen posts for its first 700 ms runs.
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        settle();
        screenshot(controller.get(), className.substring(className.lastIndexOf('.') + 1));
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
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
