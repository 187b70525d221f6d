package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.vivo.ai.gptagent.standin.GptAgentStandIn;
import com.vivo.ai.gptagent.taskmanager.client.TaskClients;
import com.vivo.ai.gptagent.taskmanager.util.Utils;
import com.vivo.awarecontext.AwareEventProvider;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * Registers the stand-ins for other apps and system services (stubs/) and sets the device facts
 * they need, as a phone that has the feature would have them. Used by the start and by tests.
 */
public final class Hosts {
    private Hosts() {}

    public static void install(Application app) {
        Robolectric.setupContentProvider(AwareEventProvider.class, AwareEventProvider.AUTHORITY);
        installGptAgent(app, 5);
    }

    /**
     * The GptAgent app: its package, whose meta-data gives its protocol meta version, and its task
     * client (a fresh stand-in each time), which the AI kit's modules talk to.
     */
    public static GptAgentStandIn installGptAgent(Application app, int protocolMetaVersion) {
        PackageInfo info = new PackageInfo();
        info.packageName = Utils.AGENT_PACKAGE;
        info.versionName = "5.0." + protocolMetaVersion;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = Utils.AGENT_PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt(Utils.META_PROTOCOL_VERSION, protocolMetaVersion);
        shadowOf(app.getPackageManager()).installPackage(info);
        GptAgentStandIn agent = new GptAgentStandIn();
        TaskClients.install(agent);
        return agent;
    }

    /** Start forms that a part adds beside broadcast, service, call and activity. */
    static void run(Application app, String kind, List<String> args) throws Exception {
        if (kind.equals("gptagent-connect")) {
            // gptagent-connect [extras]: the GptAgent app's CONNECTION broadcast to this app, with
            // the extras as its "data" Bundle
            Intent intent = new Intent("com.vivo.ai.gptagent.intent.action.CONNECTION")
                    .setPackage(app.getPackageName()).putExtra("data", StartRun.extras(args));
            System.out.println("sending " + intent + " data=" + intent.getBundleExtra("data"));
            app.sendBroadcast(intent);
            return;
        }
        throw new IllegalArgumentException("unknown start form: " + kind);
    }
}
