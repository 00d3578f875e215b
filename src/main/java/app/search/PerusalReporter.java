/*
 * Sends reading progress reports to the server and, for action reports, closes the calling
 * activity once the reply arrives. reportActDefault and reportAct both go through
 * reportActInternal, which keeps at most one action request in the static task field by cancelling
 * the previous one before starting another. A reply with an "ent" object sets the parsed
 * StudyLevel as a RESULT_OK result before scheduling the finish; any other reply only schedules
 * the finish. reportPosition is independent and hands its parsed StudyLevel to a callback.
 */
package app.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.cydevex.webview.WebViewActivity;

import com.alvevel.business.app.BaseActivity;
import com.obvalia.utils.toast.ToastUtil;

import app.http.client.ApiClient.HttpResult;
import app.http.client.HttpTask;
import app.net.ApiHost;
import app.study.StudyLevel;

import org.json.JSONException;
import org.json.JSONObject;

public class PerusalReporter {
    /**
     * The action request in flight. It is cleared when its reply arrives and cancelled when a new
     * report starts.
     */
    private static HttpTask task;

    public static void reportActDefault(final Activity activity, final long nodeId) {
        reportAct(activity, nodeId, 0, 0);
    }

    private static void finishAfterDelay(final Activity activity, int delay) {
        // Posting to the main looper keeps the finish() call on the UI thread, whichever thread
        // calls this method.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // When the delay ends, the activity may already be finishing or no longer resumed;
                // in either case it is left alone.
                if (BaseActivity.isActivityFinished(activity)) {
                    return;
                }
                if (activity instanceof BaseActivity && ((BaseActivity) activity).isResumed2()) {
                    activity.finish();
                }
            }
        };
        mainHandler.postDelayed(myRunnable, delay);
    }

    private static void returnResultAfterDelay(final Activity activity, final StudyLevel studyLevel, int delay) {
        Intent data = new Intent();
        // The result is set immediately, so it is already in place if the activity finishes by
        // other means before the delay runs out.
        data.putExtra("perusal_extra", studyLevel);
        activity.setResult(Activity.RESULT_OK, data);
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if (BaseActivity.isActivityFinished(activity)) {
                    return;
                }
                // A WebViewActivity is finished even when it is not a resumed BaseActivity.
                if ((activity instanceof BaseActivity && ((BaseActivity) activity).isResumed2())
                        || activity instanceof WebViewActivity) {
                    activity.finish();
                }
            }
        };
        mainHandler.postDelayed(myRunnable, delay);
    }

    public static void reportAct(Activity activity, long nodeId, long productId, int score) {
        // A delay of 1 becomes 1000 ms in the callback, and the context string is always empty on
        // this path.
        reportActInternal(activity, nodeId, "", productId, score, 1);
    }

    private static void reportActInternal(final Activity activity, long nodeId, String context,
                                          long productId, int score, final int delay) {
        // A node id of 0 sends nothing and leaves the activity open.
        if (nodeId == 0) {
            return;
        }
        if (task != null) {
            task.cancel();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nodeid", nodeId);
            jsonObject.put("act", 1);
            jsonObject.put("productid", productId);
            jsonObject.put("score", score);
            jsonObject.put("context", context);
        } catch (JSONException e) {
        }
        task = ApiHost.requestLegacy("/ugc/daltenix/perusal/report/act", jsonObject, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // The listener's own task parameter shadows the static field, so the field is
                // cleared through the class name.
                PerusalReporter.task = null;
                HttpResult httpResult = task.response;
                if (httpResult.success) {
                    JSONObject entJson = httpResult.data.optJSONObject("ent");
                    if (null != entJson) {
                        JSONObject perusalJson = entJson.optJSONObject("perusalinfo");
                        StudyLevel level = new StudyLevel();
                        level.parse(perusalJson);
                        // The early return keeps finishAfterDelay from scheduling a second finish.
                        returnResultAfterDelay(activity, level, delay * 1000);
                        return;
                    }
                } else {
                    ToastUtil.show(httpResult.getErrorMessage());
                }
                finishAfterDelay(activity, delay * 1000);
            }
        });
    }

    public static void reportPosition(int level, int sequence, long nodeId, final PositionCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nodeid", nodeId);
            jsonObject.put("level", level);
            jsonObject.put("sequence", sequence);
        } catch (JSONException e) {
        }
        ApiHost.requestLegacy("/ugc/daltenix/perusal/report/postion", jsonObject, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpResult httpResult = task.response;
                if (httpResult.success) {
                    JSONObject entJson = httpResult.data.optJSONObject("ent");
                    if (null != entJson) {
                        JSONObject perusalJson = entJson.optJSONObject("perusalinfo");
                        StudyLevel level = new StudyLevel();
                        level.parse(perusalJson);

                        // The callback runs only on success with an "ent" object and a parsed
                        // level whose title is non-empty; failures reach no one.
                        if (callback != null && !TextUtils.isEmpty(level.getLevelTitle())) {
                            callback.onPosition(level);
                        }
                    }
                }
            }
        });
    }

    public interface PositionCallback {
        void onPosition(StudyLevel level);
    }

}
