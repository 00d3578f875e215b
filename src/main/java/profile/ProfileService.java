package profile;

import org.json.JSONObject;

/** The signed-in user's profile service (published under "/profile/user"). */
public interface ProfileService {

    /** Takes new experience info (the server's "expinfo" object). */
    void updateExp(JSONObject expInfo);

    default void updateExpInfo(JSONObject expInfo) {
        updateExp(expInfo);
    }
}
