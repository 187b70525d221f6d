/*
 * Loads the bundled EnhancedDragWhiteList and DropWhiteList through ConfigListController by their
 * config names, then tests both decisions against them. checkWhiteList takes a type code, package,
 * activity, widget id, widget class and an optional view description. Its result bean carries pass
 * or fail, a blacklist flag, the image format, whether strict mode applied, and tip details. The
 * drop tests call canSupportShopping and triggerShopping with ClipData and then read the intent
 * that the shadow application recorded as started.
 */
package com.vivo.common.dragdrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.net.Uri;

import com.vivo.common.dragdrop.data.bean.DropWhiteList;
import com.vivo.common.dragdrop.data.bean.EnhancedDragWhiteList;
import com.vivo.common.dragdrop.data.bean.StrictModeViewBean;
import com.vivo.common.dragdrop.data.bean.WhiteListResultBean;
import com.vivo.common.dragdrop.data.session.ConfigListController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import start.Hosts;

/** The drag whitelist decision and the drop to a shopping app, on the bundled whitelists. */
@RunWith(RobolectricTestRunner.class)
public class WhiteListTest {
    private static final String WECHAT = "com.tencent.mm";
    private static final String WECHAT_MAIN = "com.tencent.mm.ui.LauncherUI";
    private static final String TAOBAO = "com.taobao.taobao";
    private static final String TAOBAO_DETAIL = "com.taobao.android.detail.alittdetail.TTDetailActivity";

