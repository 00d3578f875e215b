package i.q.g.sse;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J013: a server-sent event stream reaches the listener event by event (the AI chat replies).
 * Its one caller in the app, the AI room's OralChatPanel (rtc/TencentAiActivity), is not reached
 * from the start yet, so the stream is handed to the app's EventSourceImpl directly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventSourceImplTest {

    private final List<String> seen = new ArrayList<>();

    private final EventSourceListener listener = new EventSourceListener() {
        @Override
        public void onOpen(EventSource eventSource, Response response) {
            seen.add("open");
        }

        @Override
        public void onEvent(EventSource eventSource, String id, String type, String data) {
            seen.add(id + "|" + type + "|" + data);
        }

        @Override
        public void onClosed(EventSource eventSource) {
            seen.add("closed");
        }

        @Override
        public void onFailure(EventSource eventSource, Throwable t, Response response) {
            seen.add("failure " + (response == null ? -1 : response.code()));
        }
    };

    private void stream(int code, String body) {
        Request request = new Request.Builder().url("https://127.0.0.1/klian/chat").build();
        Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                .code(code).message("m")
                .body(ResponseBody.create(body, MediaType.get("text/event-stream")))
                .build();
        new EventSourceImpl(request, listener).handleResponse(response);
    }

    @Test
    public void eventsArriveInOrderWithTheirIdTypeAndJoinedDataLines() {
        stream(200, ": comment\r\nid: 1\nevent: reply\ndata: Hel\ndata: lo\n\n"
                + "data:  two spaces\r\n\r\n" + "id\nretry: 5\ndata: x\n\n" + "data: cut off");
        assertEquals("open", seen.get(0));
        assertEquals("1|reply|Hel\nlo", seen.get(1));
        // The id carries over to the next event; the type does not; one space after ':' is dropped.
        assertEquals("1|null| two spaces", seen.get(2));
        // An empty id line clears the id.
        assertEquals("null|null|x", seen.get(3));
        // The unfinished last event is dropped when the stream ends.
        assertEquals("closed", seen.get(4));
        assertEquals(5, seen.size());
    }

    @Test
    public void aRefusedStreamReportsFailureWithoutOpening() {
        stream(500, "data: never\n\n");
        assertEquals(1, seen.size());
        assertEquals("failure 500", seen.get(0));
    }

    @Test
    public void blankLinesWithoutDataDeliverNothing() {
        stream(200, "\n\nevent: ping\n\n");
        assertEquals("open", seen.get(0));
        assertEquals("closed", seen.get(1));
        assertEquals(2, seen.size());
    }
}
