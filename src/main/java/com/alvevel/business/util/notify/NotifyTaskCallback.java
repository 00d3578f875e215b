package com.alvevel.business.util.notify;

import app.common.http.BaseTask;

/**
 * Listener that ignores the finished task, since onTaskFinish does nothing.
 */
class NotifyTaskCallback implements BaseTask.DownloadTaskListener {

    @Override
    public void onTaskFinish(BaseTask task) {
    }
}
