/*
 * Parses server-sent event text line by line from a buffered byte source. readEvent gathers the
 * data, id, event and retry fields of one event until a blank line, then dispatches the event to
 * the callback. lastEventId carries the id forward, so later events without an id reuse it.
 * Unknown fields are skipped.
 */
package i.q.g.sse;

import java.io.IOException;

import okhttp3.internal.sse.ServerSentEventReader;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

public class ServerSentEventParser {
    private static final ByteString crlf = ByteString.encodeUtf8("\r\n");
    private static final ByteString dataField = ByteString.encodeUtf8("data");
    private static final ByteString idField = ByteString.encodeUtf8("id");
    private static final ByteString eventField = ByteString.encodeUtf8("event");
    private static final ByteString retryField = ByteString.encodeUtf8("retry");
    private final BufferedSource source;
    private final ServerSentEventReader.Callback callback;
    private String lastEventId = null;

    public ServerSentEventParser(BufferedSource source, ServerSentEventReader.Callback callback) {
        if (source == null) throw new NullPointerException("source == null");
        if (callback == null) throw new NullPointerException("callback == null");
        this.source = source;
        this.callback = callback;
    }

    /**
     * The buffer starts with a line feed added by readData, which skip(1) drops. An event with no
     * data lines is not sent and does not update lastEventId.
     */
    private void dispatchEvent(String id, String type, Buffer data) throws IOException {
        skipNewline();
        if (data.size() == 0L) {
            return;
        }
        this.lastEventId = id;
        data.skip(1L);
        this.callback.onEvent(id, type, data.readUtf8());
    }

    private boolean startsWithField(ByteString field) throws IOException {
        if (!this.source.rangeEquals(0L, field)) return false;
        byte b = this.source.getBuffer().getByte(field.size());
        // The name must be followed by a colon, carriage return or line feed, so a line such as
        // "datax" does not match.
        return (b == 58 || b == 13 || b == 10);
    }

    private void readData(Buffer buffer, long eof) throws IOException {
        // A line feed is written before every data line. Two lines "a" and "b" build "\na\nb",
        // which is delivered as "a\nb".
        buffer.writeByte(10);
        eof -= skipFieldPrefix(4L);
        this.source.readFully(buffer, eof);
        skipNewline();
    }

    private String readEventName(long eof) throws IOException {
        eof -= skipFieldPrefix(5L);
        String value = (eof != 0L) ? this.source.readUtf8(eof) : null;
        skipNewline();
        return value;
    }

    private String readId(long eof) throws IOException {
        // For "id: 7" the line length is 5; removing the 4 prefix bytes leaves 1 byte, which is
        // read as "7".
        eof -= skipFieldPrefix(2L);
        String id = (eof != 0L) ? this.source.readUtf8(eof) : null;
        skipNewline();
        return id;
    }

    private void readRetry(long eof) throws IOException {
        eof -= skipFieldPrefix(5L);
        String retryString = this.source.readUtf8(eof);
        long retry = -1L;
        try {
            // A value that is not a number, or that equals -1, is ignored, and no retry change is
            // reported.
            retry = Long.parseLong(retryString);
        } catch (NumberFormatException ignored) {

        }
        if (retry != -1L) this.callback.onRetryChange(retry);
        skipNewline();
    }

    private void skipNewline() throws IOException {
        // Consumes one line terminator: a single line feed, a carriage return alone, or a carriage
        // return followed by a line feed.
        int b = this.source.readByte() & 0xFF;
        if (b == 13 && this.source.request(1L) && this.source.getBuffer().getByte(0L) == 10)
            this.source.skip(1L);
    }

    // 跳过字段名及其后的 ':' 和一个空格，返回跳过的字节数
    private long skipFieldPrefix(long length) throws IOException {
        this.source.skip(length);
        if (this.source.getBuffer().getByte(0L) == 58) {
            this.source.skip(1L);
            length++;
            if (this.source.getBuffer().getByte(0L) == 32) {
                this.source.skip(1L);
                length++;
            }
        }
        return length;
    }

    boolean readEvent() throws IOException {
        String id = this.lastEventId;
        String type = null;
        Buffer data = new Buffer();
        while (true) {
            // Blocks until a carriage return or line feed is buffered. A result of -1 means the
            // source has ended, so reading stops without dispatching a partial event.
            long eof = this.source.indexOfElement(crlf);
            if (eof == -1L) {
                return false;
            }
            byte startOfField = this.source.getBuffer().getByte(0L);
            // The first byte selects the field by its ASCII code: 100 'd', 105 'i', 101 'e', 114
            // 'r'. A line terminator here means a blank line, which ends the event.
            switch (startOfField) {
                case 10:
                case 13:
                    dispatchEvent(id, type, data);
                    return true;
                case 100:
                    if (startsWithField(dataField)) {
                        readData(data, eof);
                        continue;
                    }
                    break;
                case 105:
                    if (startsWithField(idField)) {
                        id = readId(eof);
                        continue;
                    }
                    break;
                case 101:
                    if (startsWithField(eventField)) {
                        type = readEventName(eof);
                        continue;
                    }
                    break;
                case 114:
                    if (startsWithField(retryField)) {
                        readRetry(eof);
                        continue;
                    }
                    break;
            }
            // Any line that is not a recognised field, including one that starts with ':', is
            // skipped whole.
            this.source.skip(eof);
            skipNewline();
        }
    }
}
