/*
 * Supplies ViewPager pages for a list of ad links, one image with rounded corners per item, placed
 * inside a FrameLayout that can carry a padded shadow border. The adapter registers itself on the
 * data list in its constructor, so each list update calls notifyDataSetChanged, and getCount and
 * instantiateItem read that same list by position. Each page's root FrameLayout is both the view
 * added to the container and the key returned for it. isViewFromObject compares that key by
 * identity, and destroyItem removes it. Tapping a page first reports to the click listener, if one
 * is set, and then opens the item's route.
 */
package com.alvevel.phonics.base.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.alvevel.phonics.base.AppContextHolder2;
import com.alvevel.phonics.base.BaseGlobals;
import com.alvevel.phonics.base.BaseColorResources;
import com.alvevel.phonics.base.ad.AdLink;
import com.alvevel.phonics.base.utils.Router;

import lib.common.data.list.DataList;
import app.core.media.ScreenUtils;

public class BannerAdapter<T extends AdLink> extends PagerAdapter implements DataList.OnListUpdateListener {

    private final Context context;
    private final DataList<T> dataSource;
    private PhBannerView.OnBannerClickListener onItemClickListener;
    /**
     * Width and height used in each page root's layout params. Both stay 0 until setItemSize is
     * called.
     */
    private int itemWidth;
    private int itemHeight;
    private ImageView.ScaleType scaleType;
    private boolean showBorder;
    private int cornerRadius;
    /**
     * Fraction of the pager width that each page takes, and getPageWidth returns it for every
     * position. The default of 1 fills the pager, while smaller values leave room for neighbouring
     * pages.
     */
    public float pageWidth;
    public OnItemCreatedListener itemCreatedListener;

    public BannerAdapter(Context context, DataList<T> dataSource, PhBannerView.OnBannerClickListener onBannerClickListener) {
        this.scaleType = ImageView.ScaleType.CENTER_CROP;
        this.showBorder = true;
        // The default corner radius is 12dp, converted to px against the application context.
        this.cornerRadius = ScreenUtils.dpToPx(12F, AppContextHolder2.getApplication());
        padding = PhBannerView.DEFAULT_MARGIN;
        pageWidth = 1;
        this.context = context;
        this.dataSource = dataSource;
        this.onItemClickListener = onBannerClickListener;
        dataSource.registerOnListUpdateListener(this);
    }

    @Override
    public void onListUpdate() {
        notifyDataSetChanged();
    }

    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
        // Unlike setScaleType and setShowBorder, the size and corner radius setters notify the
        // pager of a change.
        notifyDataSetChanged();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setOnItemClickListener(PhBannerView.OnBannerClickListener onBannerClickListener) {
        this.onItemClickListener = onBannerClickListener;
    }

    public void setItemCreatedListener(OnItemCreatedListener itemCreatedListener) {
        this.itemCreatedListener = itemCreatedListener;
    }

    @Override
    public int getCount() {
        if (null == dataSource) {
            return 0;
        }

        return dataSource.itemCount();
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    /**
     * Side inset around the image and shadow radius used when showBorder is on. It defaults to
     * PhBannerView.DEFAULT_MARGIN.
     */
    public int padding;

    /**
     * The corner radius is always applied to the image, but the padding and shadow only when
     * showBorder is true.
     */
    private void styleItemView(ViewGroup root, PhCornerImageView imageView) {
        imageView.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        if (showBorder) {
            int margin = padding;
            int bottomMargin = ScreenUtils.dpToPx(1F, context);
            // Top and bottom insets are one dp smaller than the side insets. For example, padding
            // 30px with 1dp = 3px gives 30px at the sides and 27px at top and bottom.
            int topMargin = margin - bottomMargin;
            root.setPadding(margin, topMargin, margin, topMargin);
            ShadowDrawable.ShadowBuilder builder = new ShadowDrawable.ShadowBuilder(root);
            builder.setColor(ContextCompat.getColor(context, BaseColorResources.white));
            builder.setCornerRadius(cornerRadius);
            builder.setShadowColor(ContextCompat.getColor(context, BaseColorResources.black_8));
            // The shadow radius equals the side padding and the y offset equals the 1dp taken off
            // the top and bottom insets, so the shadow's size follows the insets computed above.
            builder.setShadowRadius(margin);
            builder.setOffsetX(0);
            builder.setOffsetY(bottomMargin);
            builder.apply();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // position must lie in 0..getCount()-1. The item is captured here so the click handler can
        // use it later.
        final T item = dataSource.itemAt(position);

        PhCornerImageView imageView = new PhCornerImageView(context);
        imageView.setScaleType(scaleType);

        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout root = new FrameLayout(context);
        styleItemView(root, imageView);

        // The image is loaded by URL through the global scope provider.
        BaseGlobals.getScopeProvider().displayImage(item.getUrl(), imageView);

        // The listener field is read at click time, so a later setOnItemClickListener also applies
        // to pages already created. Navigation to the item's route happens whether or not a
        // listener is set.
        imageView.setOnClickListener(v -> {
            if (null != onItemClickListener) {
                onItemClickListener.onBannerClick(position, item);
            }

            Router.openPage(context, item.getRoute());
        });

        // The root is sized itemWidth by itemHeight, and the image fills the root inside its
        // padding through MATCH_PARENT.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
        root.addView(imageView, imageLayoutParams);
        root.setClipChildren(true);
        container.addView(root, layoutParams);

        // The callback runs after the page has been added to the container, so it receives the
        // finished view tree.
        if (null != itemCreatedListener) {
            itemCreatedListener.onItemCreated(imageView, item, root);
        }
        return root;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnItemCreatedListener {
        void onItemCreated(PhCornerImageView imageView, AdLink item, FrameLayout root);
    }
}
