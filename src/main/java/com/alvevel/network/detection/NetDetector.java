/*
 * Runs a list of detection tasks one after another on a private HandlerThread and passes every
 * output line to a listener. Each step is a message to one handler. Message 1 prints a timestamp
 * and sends 6 for task 0. Starting a task queues 7 for its run, and the task answers with 7 again
 * or with 8, which prints the end message and sends 6 for the next index. Once the index passes
 * the end, 5 finishes the pass and then either schedules the next pass after the interval or quits
 * the thread.
 */
package com.alvevel.network.detection;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 网络诊断：在后台线程中依次执行各检测任务，并将结果输出给监听者
 */
public class NetDetector {

    private Context context;
    private Handler handler;
    private DetectTask currentTask;

    private List<DetectTask> tasks;
    /**
     * Reset by start, by message 5 when looping and by resume; advanced by message 8.
     */
    private int taskIndex = 0;

    private DetectListener listener;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * paused stops message 5 from scheduling another pass; running is true from message 1 until
     * message 5; only setLoopInterval turns looping on.
     */
    private boolean paused, running, looping;
    /**
     * Delay in milliseconds between passes when looping, 10 seconds unless setLoopInterval changes
     * it.
     */
    private long intervalMs = 10000;
    private volatile HandlerThread handlerThread;

    /**
     * Tasks are appended, so two calls queue both lists in order; null or empty input is ignored.
     */
    public void addTasks(List<DetectTask> tasks) {
        if (tasks != null && tasks.size() > 0) {
            this.tasks.addAll(tasks);
        }
    }


    public void setLoopInterval(long interval) {
        looping = true;
        intervalMs = interval;
    }

    public interface DetectListener {
        void onMessage(String msg);
        void onFinish();
        void onError(Exception e);
    }

    public NetDetector(Context context) {
        this.context = context;
        this.tasks = new ArrayList<>();

    }

    public Context getContext() {
        return context;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Needs start first, because the handler is created there. This cancels a pending restart,
     * but a pass in progress still finishes.
     */
    public void pause() {
        handler.sendEmptyMessage(9);
    }

    /**
     * With no thread, a fresh start is made with the last listener; otherwise message 10 restarts
     * the pass from task 0.
     */
    public void resume() {
        if (handlerThread == null) {
            paused = false;
            start(listener);
            return;
        }
        handler.sendEmptyMessage(10);
    }

    /**
     * Resets the socket and traceroute singletons before quitting the thread, and any exception is
     * printed and not rethrown.
     */
    public void stop() {
        try {
            NetSocket.getInstance().resetInstance();
            NetTraceRoute.getInstance().resetInstance();
            handlerThread.quit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void print(String info) {
        printLine(info, true);
    }

    /**
     * Null or empty text is dropped, which lets a task return "" to print nothing.
     */
    public void printLine(String info, boolean lineBreak) {
        if (!TextUtils.isEmpty(info)) {
            listener.onMessage(info + (lineBreak ? "\n" : ""));
        }
    }

    public void start(DetectListener callback) {
        listener = callback;
        taskIndex = 0;

        // The thread and handler are created when no thread is active. Every step then runs serially
        // on that one thread.
        if (handlerThread == null) {
            // The timestamp suffix gives each new thread its own name.
            handlerThread = new HandlerThread("net detection " + System.currentTimeMillis());
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    try {
                        switch (msg.what) {
                            case 1:
                                running = true;
                                print("检测开始..." + dateFormat.format(new Date()));

                                Message msgStart = Message.obtain();
                                msgStart.what = 6;
                                msgStart.arg1 = 0;
                                // arg1 carries the index of the task to start.
                                handler.sendMessage(msgStart);
                                break;
                            case 5:
                                running = false;
                                print("\n检测结束..." + dateFormat.format(new Date()) + "\n");
                                listener.onFinish();

                                // When looping and not paused, message 1 is sent again after
                                // intervalMs, and pending 1s are removed first so only one pass is
                                // queued. Otherwise the thread quits and is cleared, so the next
                                // start or resume builds a new one.
                                if (looping && !paused) {
                                    taskIndex = 0;
                                    handler.removeMessages(1);
                                    handler.sendEmptyMessageDelayed(1, intervalMs);
                                } else {
                                    handlerThread.quit();
                                    handlerThread = null;
                                }
                                break;
                            case 6:
                                // An index past the end or an empty list finishes the pass: with 3
                                // tasks, arg1 of 3 sends message 5.
                                if (tasks != null && msg.arg1 < tasks.size()) {
                                    currentTask = tasks.get(msg.arg1);
                                    // getStartMessage also queues message 7, so the task's first
                                    // run follows.
                                    print(currentTask.getStartMessage());
                                } else {
                                    handler.sendEmptyMessage(5);
                                }
                                break;
                            case 7:
                                currentTask.run();
                                break;
                            case 8:
                                print(currentTask.getEndMessage());
                                Message msgEnd = Message.obtain();
                                msgEnd.what = 6;
                                // The pre-increment advances taskIndex and passes the new value on
                                // to message 6.
                                msgEnd.arg1 = ++taskIndex;
                                handler.sendMessage(msgEnd);
                                break;
                            case 9: // pause
                                handler.removeMessages(1);
                                paused = true;
                                break;
                            case 10: // resume
                                paused = false;
                                taskIndex = 0;
                                handler.removeMessages(1);
                                handler.sendEmptyMessage(1);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onError(e);
                    }
                }
            };
        }

        // Sent on every call, so a start while the thread already exists reuses the existing
        // handler.
        handler.sendEmptyMessage(1);
    }

}