    private Application app;
    private EnhancedDragWhiteList drag;
    private DropWhiteList drop;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
        drag = (EnhancedDragWhiteList) ConfigListController.INSTANCE.getLocalConfig("EnhancedDragWhiteList");
        drop = (DropWhiteList) ConfigListController.INSTANCE.getLocalConfig("DropWhiteList");
    }

    /**
     * Always passes false as the last argument, so every drag check here runs with that flag off.
     */
    private WhiteListResultBean check(String type, String pkg, String activity, String id, String widget,
            StrictModeViewBean view) {
        return drag.checkWhiteList(type, pkg, activity, id, widget, view, false);
    }

    /**
     * Builds a view tree bean with a FrameLayout parent, empty lists in the other list fields, a
     * null, and the numbers 7 and 0; only the target class and the siblings vary between the
     * strict-mode cases.
     */
    private static StrictModeViewBean view(String target, List<String> siblings) {
        return new StrictModeViewBean(target, "android.widget.FrameLayout", Collections.emptyList(), siblings,
                Collections.emptyList(), null, 7, 0);
    }

    @Test
    public void listedAppPassesAndUnlistedAppDoesNot() {
        // Type code 9 passes for a listed package and activity, while the same call for an
        // unlisted package fails.
        assertTrue(check("9", WECHAT, WECHAT_MAIN, "msg", "android.widget.TextView", null).getResult());
        assertFalse(check("9", "com.example.notes", "com.example.notes.Main", "msg", "android.widget.TextView", null)
                .getResult());
        // strictLevel "package": any widget of the app
        assertTrue(check("11", "com.android.chrome", "org.chromium.chrome.browser.ChromeTabbedActivity", "x",
                "android.view.View", null).getResult());
    }

    @Test
    public void blacklistedWidgetIsRefused() {
        // The widget id is blacklisted for this activity, so getResult is false and getBlackResult
        // is true; this lets a caller tell a blacklist refusal from a plain miss.
        WhiteListResultBean result = check("10", WECHAT, WECHAT_MAIN, "chatting_avatar", "android.widget.ImageView", null);
        assertFalse(result.getResult());
        assertTrue(result.getBlackResult());
    }

    @Test
    public void unstrictModeMatchesActivityAndWidgetId() {
        // Unstrict entries match on activity plus widget id, and the matched entry supplies png as
        // the image format.
        WhiteListResultBean listed = check("10", WECHAT, WECHAT_MAIN, "chatting_image", "android.widget.ImageView", null);
        assertTrue(listed.getResult());
        assertEquals("png", listed.getImageFormat());
        assertFalse(listed.getStrictModel());
        // The same widget id in another activity of the same package fails, so the activity is
        // part of the match.
        assertFalse(check("10", WECHAT, "com.tencent.mm.plugin.sns.ui.SnsTimeLineUI", "chatting_image",
                "android.widget.ImageView", null).getResult());
    }

    @Test
    public void strictModeNeedsTheSameViewTree() {
        List<String> siblings = Arrays.asList("android.widget.TextView");
        // A target ImageView with a TextView sibling matches the strict entry, which then supplies
        // the type image and tips type 1.
        WhiteListResultBean same = check("11", TAOBAO, TAOBAO_DETAIL, "pic", "android.widget.ImageView",
                view("android.widget.ImageView", siblings));
        assertTrue(same.getResult());
        assertTrue(same.getStrictModel());
        assertEquals("image", same.getType());
        assertEquals(1, same.getShowTipsType());

        // Changing only the sibling to a Button breaks the match.
        assertFalse(check("11", TAOBAO, TAOBAO_DETAIL, "pic", "android.widget.ImageView",
                view("android.widget.ImageView", Arrays.asList("android.widget.Button"))).getResult());
        // Changing only the target class breaks it too.
        assertFalse(check("11", TAOBAO, TAOBAO_DETAIL, "pic", "android.widget.ImageView",
                view("android.widget.TextView", siblings)).getResult());
        // strict mode without the view tree
        assertFalse(check("11", TAOBAO, TAOBAO_DETAIL, "pic", "android.widget.ImageView", null).getResult());
    }

    @Test
    public void textDropOpensTheShoppingSearchWithTheConfiguredEncoding() {
        ClipData text = ClipData.newPlainText("label", "red shoes");
        // The query is URL-encoded once, so "red shoes" becomes red+shoes in a search URI, sent
        // with ACTION_VIEW to the target package.
        assertTrue(drop.triggerShopping(text, "com.example.Reader", TAOBAO));
        Intent taobao = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, taobao.getAction());
        assertEquals(TAOBAO, taobao.getPackage());
        assertEquals("taobao://s.taobao.com/search?q=red+shoes", taobao.getDataString());

        // encoded twice, with the url's tail appended
        assertTrue(drop.triggerShopping(text, "com.example.Reader", "com.jingdong.app.mall"));
        // For this target the plus from the first encoding is encoded again as %2B, and the result
        // is placed inside a JSON params tail.
        Intent jd = shadowOf(app).getNextStartedActivity();
        assertEquals("openapp.jdmobile://virtual?params={\"des\":\"productList\",\"keyWord\":\"red%2Bshoes\"}",
                jd.getDataString());
    }

    @Test
    public void imageDropSendsTheImageToTheConfiguredActivity() {
        Uri image = Uri.parse("content://com.vivo.globaldragdrop.fileprovider/x/shoe.png");
        ClipData data = new ClipData(new ClipDescription("image", new String[] {"image/png"}), new ClipData.Item(image));
        // An image clip is accepted and sent with ACTION_SEND to a configured activity class,
        // carrying the clip's MIME type and the URI as EXTRA_STREAM.
        assertTrue(drop.canSupportShopping(data, "com.example.Gallery", TAOBAO));
        assertTrue(drop.triggerShopping(data, "com.example.Gallery", TAOBAO));
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.etao.feimagesearch.IrpActivity", send.getComponent().getClassName());
        assertEquals("image/png", send.getType());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shoppingIsRefusedForTextOnlyAppsBlacklistedPagesAndSeveralItems() {
        Uri image = Uri.parse("content://x/shoe.png");
        ClipData picture = new ClipData(new ClipDescription("image", new String[] {"image/png"}), new ClipData.Item(image));
        // This target takes text only, so an image clip is refused.
        assertFalse(drop.canSupportShopping(picture, "com.example.Gallery", "com.jingdong.app.mall"));
        ClipData text = ClipData.newPlainText("label", "red shoes");
        // The source activity here is a blacklisted page of the target app, so the drop is
        // refused.
        assertFalse(drop.triggerShopping(text, "com.taobao.tao.welcome.Welcome", TAOBAO));
        assertFalse(drop.canSupportShopping(text, "com.example.Reader", "com.example.unlisted"));
        text.addItem(new ClipData.Item("blue shoes"));
        // Adding a second item makes the clip unacceptable even for a supported target.
        assertFalse(drop.canSupportShopping(text, "com.example.Reader", TAOBAO));
        // None of the refusals started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
