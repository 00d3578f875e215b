package app.service.profile;

import app.service.FeatureService;
import app.service.ObservableService;

/**
 * Grant and revoke take the same piece id and FeatureService context.
 */
public interface PieceService extends ObservableService {
    void grantPiece(long pieceId, FeatureService context);
    void revokePiece(long pieceId, FeatureService context);
}
