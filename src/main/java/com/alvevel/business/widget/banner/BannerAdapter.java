/*
 * Builds one pager page per item in a DataList. Each page is a FrameLayout around a
 * WidthFillImageView that loads the item's image and, when corners are enabled, has a padded
 * rounded border. A GestureDetector splits taps: a double tap goes to the double-tap listener. A
 * confirmed single tap reports analytics, calls the click listener and opens the item's route.
 * List updates and size changes call notifyDataSetChanged, and because getItemPosition returns
 * POSITION_NONE, every page is rebuilt.
 */
package com.alvevel.business.widget.banner;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import app.ids.ColorRes2;
import com.alvevel.phonics.base.utils.Router;
import app.analytics.ReportManager;
import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.util.advert.AdvertItem;
import com.alvevel.business.widget.CornerImageView;
import com.alvevel.business.widget.WidthFillImageView;
import com.obvalia.utils.AppContextHolder;
import lib.common.data.list.DataList;
import app.media.ScreenUtils2;

public class BannerAdapter<T extends BannerItem> extends PagerAdapter implements DataList.OnListUpdateListener {

    private final Context context;
    private final DataList<T> dataSet;
    private BannerView.ItemClickListener clickListener;
    private int itemWidth, itemHeight;
    private BannerView.ItemDoubleTapListener itemClickListener;

    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    private int fillType = 0;

    private boolean cornerEnabled = true;

    /**
     * Corner radius of 12 dp, computed once per adapter from the application context.
     */
    private int cornerRadius = ScreenUtils2.dpToPx(12, AppContextHolder.getContext());

    public BannerAdapter(Context context, DataList<T> dataSet, BannerView.ItemClickListener listener) {
        this.context = context;
        this.dataSet = dataSet;
        this.clickListener = listener;
        // The adapter listens to its own data list so any list update refreshes the pager.
        dataSet.registerOnListUpdateListener(this);
    }

    /**
     * The size is only read when a page is built, so the notify is what makes existing pages pick
     * it up.
     */
    public void setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        notifyDataSetChanged();
    }

    @Override
    public void onListUpdate() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged,
        // so new data, size or styling reach pages already shown.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the outer FrameLayout returned by instantiateItem.
        container.removeView((View) object);
    }

    /**
     * No notify here, so a new scale type only affects pages built afterwards.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public int getCount() {
        return dataSet == null ? 0 : dataSet.itemCount();
    }

    /**
     * The click listener is read at tap time, so a new one applies to existing pages at once.
     */
    public void setOnBannerClickListener(BannerView.ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Like the scale type, this only affects pages built after the next rebuild.
     */
    public void setCornerEnabled(boolean enabled) {
        cornerEnabled = enabled;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself serves as the key object, so the match is by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final BannerItem item = dataSet.itemAt(position);
        WidthFillImageView imageView = new WidthFillImageView(context);
        imageView.setFillType(fillType);
        imageView.setScaleType(scaleType);
        FrameLayout.LayoutParams layoutParamsImg = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );

        FrameLayout outerLayout = new FrameLayout(context);
        // Sets the image's corner radii and, when enabled, pads and borders the outer frame that
        // will hold it.
        applyCornerStyle(outerLayout, imageView);
        AppInstanceHolder.getInstance().getImageLoader().displayImage(item.getImageUrl(), imageView);
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (itemClickListener != null) {
                    itemClickListener.onItemDoubleTap(item, position);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The analytics tag is picked by matching the hosting activity's class name.
                if (context.getClass().getName().contains("ClassDiscoverActivity")) {
                    ReportManager.reportWithTag(context, "Class_Hot", "广告位点击");
                }
                if (item instanceof AdvertItem) {
                    AdvertItem advertItem = (AdvertItem) item;
                    ReportManager.reportWithTag(context, "VIP_Album", advertItem.getDesc());
                }

                if (clickListener != null) {
                    clickListener.onItemClick(item, position);
                }
                // Runs after the click listener for every confirmed single tap. The context must
                // be an Activity, or this cast throws.
                Router.getInstance().open((Activity) context, item.getRoute());
                return true;
            }
        });

        // Returning true keeps the whole touch sequence on the image so the detector sees every
        // event; a single tap is confirmed only once the double-tap window has passed.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });
        // Both sizes stay 0 until setItemSize is called.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
        outerLayout.addView(imageView, layoutParamsImg);
        outerLayout.setClipChildren(true);
        container.addView(outerLayout, layoutParams);
        return outerLayout;
    }

    private void applyCornerStyle(ViewGroup viewGroup, CornerImageView targetView) {
        // Radii are set even when the border is off, so the image corners stay rounded either way.
        targetView.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        if (cornerEnabled) {
            int padding = BannerView.screenMargin;
            int borderWidth = ScreenUtils2.dpToPx(1, context);
            // The vertical padding is one border width less than the horizontal padding; with
            // screenMargin 8 px and a 2 px border, the padding is 8 left and right and 6 top and
            // bottom.
            int reducedSpacing = padding - borderWidth;
            viewGroup.setPadding(padding, reducedSpacing, padding, reducedSpacing);
            BorderBuilder.Builder builder = new BorderBuilder.Builder(viewGroup);
            builder.setFillColor(ContextCompat.getColor(context, ColorRes2.white));
            builder.setCornerRadius(cornerRadius);
            builder.setStrokeColor(ContextCompat.getColor(context, ColorRes2.black_20));
            // The spread matches the padding, so the border fills the padded area around the
            // image.
            builder.setSpread(padding);
            builder.setOffsetY(0);
            builder.setStrokeWidth(borderWidth);
            builder.apply();
        }
    }
}
