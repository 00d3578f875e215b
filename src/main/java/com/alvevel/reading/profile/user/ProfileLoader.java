/*
 * Requests a user's profile and builds a ReadUserProfile from the response. The "ent" object
 * supplies the profile fields through ReadUserProfile.parse. The optional "ext.groups" array
 * becomes the profile's group list. Each request ends in exactly one callback call, with either
 * the built profile or the server's error message.
 */
package com.alvevel.reading.profile.user;

import app.http.client.HttpTask;
import app.net.ApiHost;
import im.core.model.group.ShareClassBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a user's reading profile from "/profile/daltenix/get".
 */
public class ProfileLoader {

    public interface ProfileLoadCallback {
        void onLoaded(ReadUserProfile profile);
        void onFailed(String error);
    }

    public static void fetchProfile(long uid, ProfileLoadCallback callback) {
        JSONObject request = new JSONObject();
        try {
            // If put throws, the exception is ignored and the request is still sent without the
            // userid.
            request.put("userid", uid);
        } catch (JSONException ignored) {}
        ApiHost.requestLegacy("/profile/daltenix/get", request, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                if (httpTask.response.success) {
                    JSONObject data = httpTask.response.data.optJSONObject("ent");
                    ReadUserProfile readUserProfile = new ReadUserProfile().parse(data);
                    JSONObject ext = httpTask.response.data.optJSONObject("ext");
                    if (ext != null) {
                        ArrayList<ShareClassBean> groups = new ArrayList<>();
                        JSONArray array = ext.optJSONArray("groups");
                        // A missing or empty array skips setGroups, so the profile keeps its
                        // default empty list. Entries that are not objects are skipped: three
                        // entries with a non-object in the middle give two groups.
                        if (array != null && array.length() > 0) {
                            int size = array.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject object = array.optJSONObject(i);
                                if (object != null) {
                                    ShareClassBean group = new ShareClassBean();
                                    group.parse(object);
                                    groups.add(group);
                                }
                            }
                            readUserProfile.setGroups(groups);
                        }
                    }

                    // The callback is optional; with null the response is parsed and then
                    // discarded.
                    if (callback != null) {
                        callback.onLoaded(readUserProfile);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(httpTask.response.getErrorMessage());
                    }
                }
            }
        });
    }
}
