/*
 * Limits how many HttpTasks run at once and holds the rest in two FIFO lists. enqueue starts a
 * task while fewer than maxConcurrent are running. When a running task calls finishTask, its slot
 * goes to the oldest high-priority task, or else to the oldest normal one. There is no locking;
 * HttpTask calls finishTask from onFinished on the main thread.
 */
package app.http.client;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * 支持高优先级排队的并发控制器
 */
public class TaskQueue {
    private final int maxConcurrent;
    private final HashSet<HttpTask> runningTasks;
    private final LinkedList<HttpTask> normalQueue = new LinkedList<>();
    private final LinkedList<HttpTask> highPriorityQueue = new LinkedList<>();

    public TaskQueue(int maxConcurrent) {
        this.maxConcurrent = maxConcurrent;
        this.runningTasks = new HashSet<>(maxConcurrent);
    }

    // 将任务加入队列
    public void enqueue(HttpTask task, boolean highPriority) {
        // Set first, so that the task's finish or cancel releases its slot in this queue.
        task.setTaskQueue(this);
        if (runningTasks.size() < maxConcurrent) {
            runningTasks.add(task);
            task.execute();
        } else {
            if (highPriority) {
                highPriorityQueue.add(task);
            } else {
                normalQueue.add(task);
            }
        }
    }

    // 任务完成后调用
    public void finishTask(HttpTask task) {
        // 检查任务是否在运行集合中
        if (!runningTasks.remove(task)) return;

        HttpTask nextTask = null;
        // 优先从高优先级队列取
        if (!highPriorityQueue.isEmpty()) {
            nextTask = highPriorityQueue.removeFirst();
        } else if (!normalQueue.isEmpty()) {
            // 否则从普通队列取
            nextTask = normalQueue.removeFirst();
        }

        if (nextTask != null) {
            runningTasks.add(nextTask);
            nextTask.execute();
        }
    }

    // 尝试取消排队任务
    public boolean removeQueued(HttpTask task) {
        // 尝试从普通队列移除
        if (normalQueue.remove(task)) return true;
        // 尝试从高优先级队列移除
        return highPriorityQueue.remove(task);
    }
}
