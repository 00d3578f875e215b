/*
 * Base for a detection step that NetDetector drives through its handler. getStartMessage resets
 * index and queues a run, and each run does one unit of work and then calls scheduleNext, which
 * queues either another run or the end of the task.
 */
package com.alvevel.network.detection;

import java.util.Iterator;

import org.json.JSONObject;

public abstract class DetectTask {

    protected int index;
    protected NetDetector detector;
    protected JSONObject config;

    public DetectTask(NetDetector detector) {
        this.detector = detector;
    }

    protected void printConfig() {
        if (config != null) {
            for (Iterator<String> keys = config.keys(); keys.hasNext();) {
                String key = keys.next();
                detector.print(key + ":\t" + config.optString(key));
            }
        }
    }

    /**
     * Message 7 makes the detector call run again. Message 8 makes it print getEndMessage and move
     * on to the next task.
     */
    protected void scheduleNext() {
        if (hasNext()) {
            detector.getHandler().sendEmptyMessage(7);
        } else {
            detector.getHandler().sendEmptyMessage(8);
        }
    }

    public String getStartMessage() {
        index = 0;
        detector.getHandler().sendEmptyMessage(7);
        return "Start";
    }

    public abstract void run();

    public abstract boolean hasNext();

    public String getEndMessage() {
        return "End";
    }

}
