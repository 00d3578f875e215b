/*
 * Updates a rank row after a like succeeds: the button animates into the liked state and shows the
 * like count read from the listener's ProductInfo.
 */
package com.obvalia.daltenix.talentshow.ui;

import app.daltenix.model.LikeManager;

class RankLikeCallback implements LikeManager.LikeCallback {
    private final RankLikeClickListener listener;

    RankLikeCallback(RankLikeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        listener.holder.likeButton.setLikedWithAnim(true);
        listener.holder.likeButton.setText(Long.toString(listener.product.getLikeCount()));
    }

    @Override
    public void onError(String errorMsg) {

    }
}
