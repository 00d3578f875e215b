/*
 * Supplies the icon drawn for an annotation item and keeps loaded drawables in two maps, one keyed
 * by the item's correct_status code and one keyed by its correct_icon URL. getDrawable prefers a
 * URL icon that is already in the map. If the URL is set but not yet cached, it starts a Glide
 * preload that fills the map when ready and, meanwhile, falls back to the built-in icon for the
 * status code. clear empties both maps.
 */
package com.alvevel.phonics.rtc.view.annotated_image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alvevel.phonics.R;

import java.util.HashMap;
import java.util.Map;

public class DrawableCache {
    private Map<Integer, Drawable> resourceDrawables = new HashMap<>();
    private Map<String, Drawable> urlDrawables = new HashMap<>();

    public void clear() {
        resourceDrawables.clear();
        urlDrawables.clear();
    }

    /**
     * Example: an item with a new icon URL and status 1 gets the finger icon now. Once the preload
     * finishes, a later call for the same URL returns the downloaded drawable. A failed load
     * leaves the URL map unchanged, so each later call starts another preload.
     */
    public Drawable getDrawable(Context context, AnnotationItem annotationItem) {
        int iconType = annotationItem.getCorrect_status();
        String annotationItemIcon = annotationItem.getCorrect_icon();
        if (!TextUtils.isEmpty(annotationItemIcon)) {
            Drawable drawable = urlDrawables.get(annotationItemIcon);
            if (drawable != null) {
                return drawable;
            } else {
                Glide.with(context)
                        .asDrawable()
                        .load(annotationItemIcon)
                        .listener(new RequestListener<Drawable>() {

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false from both callbacks lets Glide carry on with its
                                // own handling of the result.
                                urlDrawables.put(annotationItemIcon, resource);
                                return false;
                            }
                        }).preload();
            }
        }
        Drawable drawable = resourceDrawables.get(iconType);
        if (drawable == null) {
            // Each status code is loaded from resources once and then reused from the map.
            drawable = context.getDrawable(getDrawableResId(iconType));
            resourceDrawables.put(iconType, drawable);
        }
        return drawable;
    }

    /**
     * Codes 0 to 4 and -1 each have their own icon. Any other code, such as 7, falls back to the
     * same square icon as code 4.
     */
    private int getDrawableResId(int iconType) {
        if (iconType == 0) {
            return R.drawable.icon_annotation_circle;
        } else if (iconType == 1) {
            return R.drawable.icon_annotation_finger;
        } else if (iconType == 2) {
            return R.drawable.icon_annotation_slash;
        } else if (iconType == 3) {
            return R.drawable.icon_annotation_triangle;
        } else if (iconType == 4) {
            return R.drawable.icon_annotation_square;
        } else if (iconType == -1) {
            return R.drawable.icon_annotation_customized;
        } else {
            return R.drawable.icon_annotation_square;
        }
    }
}
