package com.alvevel.phonics.user.achievement.model;

import com.alvevel.commodity.model.CommodityBuyList;
import com.obvalia.image.UserInfo;

import app.base.data.list.BaseList;

/** The buyers of one commodity (see {@link CommodityBuyList}), as the achievement screens read them. */
public class PieceData extends CommodityBuyList {

    public PieceData(long commodityId) {
        super(commodityId);
    }

    public UserInfo findUser(long userId) {
        return getUser(userId);
    }

    public void registerListener(BaseList.OnListUpdateListener listener) {
        registerOnListUpdateListener(listener);
    }
}
