/*
 * Runs work on a shared fixed-size thread pool and reports back on the main thread. Each instance
 * wraps runInBackground in a CallableFutureTask that carries a priority and a tag. start submits
 * it to the lazily built executor, whose queue orders waiting tasks by priority. When the
 * background work returns, onFinished is posted to the main looper.
 */
package app.http.client;

import android.os.Handler;
import android.os.Looper;

import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.obvalia.utils.Logger;

public abstract class NetworkTask {
    static {
        Runtime.getRuntime().availableProcessors();
    }

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // 设置线程名称
            return new Thread(runnable, "network-threadpool" + threadCounter.getAndIncrement());
        }
    };
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private CallableFutureTask futureTask;
    // Higher priority tasks are taken from the queue first
    public static PriorityBlockingQueue workQueue = new PriorityBlockingQueue<>(64, new Comparator() {
        @Override
        public int compare(Object object1, Object object2) {
            int priority1 = 0;
            // Items that do not implement Prioritized count as 0, so a task with priority 5 is
            // taken before a plain Runnable.
            if (Prioritized.class.isAssignableFrom(object1.getClass())) {
                priority1 = ((Prioritized) object1).getPriority();
            }

            int priority2 = 0;
            if (Prioritized.class.isAssignableFrom(object2.getClass())) {
                priority2 = ((Prioritized) object2).getPriority();
            }

            Logger.info("priority1 " + priority1);
            Logger.info("priority2 " + priority2);
            if (priority1 < priority2) {
                return 1;
            } else if (priority1 == priority2) {
                return 0;
            } else {
                return -1;
            }
        }
    });
    /**
     * Read only when the executor is first built: 0 or a negative value gives 32 threads, and
     * later changes have no effect.
     */
    public static int corePoolSize = 0;

    public NetworkTask() {
        this.initTask(0, "");
    }

    private void initTask(int priority, String tag) {
        this.futureTask = new CallableFutureTask(new Callable() {
            @Override
            public Object call() {
                runInBackground();
                // onFinished is posted only if runInBackground returns normally; an exception
                // thrown from it skips the post.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFinished();
                    }
                });
                return null;
            }
        }, priority, tag);
    }

    private static volatile ExecutorService executor = null;

    public static ExecutorService getExecutor() {
        return getOrCreateExecutor();
    }

    /**
     * Synchronized so that concurrent first calls build a single executor.
     */
    private static synchronized ExecutorService getOrCreateExecutor() {
        if (executor == null) {
            // Core and max sizes are equal, so new threads are started until threadCount exist and
            // only then do tasks wait in the priority queue; ordering therefore matters only once
            // every thread is busy.
            int threadCount = corePoolSize > 0 ? corePoolSize : 32;
            executor = new ThreadPoolExecutor(threadCount, threadCount, 30L, TimeUnit.SECONDS,
                    workQueue, threadFactory);
        }

        return executor;
    }

    public void cancel() {
        // A finish already posted to mainHandler is not withdrawn here. HttpTask's identity check
        // handles that case.
        this.futureTask.cancel(true);
    }

    public void start() {
        getOrCreateExecutor().execute(this.futureTask);
    }

    public NetworkTask(int priority, String tag) {
        this.initTask(priority, tag);
    }

    protected abstract void runInBackground();

    protected abstract void onFinished();

}
