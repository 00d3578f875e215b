package com.alvevel.phonics.user.achievement.model;

import android.graphics.Bitmap;

import com.alvevel.commodity.model.Commodity;
import com.alvevel.commodity.model.CommodityPieceManager;

/**
 * The achievement screens' session of commodity pieces: it makes and keeps the piece pictures of
 * commodities (see {@link CommodityPieceManager}).
 */
public class PieceManager extends CommodityPieceManager {

    public Bitmap getPieceBitmap(long commodityId) {
        return getPiecesBitmap(commodityId);
    }

    public void createPieceBitmap(Commodity commodity) {
        makePieceBitmap(commodity);
    }

    /** Drops the kept pictures, so they are made again. */
    public void refresh() {
        setClear();
    }

    /** Ends the session: the worker that makes pictures stops. */
    public void release() {
        setQuit();
    }
}
