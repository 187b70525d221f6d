package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PersistableBundle;
import android.view.View;

import com.vivo.accessibilityenhance.DragPolicyProvider;
import com.vivo.ai.copilot.DragAgentService;
import com.vivo.dragdrop.service.DropService;
import com.vivo.dragdrop.ui.VDropShareActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The drop side's hosts: the apps that take a share (WeChat with three share pages, a notes app
 * with one), the Copilot app's drag agent, the accessibility-enhance app's drag policy, and the "drop" start form, which binds DropService as
 * the phone's drag code does and sends it messages.
 */
public final class DropHosts {
    private DropHosts() {}

    public static final String WECHAT = "com.tencent.mm";
    public static final String NOTES = "com.example.notes";

    public static void install(Application app) {
        shareTarget(app, WECHAT, "com.tencent.mm.ui.tools.ShareImgUI", "Send to Chat");
        shareTarget(app, WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI", "Moments");
        shareTarget(app, WECHAT, "com.tencent.mm.ui.tools.AddFavoriteUI", "Favorites");
        Hosts.install(app, NOTES, null);
        shareTarget(app, NOTES, NOTES + ".ShareActivity", "Notes");
        DragAgentService.received.clear();
        Intent bind = new Intent(DragAgentService.ACTION).setPackage("com.vivo.ai.copilot");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.vivo.ai.copilot", DragAgentService.class.getName()),
                Robolectric.buildService(DragAgentService.class, bind).create().get().onBind(bind));
        ShadowUriGrants.grants.clear();
        DragPolicyProvider.blocked.clear();
        Robolectric.setupContentProvider(DragPolicyProvider.class, DragPolicyProvider.AUTHORITY);
    }

