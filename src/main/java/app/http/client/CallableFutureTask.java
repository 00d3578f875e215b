package app.http.client;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A NetworkTask's work as it waits in the pool's priority queue: the queue takes the highest
 * priority first. The tag names the work (its URL) for logs.
 */
class CallableFutureTask extends FutureTask<Object> implements Prioritized {
    private final int priority;
    private final String tag;

    CallableFutureTask(Callable<Object> callable, int priority, String tag) {
        super(callable);
        this.priority = priority;
        this.tag = tag;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public String toString() {
        return "CallableFutureTask{" + tag + ", priority=" + priority + "}";
    }
}
