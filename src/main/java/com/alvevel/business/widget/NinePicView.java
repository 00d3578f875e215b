/*
 * Supplies cells to BaseNinePicView for ImageHandle items. Each cell is a rounded, center-cropped
 * image of fixed size with spacing on its right and bottom, and binding loads the item's URL into
 * it. Size is dpToPx(75) and spacing dpToPx(10), each multiplied by 1.5 on a pad.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageServiceImpl;
import app.media.ScreenUtils2;

import com.obvalia.image.ImageHandle;

public class NinePicView extends BaseNinePicView<ImageHandle> {

    /**
     * Held in pixels, converted by setImageRadius. It is read when a cell is created, so it only
     * affects cells made after it is set.
     */
    private int imageRadius = 0;
    /**
     * Zero means not yet computed and the getter fills it in lazily, so setting 0 brings back the
     * default.
     */
    private int normalWidth = 0;
    private int normalHeight = 0;

    public NinePicView(Context context) {
        super(context);
    }

    public NinePicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NinePicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindItem(View view, ImageHandle item, int position) {
        ImageView imageView = (ImageView) view;
        ImageServiceImpl.getInstance().displayWithoutCallback(item.getUrl(), imageView);
        // The item's position is stored as the view's tag.
        imageView.setTag(position);
    }

    public int getNormalHeight() {
        if (normalHeight == 0) {
            normalHeight = ScreenUtils2.dpToPx(75, getContext());
            if (ScreenUtils2.isPad(getContext())) {
                // The compound assignment truncates the product back to an int; for example 225
                // becomes 337.
                normalHeight *= 1.5;
            }
        }
        return normalHeight;
    }

    public int getNormalWidth() {
        if (normalWidth == 0) {
            normalWidth = ScreenUtils2.dpToPx(75, getContext());
            if (ScreenUtils2.isPad(getContext())) {
                normalWidth *= 1.5;
            }
        }
        return normalWidth;
    }

    /**
     * Unlike the cell size, spacing is not cached and is recomputed on every call.
     */
    public int getSpacing() {
        int spacing = ScreenUtils2.dpToPx(10, getContext());
        if (ScreenUtils2.isPad(getContext())) {
            spacing *= 1.5;
        }
        return spacing;
    }

    @Override
    public View getView() {
        CornerImageView imageView = new CornerImageView(getContext());
        imageView.setCornerRadii(imageRadius, imageRadius, imageRadius, imageRadius);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Margins go only on the right and bottom, so the gap follows each cell.
        ViewGroup.MarginLayoutParams lp = new RecyclerView.LayoutParams(getNormalWidth(), getNormalHeight());
        lp.bottomMargin = getSpacing();
        lp.rightMargin = getSpacing();
        imageView.setLayoutParams(lp);
        return imageView;
    }

    public void setImageRadius(int imageRadius) {
        this.imageRadius = ScreenUtils2.dpToPx(imageRadius, getContext());
    }

    public void setNormalHeight(int normalHeight) {
        this.normalHeight = normalHeight;
    }

    public void setNormalWidth(int normalWidth) {
        this.normalWidth = normalWidth;
    }
}
