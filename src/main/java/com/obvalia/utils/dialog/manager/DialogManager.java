package com.obvalia.utils.dialog.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the tasks waiting for the current dialog to go away once a dialog is destroyed.
 */
public class DialogManager {
    private static final DialogManager instance = new DialogManager();

    private final List<Runnable> waiting = new ArrayList<>();

    public static DialogManager getInstance() {
        return instance;
    }

    /**
     * Runs task when the next dialog is destroyed.
     */
    public synchronized void runAfterDialog(Runnable task) {
        waiting.add(task);
    }

    public void onDialogDestroyed() {
        List<Runnable> tasks;
        synchronized (this) {
            tasks = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
