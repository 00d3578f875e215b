/*
 * Renders one album row in a picture picker: a cover thumbnail, the album name, its item count in
 * parentheses, and a highlighted background when it is the selected album. bind stores the bucket
 * and asks the shared thumbnail loader for the cover, passing this view as the callback. onLoaded
 * draws the returned bitmap with rounded corners only if its tag is still the bound bucket, so a
 * row reused for another album ignores a late result.
 */
package com.alvevel.business.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.kit.image.HostStatus;
import app.media.ScreenUtils2;
import com.obvalia.image.BitmapHelper;
import app.ids.ColorRes2;
import com.alvevel.phonics.course.DrawableRes2;
import lib.business.res.IdRes2;
import app.ids.LayoutRes2;

class PictureCatalogView extends LinearLayout implements HostStatus.LoadListener {
    private final HostStatus thumbnailLoader;
    private final ImageView thumbnail;
    private final TextView nameView;
    private final TextView countView;

    private PictureLoader.PictureBucket bucket;

    public PictureCatalogView(Context context, HostStatus thumbnailLoader) {
        super(context);
        LayoutInflater.from(context).inflate(LayoutRes2.view_picture_catalog_item, this, true);
        thumbnail = (ImageView) this.findViewById(IdRes2.imgThumbnail);
        nameView = (TextView) this.findViewById(IdRes2.textCatalogName);
        countView = (TextView) this.findViewById(IdRes2.textPictureCount);
        this.thumbnailLoader = thumbnailLoader;
    }

    public void bind(PictureLoader.PictureBucket bucket, int selectBucketId, boolean forCamera) {
        this.bucket = bucket;
        // Clears the previous cover first so a reused row shows no stale image while the new one
        // loads.
        this.thumbnail.setImageBitmap(null);

        thumbnailLoader.loadThumbnail(bucket, forCamera, bucket.coverId, bucket.coverPath, this);

        nameView.setText(bucket.name);
        countView.setText("(" + bucket.count + ")");

        // Compares ids: the row whose bucketId equals selectBucketId gets the pressed colour, and
        // every other row gets the selector drawable.
        if (selectBucketId == bucket.bucketId) {
            setBackgroundResource(ColorRes2.bg_picture_catalog_pressed);
        } else {
            setBackgroundResource(DrawableRes2.picture_catalog_selector);
        }
    }

    @Override
    public void onLoaded(Object tag, Bitmap bmp) {
        // A failed or empty load leaves the cleared thumbnail as it is.
        if (bmp == null) {
            return;
        }
        // ignore results for a bucket this view no longer shows
        if (bucket == tag) {
            // The corner radius is 3dp converted to pixels for this screen's density.
            thumbnail.setImageBitmap(BitmapHelper.toRoundCorner(
                    bmp, ScreenUtils2.dpToPx(3.0F, getContext()), true));
        }
    }

}
