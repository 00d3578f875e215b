/*
 * Lays out a right-aligned row of overlapping avatar images inside a FrameLayout. An optional
 * triangle icon can sit at the right edge, and a "more" icon can come next. setAvatars rebuilds
 * all children on each call. It keeps a running right-margin offset so that each new element sits
 * to the left of the one before it.
 */
package com.obvalia.daltenix.perusal.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ids.DrawableIds;
import app.media.ScreenUtils2;

import com.alvevel.business.app.AppInstanceHolder;

import java.util.List;

public class CommonAvatarView extends FrameLayout {

    public CommonAvatarView(Context context) {
        this(context, null);
    }

    public CommonAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Pixel sizes are converted from dp once in the constructor; overlap is how far neighbouring
     * avatars cover each other.
     */
    private int avatarSize;
    private int overlap;
    private int triWidth;
    private int triHeight;
    private int spacing;

    public CommonAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        avatarSize = ScreenUtils2.dpToPx(20, context);
        overlap = ScreenUtils2.dpToPx(3, context);
        triWidth = ScreenUtils2.dpToPx(7, context);
        triHeight = ScreenUtils2.dpToPx(12, context);
        spacing = ScreenUtils2.dpToPx(6, context);
    }


    public void setAvatars(List<String> avatarUrls, int maxShowAvatar, boolean showTri) {
        // A null or empty list returns before removeAllViews, so the avatars shown earlier stay on
        // screen.
        if (avatarUrls == null || avatarUrls.size() <= 0) {
            return;
        }
        removeAllViews();

        // start is the right margin in pixels for the next element; children use right gravity, so
        // a larger margin moves them further left.
        int start = 0;

        if (showTri) {
            ImageView imageViewTri = new ImageView(getContext());
            imageViewTri.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(triWidth, triHeight);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            addView(imageViewTri, params);

            AppInstanceHolder.getInstance().getImageLoader().displayResource(DrawableIds.perusal_tri, imageViewTri);

            start += triWidth;
            start += spacing;
        }

        // The more icon appears once the list size reaches maxShowAvatar, not only when it exceeds
        // it, and it pushes start left by avatarSize minus overlap.
        if (avatarUrls.size() >= maxShowAvatar) {
            ImageView imageViewMore = new ImageView(getContext());
            imageViewMore.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(avatarSize, avatarSize);
            params.gravity = Gravity.RIGHT;
            params.rightMargin = start;
            addView(imageViewMore, params);

            AppInstanceHolder.getInstance().getImageLoader().displayResource(DrawableIds.perusal_more, imageViewMore);
            start += avatarSize;
            start -= overlap;
        }


        // At most maxShowAvatar avatars are drawn; each later one is added on top, so it covers
        // the left edge of the one to its right.
        for (int i = 0; i < avatarUrls.size() && i < maxShowAvatar; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(avatarSize, avatarSize);
            params.gravity = Gravity.RIGHT;
            // Example with avatarSize 20, overlap 3, triWidth 7 and spacing 6 px, showTri true,
            // two URLs and max 5: start is 7+6=13, no more icon, so the margins are 13 and
            // 13+17=30.
            params.rightMargin = start + i * (avatarSize - overlap);
            addView(imageView, params);
            AppInstanceHolder.getInstance().getImageLoader().displayPlaceholder(avatarUrls.get(i), imageView, DrawableIds.default_avatar);
        }
    }
}
