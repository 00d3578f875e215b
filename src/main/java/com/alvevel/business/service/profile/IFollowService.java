/*
 * Observable ARouter service that follows or unfollows a mid, each reporting through a
 * FeatureService callback.
 */
package com.alvevel.business.service.profile;

import com.alvevel.business.service.ObservableService;
import app.service.FeatureService;

public interface IFollowService extends ObservableService {

    void follow(long mid, FeatureService callback);

    void unfollow(long mid, FeatureService callback);
}
