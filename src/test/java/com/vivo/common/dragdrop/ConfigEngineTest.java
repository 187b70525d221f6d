/*
 * Checks ConfigEngine together with ConfigListController, the shared object holding the drag and
 * drop whitelists. setUp clears the copies saved in prefs and the lists held in memory, so each
 * test starts with nothing loaded. startEngine then repeats the app's startup steps and waits
 * until both lists are present. The first test reads version 1 of both from the assets and checks
 * that the getters agree. The second sends the config-centre update broadcast and waits for
 * version 2 of both. That version is saved to prefs, while getLocalConfig still gives version 1.
 */
package com.vivo.common.dragdrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.vivo.common.dragdrop.config.ConfigEngine;
import com.vivo.common.dragdrop.data.bean.BaseConfig;
import com.vivo.common.dragdrop.data.bean.DropWhiteList;
import com.vivo.common.dragdrop.data.bean.EnhancedDragWhiteList;
import com.vivo.common.dragdrop.data.session.ConfigListController;
import com.vivo.common.dragdrop.utils.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import start.Hosts;

@RunWith(RobolectricTestRunner.class)
public class ConfigEngineTest {
    private Application app;
    /**
     * A singleton shared by every test, so setUp resets its lists before each one.
     */
    private final ConfigListController controller = ConfigListController.INSTANCE;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Hosts.install(app);
        // A fresh install: no saved copy and nothing loaded yet.
        PrefsUtils.INSTANCE.putString("EnhancedDragWhiteListcontent", "", "main");
        PrefsUtils.INSTANCE.putString("DropWhiteListcontent", "", "main");
        // With both lists null, await can only pass once the engine has loaded them again.
        controller.setDragWhiteList(null);
        controller.setDropWhiteList(null);
    }

    /** What GlobalDragDropApplication.onCreate does. */
    void startEngine() throws InterruptedException {
        ConfigEngine engine = ConfigEngine.getInstance(app);
        // The engine singleton may still run from an earlier test, so it is stopped before init
        // and start.
        engine.stopEngine();
        engine.init();
        engine.startEngine();
        // Loading finishes off the test thread, so the test polls until both lists are set.
        await(() -> controller.getDragWhiteList() != null && controller.getDropWhiteList() != null);
    }

    /**
     * Up to 100 rounds 50 ms apart, about 5 s, idling the main looper each time so posted work
     * runs; the last assert fails with "timed out".
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void engineStartLoadsBothWhitelistsFromTheAssets() throws Exception {
        startEngine();

        EnhancedDragWhiteList drag = controller.getDragWhiteList();
        assertEquals(1, drag.getVersion());
        assertEquals(3, drag.getConfigs().size());
        assertEquals(1, controller.getDropWhiteList().getVersion());

        AtomicReference<BaseConfig> answered = new AtomicReference<>();
        // answered is read right after the call, so with the list loaded the callback runs at once
        // and gets the very same instance.
        controller.asyncGetConfig("EnhancedDragWhiteList", (type, config) -> answered.set(config));
        assertSame(drag, answered.get());

        BaseConfig local = controller.getLocalConfig("DropWhiteList");
        assertTrue(local instanceof DropWhiteList);
        // getLocalConfig returns a DropWhiteList, here the asset copy with two support entries.
        assertEquals(2, ((DropWhiteList) local).getSupport().size());
    }

    @Test
    public void updateBroadcastTakesTheNewerConfigCentreVersion() throws Exception {
        startEngine();
        assertEquals(1, controller.getDragWhiteList().getVersion());
        // The identifiers extra names which configs changed; the broadcast is limited to this
        // package.
        Intent intent = new Intent("com.vivo.daemonService.unifiedconfig.update_finish_broadcast_GlobalDragDrop")
                .setPackage(app.getPackageName())
                .putExtra("identifiers", new String[] {"EnhancedDragWhiteList", "DropWhiteList"});
        app.sendBroadcast(intent);
        // Both lists must reach version 2, which shows the newer config-centre version replaced
        // the asset one.
        await(() -> controller.getDragWhiteList() != null && controller.getDragWhiteList().getVersion() == 2
                && controller.getDropWhiteList() != null && controller.getDropWhiteList().getVersion() == 2);

        // The version 2 drag list accepts this package name.
        assertTrue(controller.getDragWhiteList().checkPackageName("com.xingin.xhs"));
        // The winner is saved, so the next start reads version 2 without the config centre.
        assertTrue(com.vivo.common.dragdrop.utils.ConfigManagerUtils.INSTANCE
                .getConfigContent("EnhancedDragWhiteList").contains("com.xingin.xhs"));
        assertNotNull(controller.getLocalConfig("EnhancedDragWhiteList"));
        // getLocalConfig still gives version 1 after the update, so it is not served from the
        // saved version 2.
        assertEquals(1, controller.getLocalConfig("EnhancedDragWhiteList").getVersion());
    }
}
