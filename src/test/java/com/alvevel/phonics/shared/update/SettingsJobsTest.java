package com.alvevel.phonics.shared.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.ViewIds;
import com.alvevel.phonics.base.X5Manager;
import com.alvevel.phonics.base.utils.Router;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import testsupport.RunningApp;

/** The settings screen: the version check (J205) and the web engine switch (J017). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    private static Activity openSettings() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        Router.getInstance().open(main, "/app/setting");
        Activity settings = RunningApp.next(main);
        RunningApp.idle(800);
        return settings;
    }

    // J205
    @Test
    public void aNewerVersionShowsTheDotAndTheUpgradeDialogWithItsNotes() throws Exception {
        JsonObject version = new JsonObject();
        version.addProperty("ver", "99.0.0");
        version.addProperty("detail", "New reading games");
        version.addProperty("link", "https://" + server.host() + "/_files/app.apk");
        version.addProperty("action", "alert");
        JsonObject stored = server.store().add("versions", version);
        try {
            Activity settings = openSettings();
            assertTrue(server.hits("/appconfig/version_check") >= 1);
            assertEquals(View.VISIBLE, settings.findViewById(R.id.vUpdateDot).getVisibility());

            settings.findViewById(R.id.vgUpdate).performClick();
            RunningApp.idle(300);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            assertEquals("New reading games", ((TextView) dialog.findViewById(ViewIds.content)).getText().toString());
            RunningApp.screenshot(settings, "J205-upgrade-dialog");
        } finally {
            server.store().remove("versions", stored.get("id").getAsLong());
        }
    }

    // J205: a version that names no download leaves a retry button, not a dead one
    @Test
    public void anUpgradeWithNoDownloadLinkLeavesARetryButton() throws Exception {
        JsonObject version = new JsonObject();
        version.addProperty("ver", "99.0.0");
        version.addProperty("link", "");
        version.addProperty("action", "alert");
        JsonObject stored = server.store().add("versions", version);
        try {
            Activity settings = openSettings();
            settings.findViewById(R.id.vgUpdate).performClick();
            RunningApp.idle(300);
            TextView upgrade = ShadowDialog.getLatestDialog().findViewById(ViewIds.positive);
            upgrade.performClick();
            RunningApp.idle(300);
            assertEquals("重试", upgrade.getText().toString());
            assertTrue(upgrade.isClickable());
        } finally {
            server.store().remove("versions", stored.get("id").getAsLong());
        }
    }

    // J205: the newest version already installed
    @Test
    public void noNewerVersionHidesTheDotAndSaysSo() throws Exception {
        Activity settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.vUpdateDot).getVisibility());
        settings.findViewById(R.id.vgUpdate).performClick();
        assertEquals(settings.getString(R.string.current_version_is_the_newest), ShadowToast.getTextOfLatestToast());
    }

    // J017
    @Test
    public void switchingToTheSystemWebViewIsSavedAndAnnounced() throws Exception {
        Activity settings = openSettings();
        TextView state = settings.findViewById(R.id.tvX5SwitchState);
        assertEquals(settings.getString(R.string.opended), state.getText().toString());

        settings.findViewById(R.id.vgX5Switch).performClick();
        RunningApp.idle(300);
        RunningApp.screenshot(settings, "J017-web-engine-switch");
        // the engine in use again: nothing changes
        ShadowDialog.getLatestDialog().findViewById(ViewIds.x5L).performClick();
        RunningApp.idle(300);
        assertTrue(X5Manager.INSTANCE.isX5Enabled());
        assertEquals(settings.getString(R.string.opended), state.getText().toString());

        settings.findViewById(R.id.vgX5Switch).performClick();
        RunningApp.idle(300);
        ShadowDialog.getLatestDialog().findViewById(ViewIds.nativeL).performClick();
        RunningApp.idle(300);
        assertFalse(X5Manager.INSTANCE.isX5Enabled());
        assertEquals(settings.getString(R.string.closed), state.getText().toString());
        assertEquals("修改成功，即将重启APP", ShadowToast.getTextOfLatestToast());
    }
}
