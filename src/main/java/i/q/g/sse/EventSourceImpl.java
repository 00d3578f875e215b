/*
 * Runs a server-sent event stream over an OkHttp call and passes what it reads to an
 * EventSourceListener. start queues the request to run asynchronously. The response arrives in
 * onResponse, which hands it to handleResponse. handleResponse parses events one at a time with
 * ServerSentEventParser, and the parser calls back into onEvent, which forwards each event to the
 * listener. A transport error goes straight to the listener's onFailure.
 */
package i.q.g.sse;

import android.util.Log;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.sse.ServerSentEventReader;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

public class EventSourceImpl implements EventSource, ServerSentEventReader.Callback,  Callback {
    private final Request request;
    private final EventSourceListener listener;

    @Nullable
    private Call call;


    public EventSourceImpl(Request request, EventSourceListener listener) {
        this.request = request;
        this.listener = listener;

    }


    /**
     * Derives a client from the given one, with 30 second connect and write timeouts and no read
     * timeout, because a stream may stay silent between events. The caller's client is left
     * unchanged.
     */
    public void start(OkHttpClient client) {
        client = client.newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.SECONDS) //设置读取超时 0为无限制
                .writeTimeout(30, TimeUnit.SECONDS)
                .eventListener(EventListener.NONE) //覆盖用于监听客户端事件的默认侦听器。
                .build();
        this.call = client.newCall(request);
        this.call.enqueue(this);

    }

    public void handleResponse(Response response) {
        try {
            Log.i("zl", response.isSuccessful() + "=====sse: " + response.body());
            if (!response.isSuccessful()) {
                // A non-2xx response is reported as a failure with no throwable, and the outer
                // finally still closes it.
                listener.onFailure(this, null, response);
                return;
            }
            ResponseBody body = response.body();
            //替换为空 body，回调中拿不到原始数据
            response = response.newBuilder()
                    .body(Util.EMPTY_RESPONSE)
                    .build();


            ServerSentEventParser reader = new ServerSentEventParser(body.source(), this);
            try {
                listener.onOpen(this, response);
                // Reads until the parser returns false at end of stream. onClosed follows only
                // this normal end; an exception reports onFailure instead.
                while (reader.readEvent()) {

                }
            } catch (Exception e) {
                listener.onFailure(this, e, response);
                return;
            } finally {
                body.close();
            }
            listener.onClosed(this);
        } finally {
            response.close();
        }
    }

    @Override
    public void onRetryChange(long timeMs) {
    }

    @Override
    public Request request() {
        return request;
    }


    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public void onEvent(@Nullable String id, @Nullable String type, String data) {
        listener.onEvent(this, id, type, data);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(this, e, null);
    }

    @Override
    public void onResponse(Call call, Response response) {
        handleResponse(response);
    }


}
