/*
 * Lazily created shared generator of long ids built from the current second and a per-second
 * counter.
 */
package app.chat.message;

public class UniqueIdGenerator {

    private static UniqueIdGenerator instance = null;

    public static UniqueIdGenerator getInstance() {
        if (instance == null) {
            instance = new UniqueIdGenerator();
        }
        return instance;
    }

    private long lastSecond = 0;
    private int sequence = 0;

    // Current second in milliseconds plus a sequence counted within that second
    public long nextId() {
        // Worked example: the third call within second 5000 gives sequence 2 and returns 5000 *
        // 1000 + 2 = 5000002.
        long currentSecond = System.currentTimeMillis() / 1000;
        if (currentSecond == lastSecond) {
            sequence++;
        } else {
            lastSecond = currentSecond;
            sequence = 0;
        }
        return currentSecond * 1000 + sequence;
    }
}
