/*
 * Runs one help-guide SDK call, named by the first remaining argument, and prints what it
 * produced. The optional --tips value sets up the tips app first: 0 removes the com.vivo.Tips
 * package, and any other number installs it with that version through Hosts.installTips. The SDK
 * is then initialised in debug mode before any subcommand runs. The card subcommand lays out a
 * HelpGuideTipsCard in a bare activity, screenshots it and taps its link through click.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.helpguide.Guide;
import com.vivo.helpguide.HelpGuideSdk;
import com.vivo.helpguide.constants.LorvoDor;
import com.vivo.helpguide.tipscard.HelpGuideTipsCard;

import org.robolectric.Robolectric;

import java.util.List;

import app.lorvodor.LorvoDorHelper;

/**
 * The start form "helpguide [--tips VERSION] notify TITLE CONTENT GUIDE_ID | guide CONTROL_ID |
 * supported | card MAIN_BUTTON|SECONDARY_BUTTON|HELP_TIPS_TEXT LINK_TEXT [CONTENT]": the help-guide
 * SDK's calls against the tips app stand-in (VERSION 0 = tips app absent).
 */
final class HelpGuideStart {
    private HelpGuideStart() {}

    static void run(Application app, List<String> a) throws Exception {
        String tips = new Options(a).value("--tips");
        if (tips != null) {
            // A non-numeric value throws NumberFormatException before the SDK is touched.
            int version = Integer.parseInt(tips);
            if (version == 0) {
                shadowOf(app.getPackageManager()).removePackage("com.vivo.Tips");
            } else {
                Hosts.installTips(app, version);
            }
        }
        HelpGuideSdk.getInstance().init(app);
        HelpGuideSdk.getInstance().setDebug(true);
        switch (a.remove(0)) {
            case "notify": {
                // The GUIDE_ID, the third argument, is passed to the SDK and is also used below to
                // look up the posted notification; for example, notify T C 7 checks notification
                // 7.
                int id = Integer.parseInt(a.get(2));
                boolean started = HelpGuideSdk.getInstance().showGuideNotification(app, a.get(0), a.get(1), id,
                        result -> System.out.println("callback: " + result));
                System.out.println("bind started: " + started);
                StartRun.settle();
                // The notification itself comes in the report after the run.
                Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
                // A missing notification prints none; otherwise the saved intent of its content
                // intent and that intent's extras are printed.
                System.out.println("notification " + id + (n == null ? ": none" : " opens "
                        + shadowOf(n.contentIntent).getSavedIntent() + " " + shadowOf(n.contentIntent).getSavedIntent().getExtras()));
                break;
            }
            case "guide":
                LorvoDorHelper.showGuide(app, Integer.parseInt(a.get(0)));
                StartRun.settle();
                break;
            case "supported":
                System.out.println("isGuideSupported: " + LorvoDorHelper.isGuideSupported(app));
                break;
            case "card": {
                Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
                HelpGuideTipsCard card = new HelpGuideTipsCard(activity);
                // With only two arguments, the card gets a default sentence as its content text.
                card.getContentView().setText(a.size() > 2 ? a.get(2) : "Drag text, pictures and files between apps. ");
                activity.setContentView(card);
                // The first argument must name a LorvoDor constant exactly; anything else makes
                // valueOf throw IllegalArgumentException.
                LorvoDor where = LorvoDor.valueOf(a.get(0));
                card.setLorvoDor(where, a.get(1), new Guide(1, true, false),
                        v -> System.out.println("card callback: " + v.getClass().getSimpleName()));
                StartRun.settle();
                // The screenshot is taken after settling and before the tap, so it shows the card
                // as setLorvoDor left it.
                StartRun.screenshot(activity, "HelpGuideTipsCard");
                click(card, where);
                StartRun.settle();
                break;
            }
            default:
                throw new IllegalArgumentException("helpguide notify|guide|supported|card ...");
        }
    }

    /** Taps the guide link: the chosen button, or the clickable span of the content text. */
    private static void click(HelpGuideTipsCard card, LorvoDor where) {
        // For HELP_TIPS_TEXT, every ClickableSpan in the content text is tapped in turn; plain
        // text without spans means nothing is tapped.
        if (where == LorvoDor.HELP_TIPS_TEXT) {
            TextView text = card.getContentView();
            if (text.getText() instanceof Spanned) {
                Spanned spanned = (Spanned) text.getText();
                for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    System.out.println("tap link: " + spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)));
                    span.onClick(text);
                }
            }
            return;
        }
        // The card's second child holds the buttons: index 0 for MAIN_BUTTON and 1 otherwise; a
        // button that is not visible is left untapped.
        View button = ((ViewGroup) card.getChildAt(1)).getChildAt(where == LorvoDor.MAIN_BUTTON ? 0 : 1);
        if (button.getVisibility() == View.VISIBLE) {
            System.out.println("tap button: " + ((TextView) button).getText());
            button.performClick();
        }
    }
}
