/*
 * HTTP finish listener whose callback ignores the finished task.
 */
package com.alvevel.business.util.notify;

import app.http.client.HttpTask;

class NotifyTaskCallback implements HttpTask.OnTaskFinishListener {

    @Override
    public void onTaskFinish(HttpTask task) {
    }
}
