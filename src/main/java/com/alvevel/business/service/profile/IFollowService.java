package com.alvevel.business.service.profile;

import com.alvevel.business.service.ObservableService;
import com.alvevel.business.service.ServiceCallback;

/**
 * Follow and unfollow by mid, each reporting its result through ServiceCallback.
 */
public interface IFollowService extends ObservableService {

    void follow(long mid, ServiceCallback callback);

    void unfollow(long mid, ServiceCallback callback);
}
