package common.push.client;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.push.client.action.PushActions;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the push SDK's connection (the push service, which no registry serves): once
 * started it asks the push route server ("pull" beside the register url) for the messages stored
 * for this device after the last one it got, and hands each to the app as the SDK does, a local
 * broadcast of {@link PushActions#messageAction()} with "aid", "msg_id", "dt" 2 (UTF-8 text) and
 * "data" (the message's JSON).
 */
public final class PushConnection {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static ScheduledExecutorService poller;
    private static long lastId;

    private PushConnection() {
    }

    public static synchronized void start(Context context, String registerUrl, String deviceId) {
        if (poller != null || registerUrl == null) {
            return;
        }
        String pullUrl = registerUrl.substring(0, registerUrl.lastIndexOf('/')) + "/pull";
        OkHttpClient client = new OkHttpClient();
        poller = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "push-connection");
            t.setDaemon(true);
            return t;
        });
        poller.scheduleWithFixedDelay(() -> pull(context, client, pullUrl, deviceId), 0, 200, TimeUnit.MILLISECONDS);
    }

    private static void pull(Context context, OkHttpClient client, String url, String deviceId) {
        try {
            JSONObject body = new JSONObject().put("device_id", deviceId).put("after", lastId);
            Request request = new Request.Builder().url(url).post(RequestBody.create(body.toString(), JSON)).build();
            JSONArray items;
            try (Response response = client.newCall(request).execute()) {
                items = new JSONObject(response.body().string()).getJSONObject("data").getJSONArray("items");
            }
            Context target = PushActions.context != null ? PushActions.context : context;
            for (int i = 0; i < items.length(); i++) {
                JSONObject message = items.getJSONObject(i);
                lastId = Math.max(lastId, message.getLong("id"));
                Intent intent = new Intent(PushActions.messageAction());
                intent.putExtra("aid", message.getLong("id"));
                intent.putExtra("msg_id", message.getLong("id"));
                intent.putExtra("dt", 2);
                intent.putExtra("data", message.toString().getBytes(StandardCharsets.UTF_8));
                LocalBroadcastManager.getInstance(target).sendBroadcast(intent);
            }
        } catch (Exception e) {
            // no push server reachable now: the next pull tries again
        }
    }
}
