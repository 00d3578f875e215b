package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import androidx.test.core.app.ApplicationProvider;

import com.alvevel.phonics.base.utils.Router;
import com.google.gson.JsonObject;
import com.obvalia.utils.CharUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.account.Account;
import stubserver.ApiServer;

/**
 * The app as Android runs it, for the job tests: the API server replacement, the manifest's
 * Application, a user who signs in through the app's own account service, and each activity the
 * app starts, built as the system would build it.
 * <pre>
 * static ApiServer server;
 * &#64;BeforeClass public static void start() throws Exception { server = RunningApp.server(); }
 * &#64;Test ... { RunningApp.signIn(server); Activity main = RunningApp.launch(); ... }
 * </pre>
 * Robolectric gives each test a new Application but keeps the app's static singletons (managers
 * that init once, caches, the signed-in account) between the tests of one class, and the server
 * keeps its state too: seed what every test needs in &#64;BeforeClass, and let no test rely on
 * running first.
 */
public final class RunningApp {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "secret";

    private static ApiServer started;

    private RunningApp() {
    }

    /**
     * Starts the server replacement and points the app at it; call before the Application exists (@BeforeClass).
     * The server closes the one that an earlier test class started; the last one ends with the JVM.
     */
    public static ApiServer server() throws Exception {
        if (started != null) {
            started.close();
        }
        started = new ApiServer().start().pointAppHere();
        return started;
    }

    /** Seeds an account and signs it in through the app's own phone log-in; returns the account. */
    public static stubserver.Store.Account signIn(ApiServer server) throws Exception {
        stubserver.Store.Account seeded = server.store().accountByPhone("86", PHONE);
        if (seeded == null) {
            JsonObject account = new JsonObject();
            account.addProperty("area", "86");
            account.addProperty("phone", PHONE);
            account.addProperty("pw", CharUtils.encrypt(PASSWORD));
            account.addProperty("name", "Amy");
            seeded = server.store().seedAccount(account);
        }
        final int[] result = {-99};
        new Account().getService().startVerifyCodeLogin("86", PHONE, PASSWORD, 1,
                (success, errcode, errmsg) -> result[0] = success ? 1 : errcode);
        waitFor(() -> result[0] != -99, 10_000);
        assertEquals("log-in answer", 1, result[0]);
        return seeded;
    }

    /** Signs in and opens the app: the main screen. */
    public static Activity signedInMain(ApiServer server) throws Exception {
        signIn(server);
        return launch();
    }

    /** Signs in, opens the app and hands the route to the app's router from the main screen; returns the screen it started. */
    public static Activity openRoute(ApiServer server, String route) throws Exception {
        Activity main = signedInMain(server);
        assertTrue(route, Router.getInstance().open(main, route));
        return next(main);
    }

    /** Sets the app's online config (the "config" object that the server answers) to the keys and values given in turn. */
    public static void onlineConfig(ApiServer server, String... keysAndValues) {
        JsonObject online = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            online.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        JsonObject config = new JsonObject();
        config.add("config", online);
        server.store().setConfig(config);
    }

    /** Opens the launcher activity and follows it to the screen it starts next (MainActivity once signed in). */
    public static Activity launch() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity main = next(splash);
        skipPermissionDialogs();
        return main;
    }

    /** Builds the activity that an intent names, as the system would (create, start, resume, visible). */
    public static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        idle(100);
        return activity;
    }

    /** Opens the activity that the given one started last (fails when it started none). */
    public static Activity next(Activity from) throws Exception {
        idle(100);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        skipPermissionDialogs();
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null) {
            started = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        }
        if (started == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return open(started);
    }

    /**
     * Leaves the system's permission dialogs that the app asked for unanswered (the home tab, run in
     * the main screen, asks for the microphone each time it starts): takes their requests off the
     * activities started, so that next() and the tests find the app's own screens there.
     */
    private static void skipPermissionDialogs() {
        ShadowApplication app = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext());
        while (app.peekNextStartedActivity() != null
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(app.peekNextStartedActivity().getAction())) {
            app.getNextStartedActivity();
        }
    }

    /**
     * Taps the tab of MainActivity (a TabActivity) that has the tag and returns its screen: the
     * activity that Android's TabHost started for the tab, through the LocalActivityManager, into the
     * main window's tabcontent.
     */
    public static Activity openTab(Activity main, String tag) throws Exception {
        TabHost tabs = ((TabActivity) main).getTabHost();
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(tabs)).getSpecByTag(tag));
        spec.getIndicatorAsView().findViewById(com.alvevel.phonics.R.id.tabClickArea).performClick();
        idle(300);
        assertEquals("the tap selects the tab", tag, tabs.getCurrentTabTag());
        idle(1500);
        skipPermissionDialogs();
        return ((TabActivity) main).getLocalActivityManager().getActivity(tag);
    }

    /** Runs the main looper while the app's background calls (HTTP, executors) answer, for about ms milliseconds. */
    public static void idle(long ms) throws InterruptedException {
        for (long waited = 0; waited < ms; waited += 25) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Idles in 25 ms steps until done says so or maxMs have passed; returns done's last answer. */
    public static boolean waitFor(BooleanSupplier done, long maxMs) throws InterruptedException {
        for (long waited = 0; waited < maxMs && !done.getAsBoolean(); waited += 25) {
            idle(25);
        }
        return done.getAsBoolean();
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Saves a picture of the activity's window to target/screens/name.png. */
    public static void screenshot(Activity activity, String name) throws Exception {
        screenshot(activity.getWindow().getDecorView(), name);
    }

    /** Saves a picture of a window's root view (a dialog's decor view, say) to target/screens/name.png. */
    public static void screenshot(View root, String name) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
