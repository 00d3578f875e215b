package app.http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.activity.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import stubserver.ApiServer;
import stubserver.Store;
import testsupport.RunningApp;

/** The reserve domains the server lists at start take over when an app host cannot be reached. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupDomainJobsTest {
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
        JsonObject domain = new JsonObject();
        domain.addProperty("domain", "127.0.0.2");
        JsonArray reserves = new JsonArray();
        reserves.add("127.0.0.1");
        domain.add("reserves", reserves);
        server.store().add("domains", domain);
    }

    /** The colour in the middle of what the view shows (0 while it shows nothing). */
    static int centre(ImageView view) {
        if (view.getDrawable() == null) return 0;
        Bitmap shown = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.getDrawable().setBounds(0, 0, 40, 40);
        view.getDrawable().draw(new android.graphics.Canvas(shown));
        return shown.getPixel(20, 20);
    }

    // J010
    @Test
    public void theAvatarOnAnUnreachableDomainLoadsFromItsReserve() throws Exception {
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        String file = server.store().putFile("avatar.png", "image/png", png.toByteArray());
        String port = server.host().substring(server.host().indexOf(':'));
        Store.Account me = RunningApp.signIn(server);
        me.profile.addProperty("avatar", "https://127.0.0.2" + port + "/_files/" + file);

        Activity tab = RunningApp.openTab(RunningApp.launch(), MainActivity.Companion.getTabMyTag());
        assertEquals(1, server.hits("/appconfig/resource/reserve/domain/list"));
        ImageView avatar = tab.findViewById(R.id.ivAvatar);
        RunningApp.waitFor(() -> centre(avatar) == Color.RED, 10_000);
        assertEquals("the picture the reserve serves", Color.RED, centre(avatar));
        RunningApp.screenshot(tab, "J010-avatar-from-reserve");
    }
}
