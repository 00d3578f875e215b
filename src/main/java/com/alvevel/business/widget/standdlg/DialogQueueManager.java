package com.alvevel.business.widget.standdlg;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Shows the standard dialogs of one activity one after another: a dialog asked for while another
 * of the same activity is showing waits until that one is dismissed.
 */
public class DialogQueueManager {

    private static final DialogQueueManager instance = new DialogQueueManager();

    private static class Pending {
        final BaseStandardDlg dialog;
        final WeakReference<FragmentActivity> activity;

        Pending(BaseStandardDlg dialog, FragmentActivity activity) {
            this.dialog = dialog;
            this.activity = new WeakReference<>(activity);
        }
    }

    /** Activities (by class name) that show a queued dialog now. */
    private final Map<String, Boolean> showing = new HashMap<>();
    private final Map<String, LinkedList<Pending>> queues = new HashMap<>();

    public static DialogQueueManager getInstance() {
        return instance;
    }

    public synchronized void showDialog(BaseStandardDlg dialog, FragmentActivity activity, DlgParams params,
                                        StandardDlgListener listener) {
        if (dialog == null || activity == null) {
            return;
        }
        Bundle bundle = dialog.getArguments() != null ? dialog.getArguments() : new Bundle();
        bundle.putSerializable("byDialogModel", params);
        dialog.setArguments(bundle);
        dialog.setListener(listener);
        if (params != null && params.skipQueue) {
            dialog.display(activity.getSupportFragmentManager());
            return;
        }
        String name = activity.getClass().getName();
        if (Boolean.TRUE.equals(showing.get(name))) {
            LinkedList<Pending> queue = queues.get(name);
            if (queue == null) {
                queue = new LinkedList<>();
                queues.put(name, queue);
            }
            queue.add(new Pending(dialog, activity));
        } else {
            showing.put(name, true);
            dialog.display(activity.getSupportFragmentManager());
        }
    }

    public synchronized void onDialogDismissed(String activityName) {
        showing.remove(activityName);
        LinkedList<Pending> queue = queues.get(activityName);
        while (queue != null && !queue.isEmpty()) {
            Pending next = queue.removeFirst();
            FragmentActivity activity = next.activity.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                showing.put(activityName, true);
                next.dialog.display(activity.getSupportFragmentManager());
                break;
            }
        }
        if (queue != null && queue.isEmpty()) {
            queues.remove(activityName);
        }
    }

    /** The activity is closing: its waiting dialogs are dropped. */
    public synchronized void removeDialog(String activityName) {
        queues.remove(activityName);
        showing.remove(activityName);
    }

    /** Hands an activity result to the standard dialogs the activity shows. */
    public void dispatchActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseStandardDlg && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /** Drops the waiting dialogs of an activity that is gone. */
    public synchronized void onDialogDestroyed(String activityName) {
        LinkedList<Pending> queue = queues.get(activityName);
        if (queue == null) {
            return;
        }
        for (Pending pending : new LinkedList<>(queue)) {
            FragmentActivity activity = pending.activity.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                queue.remove(pending);
            }
        }
        if (queue.isEmpty()) {
            queues.remove(activityName);
            showing.remove(activityName);
        }
    }
}
