package app.service.profile;

import app.service.FeatureService;
import app.service.ObservableService;

/**
 * Follow and unfollow take the user id and the FeatureService context.
 */
public interface PieceService extends ObservableService {
    void follow(long uid, FeatureService context);
    void unfollow(long uid, FeatureService context);
}
