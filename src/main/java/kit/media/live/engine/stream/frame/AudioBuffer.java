package kit.media.live.engine.stream.frame;

import java.nio.ByteBuffer;

/** PCM audio shared between the microphone thread and the recorder: commit(len) makes len read bytes readable. */
public class AudioBuffer {
    private final ByteBuffer byteBuffer;
    private int committed;

    public AudioBuffer(ByteBuffer byteBuffer) {
        this.byteBuffer = byteBuffer;
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public synchronized void commit(int length) {
        committed = length;
        byteBuffer.position(0).limit(length);
    }

    public synchronized int getCommitted() {
        return committed;
    }

    public synchronized void clear() {
        committed = 0;
        byteBuffer.clear();
    }
}
