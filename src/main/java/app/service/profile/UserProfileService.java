/*
 * Observable profile service; TopicListRequest feeds it the "expinfo" object through updateExp.
 */
package app.service.profile;

import org.json.JSONObject;

import app.service.ObservableService;

public interface UserProfileService extends ObservableService {
    long getFlower();
    void updateExp(JSONObject expInfo);
    boolean isOpen();
}
