/*
 * Asks the server for today's lesson of the current account and passes it to a callback. The uid
 * goes in a JSON body to a fixed path. The callback runs only when the request succeeds and its
 * data holds an "ent" object. That object is parsed into a GuideCard. A failed request or missing
 * "ent" calls nothing, so callers see no failure signal.
 */
package com.alvevel.phonics.home;

import com.alvevel.phonics.app.AppServices;
import com.alvevel.phonics.base.GuideCard;
import com.alvevel.phonics.network.PhonicsApi;
import com.obvalia.network.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayLessonApi {

  public interface LessonCallback {
    void onSuccess(GuideCard guideCard);
  }


  public static void loadTodayLesson(final LessonCallback callback) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("uid", AppServices.getAccount().getUid());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    PhonicsApi.request("/wechat/wechatcourse/phonics/todaylesson/get", jsonObject, new HttpTask.Listener() {
      @Override
      public void onTaskFinished(HttpTask task) {
        if (task.result.success) {
          JSONObject postInfo = task.result.data.optJSONObject("ent");
          if (postInfo != null) {
            GuideCard guideCard = new GuideCard();
            guideCard.parse(postInfo);
            // A null callback is allowed; the response is then parsed and discarded.
            if (callback != null) {
              callback.onSuccess(guideCard);
            }
          }
        }
      }
    });

  }
}
