/*
 * Toggles a ranked product's like from its button. If the product is already liked it asks
 * LikeManager to unlike it, otherwise to like it, and passes a callback that holds this listener.
 * The product and holder fields are package-visible because those callbacks read them to update
 * the button once the request succeeds.
 */
package com.obvalia.daltenix.talentshow.ui;

import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import app.daltenix.model.LikeManager;
import app.daltenix.model.ProductInfo;

class RankLikeClickListener implements View.OnClickListener {

    final ProductInfo product;

    final EnrollRankAdapter.RankViewHolder holder;

    RankLikeClickListener(EnrollRankAdapter rankAdapter, ProductInfo productInfo,
                          EnrollRankAdapter.RankViewHolder holder) {
        this.product = productInfo;
        this.holder = holder;
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        if (product.isLiked()) {
            LikeManager.getInstance().unlike(product, new RankUnlikeCallback(this));
        } else {
            LikeManager.getInstance().like(product, new RankLikeCallback(this));
        }
    }
}
