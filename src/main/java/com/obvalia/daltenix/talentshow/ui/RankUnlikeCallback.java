/*
 * Counterpart of RankLikeCallback for an unlike: on success the button animates back to the
 * unliked state and shows the product's current like count.
 */
package com.obvalia.daltenix.talentshow.ui;

import app.daltenix.model.LikeManager;

class RankUnlikeCallback implements LikeManager.LikeCallback {
    private final RankLikeClickListener listener;

    RankUnlikeCallback(RankLikeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        listener.holder.likeButton.setLikedWithAnim(false);
        listener.holder.likeButton.setText(Long.toString(listener.product.getLikeCount()));
    }

    @Override
    public void onError(String errorMsg) {

    }
}
