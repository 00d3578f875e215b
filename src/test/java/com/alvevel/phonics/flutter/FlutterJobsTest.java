package com.alvevel.phonics.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alvevel.phonics.app.FlutterEngineManager;
import com.alvevel.phonics.base.utils.Router;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;
import testsupport.RunningApp;

/**
 * Flutter pages: the "/flutter?url=" route opens the Flutter screen on the app's cached engine and
 * sends the route over the channel; the Dart side (no Dart VM here: the engine stand-in's
 * DartExecutor plays it) calls the app's modules with pflSend.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterJobsTest {
    static final String F2N = "com.alvevel.ai/f2n";
    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
    }

    static DartExecutor dart() {
        return FlutterEngineCache.getInstance().get(FlutterEngineManager.getCachedEngineId()).getDartExecutor();
    }

    static Activity openFlutter(Activity from, String route) throws Exception {
        assertTrue(Router.getInstance().open(from, "/flutter?url=" + URLEncoder.encode(route, "utf-8")));
        return RunningApp.next(from);
    }

    /** Dart calls pflSend("Module.method", args); returns what the app answers. */
    static Object pflSend(String moduleMethod, Map<String, Object> args) throws Exception {
        Object[] out = {"no answer"};
        args.put("method", moduleMethod);
        assertTrue(dart().callFromDart(F2N, "pflSend", args, new MethodChannel.Result() {
            public void success(Object r) { out[0] = r; }
            public void error(String c, String m, Object d) { out[0] = "error " + c + " " + m; }
            public void notImplemented() { out[0] = "notImplemented"; }
        }));
        RunningApp.waitFor(() -> !"no answer".equals(out[0]), 10_000);
        return out[0];
    }

    // J200
    @Test
    public void theFlutterRouteOpensTheFlutterScreenAndBackAsksFlutter() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        Activity flutter = openFlutter(main, "/toy/home?id=7");
        assertEquals(PhFlutterActivity.class, flutter.getClass());
        assertEquals("/toy/home?id=7", flutter.getIntent().getStringExtra("route"));
        RunningApp.idle(100);
        assertTrue(dart().callsToDart.toString(), dart().callsToDart.contains(F2N + " openFlutterRoute {method=openFlutterRoute, url=/toy/home?id=7}"));
        RunningApp.screenshot(flutter, "J200-flutter");

        // a second route while the Flutter screen is on top goes over the channel only
        int sent = dart().callsToDart.size();
        assertTrue(Router.getInstance().open(flutter, "/flutter?url=%2Fshop"));
        RunningApp.idle(100);
        assertNull(shadowOf(flutter).getNextStartedActivity());
        assertTrue(dart().callsToDart.subList(sent, dart().callsToDart.size()).toString().contains("url=/shop"));

        // back: Flutter answers whether the screen closes ("2" closes it)
        String[] answer = {"1"};
        dart().setDartHandler(F2N, (call, result) -> result.success("naviBarBackClicked".equals(call.method) ? answer[0] : null));
        com.alvevel.phonics.base.view.NavigationBarExtKtKt.findBackIcon(((PhFlutterActivity) flutter).getNaviBar()).performClick();
        assertFalse(flutter.isFinishing());
        answer[0] = "2";
        com.alvevel.phonics.base.view.NavigationBarExtKtKt.findBackIcon(((PhFlutterActivity) flutter).getNaviBar()).performClick();
        assertTrue(flutter.isFinishing());
        dart().setDartHandler(F2N, null);
    }

    // J201
    @Test
    public void flutterPostsToTheServerThroughTheApp() throws Exception {
        Activity main = RunningApp.signedInMain(server);
        Map<String, Object> args = new HashMap<>();
        args.put("id", 5);
        args.put("url", "user/info");
        args.put("para", new HashMap<>());
        Object answer = pflSend("BridgeNet.httpPost", args);
        assertTrue(server.hits("/user/info") > 0);
        Map<?, ?> m = (Map<?, ?>) answer;
        assertEquals(1, m.get("succ"));
        assertEquals(5, m.get("id"));
        assertTrue(String.valueOf(m.get("data")).contains("Amy"));

        // a path the server does not know: succ 0 with the server's message
        args.put("url", "/no/such/path");
        m = (Map<?, ?>) pflSend("BridgeNet.httpPost", args);
        assertEquals(0, m.get("succ"));

        // no url: a channel error
        args.remove("url");
        assertEquals("error -1 url is null", pflSend("BridgeNet.httpPost", args));

        // Flutter opens a web link in the in-app browser (it answers nothing)
        Map<String, Object> open = new HashMap<>();
        open.put("method", "BridgeRoute.openRoute");
        open.put("url", "https://" + server.host() + "/_files/help.html");
        dart().callFromDart(F2N, "pflSend", open, new MethodChannel.Result() {
            public void success(Object r) { }
            public void error(String c, String m, Object d) { }
            public void notImplemented() { }
        });
        RunningApp.idle(100);
        assertEquals(cn.cydevex.webview.WebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
