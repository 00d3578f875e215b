/*
 * Tracks which user ids the current account follows and sends follow or unfollow requests to the
 * server. follow and unfollow wrap followUser and unfollowUser, and both of those go through
 * requestFollow. A successful response updates the in-memory followedIds set, reports to the
 * caller's callback, and asks ReadUserProfileManager to reload the profile. addFollowed and
 * removeFollowed notify listeners only when membership really changes. The set is a local cache
 * that is emptied on every account session change, so ids gathered under one login are dropped
 * when the session changes.
 */
package com.alvevel.reading.profile.user;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.utils.Logger;
import com.obvalia.utils.Session;
import com.obvalia.utils.toast.ToastUtil;
import app.http.client.HttpTask;
import app.net.ApiHost;
import app.service.FeatureService;
import app.service.profile.PieceService;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/profile/follow")
public class FollowManager implements Session.SessionListener, PieceService {

    public interface FollowListener {
        void onFollowChanged(long uid, boolean isFollowed);
    }

    public interface FollowCallback {
        void onFollowSuccess(long uid, boolean isFollowed);
        void onFollowError(long uid, boolean isFollow, String error);
    }

    private final ArrayList<FollowListener> listeners = new ArrayList<>();
    /**
     * Holds the ids marked followed by successful follow requests or by addFollowed; nothing here
     * loads it from the server, so it starts empty.
     */
    private final HashSet<Long> followedIds = new HashSet<>(1);

    public FollowManager() {
        // Each FollowManager registers itself here, so every instance created receives session
        // changes and clears its own set.
        AppInstanceHolder.getInstance().getAccount().registerListener(this);
    }

    /**
     * Listeners receive the state read after the change, so after removeFollowed(7) each one gets
     * (7, false).
     */
    private void notifyListeners(long uid) {
        for (FollowListener listener : listeners) {
            listener.onFollowChanged(uid, isFollowed(uid));
        }
    }

    /**
     * On success only featureService.prepare() runs. On error the message is shown as a toast
     * unless featureService claims it through canHandle. With a null featureService neither
     * happens and nothing is shown.
     */
    @Override
    public void follow(long uid, FeatureService featureService) {
        followUser(uid, new FollowCallback() {
            @Override
            public void onFollowSuccess(long productId, boolean isFollowed) {
                if (featureService != null) {
                    featureService.prepare();
                }
            }

            @Override
            public void onFollowError(long productId, boolean isFollow, String error) {
                if (featureService != null && !featureService.canHandle(error)) {
                    ToastUtil.show(error);
                }
            }
        });
    }

    /**
     * Uses the same success and error handling as follow, but sends the request to the unfollow
     * endpoint.
     */
    @Override
    public void unfollow(long uid, FeatureService featureService) {
        unfollowUser(uid, new FollowCallback() {
            @Override
            public void onFollowSuccess(long productId, boolean isFollowed) {
                if (featureService != null) {
                    featureService.prepare();
                }
            }

            @Override
            public void onFollowError(long productId, boolean isFollow, String error) {
                if (featureService != null && !featureService.canHandle(error)) {
                    ToastUtil.show(error);
                }
            }
        });
    }

    @Override
    public void onSessionChanged() {
        // After a session change isFollowed returns false for every uid until new requests
        // succeed.
        followedIds.clear();
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<Object> observer) {

    }

    @Override
    public void removeObserver(Observer<Object> observer) {

    }

    @Override
    public void reset() {

    }

    public void followUser(long uid, FollowCallback callback) {
        requestFollow(true, uid,callback);
    }

    /**
     * The flag picks the endpoint and the body is {"followed": uid}; callback may be null in every
     * path.
     */
    public void requestFollow(boolean follow, long uid, FollowCallback callback) {

        String url = follow ? "/ugc/live/follow" : "/ugc/live/unfollow";
        try {
            JSONObject object = new JSONObject();
            object.put("followed", uid);
            ApiHost.requestLegacy(url, object, new HttpTask.OnTaskFinishListener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    // On success the local set is updated first, so listeners and the callback
                    // already see the new state. For example, following 42 puts 42 in the set,
                    // notifies (42, true), then calls onFollowSuccess(42, true).
                    if (task.response.success) {
                        if (follow) {
                            addFollowed(uid);
                        } else {
                            removeFollowed(uid);
                        }
                        if (callback != null) {
                            callback.onFollowSuccess(uid, follow);
                        }
                        // Runs after the callback and is asynchronous, so the refreshed profile
                        // arrives later through ReadUserProfileManager's listeners.
                        ReadUserProfileManager.getInstance().loadProfile();
                    } else {
                        if (callback != null) {
                            callback.onFollowError(uid, follow, task.response.getErrorMessage());
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // A failure while building the JSON body is reported through the same onFollowError
            // path as a server failure, with a fixed message, instead of being thrown.
            Logger.error(e.getMessage());
            if (callback != null) {
                callback.onFollowError(uid, follow, "Json Exeption");
            }
        }
    }

    public void addFollowed(long uid) {
        // The guard keeps repeated adds from re-notifying: a second successful follow of 42 leaves
        // the set as it is and sends no event.
        if (!isFollowed(uid)) {
            followedIds.add(uid);
            notifyListeners(uid);
        }
    }

    public boolean isFollowed(long uid) {
        return followedIds.contains(uid);
    }

    public void removeFollowed(long uid) {
        // Removing an id that is not in the set does nothing and notifies no one.
        if (isFollowed(uid)) {
            followedIds.remove(uid);
            notifyListeners(uid);
        }
    }

    public void unfollowUser(long uid, FollowCallback callback) {
        requestFollow(false, uid, callback);
    }
}
