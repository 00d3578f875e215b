/*
 * Loads recommended books for a book id and hands them to a callback together with tip and button
 * texts and routes. Only one request is tracked at a time: a new request cancels the previous one,
 * and cancelRequest cancels and forgets it. The callback fires only on success, with an ext object
 * and at least three infos. Failures and short lists produce no callback at all.
 */
package app.biz.daltenix.record.score.recommend;

import app.net.ApiHost;
import app.http.client.HttpTask;
import app.daltenix.model.DalteNixInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendLoader {
    /**
     * The pending request. It is cleared when it finishes or is cancelled.
     */
    private HttpTask requestTask;

    public void cancelRequest() {
        HttpTask task = requestTask;
        if (task != null) {
            task.cancel();
            requestTask = null;
        }
    }

    /**
     * requiredCount sends location 1 when true and 2 when false. A JSON error while building the
     * body is swallowed, and no request is sent.
     */
    public void requestRecommend(final boolean requiredCount, long perusalId, final RecommendCallback callback) {
        HttpTask task = requestTask;
        if (task != null) {
            task.cancel();
        }
        JSONObject jRequest = new JSONObject();
        try {
            jRequest.put("bookid", perusalId);
            jRequest.put("location", requiredCount ? 1 : 2);
            requestTask = ApiHost.requestLegacy("/ugc/daltenix/uid/recommend/list",
                    jRequest, new HttpTask.OnTaskFinishListener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            // Cleared first so a later cancelRequest does not try to cancel a
                            // finished task.
                            requestTask = null;
                            if (task.response.success) {
                                JSONObject jEnt = task.response.data.optJSONObject("ent");
                                JSONObject jExt = task.response.data.optJSONObject("ext");
                                JSONArray jArr = jEnt != null ? jEnt.optJSONArray("infos") : null;
                                if (jExt != null) {
                                    String tipText = jExt.optString("text4");
                                    String tipRoute = jExt.optString("route3");
                                    String buttonText = jExt.optString("bttext");
                                    String buttonRoute = jExt.optString("btroute");
                                    // Fewer than three entries count as nothing to show. For
                                    // example, two infos give no callback even though ext is
                                    // present.
                                    if (jArr != null && jArr.length() >= 3) {
                                        List<DalteNixInfo> infoList = new ArrayList<>();
                                        for (int i = 0; i < jArr.length(); i++) {
                                            DalteNixInfo dalteNixInfo = new DalteNixInfo();
                                            dalteNixInfo.fromJson(jArr.optJSONObject(i));
                                            infoList.add(dalteNixInfo);
                                        }
                                        if (callback != null) {
                                            callback.onRecommend(infoList, tipText, tipRoute, buttonText, buttonRoute);
                                        }
                                    }
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
        }
    }

    public interface RecommendCallback {
        void onRecommend(List<DalteNixInfo> list, String text, String route, String btnText, String btnRoute);
    }
}
