/*
 * Observable service giving piece counts per id and refreshing pieces for a topic.
 */
package app.service.profile;

import app.service.FeatureService;
import app.service.ObservableService;

public interface FlowerService extends ObservableService {
    long getPieceCount(long id);
    void updatePieces(long topicId, FeatureService context);
}