    /** A share page of an installed app: takes ACTION_SEND and SEND_MULTIPLE of text and images. */
    private static void shareTarget(Application app, String pkg, String activity, String label) {
        try {
            ActivityInfo info = new ActivityInfo();
            info.packageName = pkg;
            info.name = activity;
            info.nonLocalizedLabel = label;
            info.icon = android.R.drawable.sym_def_app_icon;
            info.applicationInfo = app.getPackageManager().getApplicationInfo(pkg, 0);
            info.exported = true;
            shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
            for (String action : new String[] {Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE}) {
                IntentFilter filter = new IntentFilter(action);
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                filter.addDataType("text/*");
                filter.addDataType("image/*");
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, activity), filter);
            }
        } catch (PackageManager.NameNotFoundException | IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A dragged item: text for a text/* type, else one item per comma-separated uri. */
    public static ClipData clip(String mime, String value, PersistableBundle extras) {
        ClipDescription description = new ClipDescription("drag", new String[] {mime});
        description.setExtras(extras);
        ClipData clip = null;
        for (String part : mime.startsWith("text/") ? new String[] {value} : value.split(",")) {
            ClipData.Item item = mime.startsWith("text/") ? new ClipData.Item(part) : new ClipData.Item(Uri.parse(part));
            if (clip == null) {
                clip = new ClipData(description, item);
            } else {
                clip.addItem(item);
            }
        }
        return clip;
    }

    /** The drag code's side: DropService bound with the drop action, and the replies it got. */
    public static final class Client {
        public final ServiceController<DropService> service;
        public final Messenger messenger;
        public final List<Message> replies = new ArrayList<>();
        final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            replies.add(Message.obtain(msg));
            System.out.println("reply what=" + msg.what + " data=" + msg.getData());
            return true;
        }));

        public Client(Application app) {
            Intent bind = new Intent("com.vivo.intent.action.SEND_DROP_MESSENGER").setClass(app, DropService.class);
            service = Robolectric.buildService(DropService.class, bind).create();
            messenger = new Messenger(service.get().onBind(bind));
        }

        public void send(int what, Bundle data) throws Exception {
            Message msg = Message.obtain(null, what);
            msg.setData(data);
            msg.replyTo = replyTo;
            System.out.println("send what=" + what + " data=" + data);
            messenger.send(msg);
        }

        /** Waits (the service answers from its own thread) until n replies are in; their codes. */
        public List<Integer> await(int n) throws InterruptedException {
            for (int i = 0; i < 60 && replies.size() < n; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            List<Integer> whats = new ArrayList<>();
            for (Message m : replies) whats.add(m.what);
            return whats;
        }
    }

    /** Opens the share sheet as the drag code does with the 10400 reply's intent. */
    public static ActivityController<VDropShareActivity> openShare(Application app, Intent intent) {
        ActivityController<VDropShareActivity> controller =
                Robolectric.buildActivity(VDropShareActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The rows of the open share sheet (the adapter's item views). */
    public static View sheetRow(int index) {
        View list = ShadowDialog.getLatestDialog().findViewById(com.vivo.dragdrop.R.id.app_list_view);
        return ((android.view.ViewGroup) list).getChildAt(index);
    }

    // drop [--drag-msg WHAT [extras]]... [--msg WHAT [extras] [--clip MIME VALUE [--extra K V]...] | --download
    // STATE REQID [URI] | --click TEXT]... [--tap N]: the drag code binds DragService and DropService,
    // sends each message (the clip as item_id_key) and prints the replies, then what the step left
    // behind. A 10400 reply's intent opens the share sheet (texts,
    // target/screens/VDropShareActivity.png); --tap N then taps its row N and prints what was started.
    static void run(Application app, List<String> a) throws Exception {
        Options o = new Options(a);
        DragHosts.startConfig(app);
        Client client = new Client(app);
        DragHosts.Client drag = null;
        Intent share = null;
        while (o.more()) {
            String step = o.next();
            if (step.equals("--drag-msg")) {
                drag = drag != null ? drag : new DragHosts.Client(app);
                drag.send(o.nextInt(), o.extras());
            } else if (step.equals("--msg")) {
                int before = client.replies.size();
                client.send(o.nextInt(), o.extras());
                StartRun.settle();
                for (Message reply : client.replies.subList(before, client.replies.size())) {
                    if (reply.what == 10400) {
                        share = reply.getData().getParcelable("drop_start_intent");
                    }
                }
            } else if (step.equals("--download")) {
                // What DragService's download of the item reports: state (1 loading, 2 failed, 3
                // done), request id and the file's uri.
                int state = o.nextInt();
                String reqId = o.next(), file = o.word();
                System.out.println("download " + reqId + " state " + state + " " + file);
                com.vivo.dragdrop.controller.DownloadController.INSTANCE.setStateAsync(state, null,
                        file != null ? Uri.parse(file) : null, reqId);
            } else if (step.equals("--click")) {
                StartRun.click(o.next());
            } else if (step.equals("--tap")) {
                int row = o.nextInt();
                if (share == null) {
                    System.out.println("no share sheet to tap (no 10400 reply)");
                    continue;
                }
                Activity activity = openShare(app, share).get();
                // The sheet's icons come through Glide's threads.
                StartRun.settle();
                StartRun.report(app);
                System.out.println("screenshot: " + StartRun.screenshot(
                        ShadowDialog.getLatestDialog().getWindow().getDecorView(), "VDropShareActivity"));
                if (sheetRow(row) == null) {
                    throw new IllegalArgumentException("the share sheet has no row " + row);
                }
                sheetRow(row).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                Intent started = shadowOf(app).getNextStartedActivity();
                System.out.println("tapped: started " + started + " " + (started != null ? started.getExtras() : ""));
                System.out.println("share activity finishing=" + activity.isFinishing());
            } else {
                throw new IllegalArgumentException("unknown drop step: " + step);
            }
            StartRun.settle();
            StartRun.report(app);
        }
        if (!DragAgentService.received.isEmpty()) {
            System.out.println("copilot agent received " + DragAgentService.received);
        }
    }
}
