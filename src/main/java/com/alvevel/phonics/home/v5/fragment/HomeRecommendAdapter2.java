/*
 * Shows a fixed list of ad items as rounded, shadowed image cards in a RecyclerView. The
 * constructor copies the caller's items into the adapter's own list. onCreateViewHolder inflates
 * and styles each card, with sizes chosen by whether the device is a tablet. onBindViewHolder
 * hands the ad to the card layout, loads the ad's first material image and wires a click. That
 * click reports the ad click, routes to the ad's click URL and logs an analytics tag picked by
 * comparing courseType with two ad position ids.
 */
package com.alvevel.phonics.home.v5.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ad.model.AdItem;
import cn.cydevex.ad.track.ExConstraintLayout;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.CommonCornerImageView;
import com.alvevel.phonics.base.view.ShadowDrawable;
import com.alvevel.phonics.home.v5.viewmodel.AdPositionIds;
import com.obvalia.utils.AppUtils;

import lib.common.ad.AdTracker;
import app.analytics.ReportManager;
import com.alvevel.phonics.base.utils.Router;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HomeRecommendAdapter2 extends RecyclerView.Adapter<HomeRecommendAdapter2.ItemViewHolder> {
    private final Context context;
    /**
     * The adapter's own list, filled once in the constructor, so later changes to the caller's
     * list are not seen here.
     */
    private final List<AdItem> items = new ArrayList<>();
    /**
     * Compared on click against the RECOMMEND_COURSE and SYSTEM_COURSE ad ids to choose which
     * analytics tag is sent.
     */
    private final long courseType;

    public HomeRecommendAdapter2(
        Context context,
        List<AdItem> items,
        long courseType
    ) {
        this.context = context;
        this.items.addAll(items);
        this.courseType = courseType;
    }

    @Override
    public void onBindViewHolder(
        @NotNull HomeRecommendAdapter2.ItemViewHolder holder,
        int position
    ) {
        AdItem item = (AdItem) getItem(position);
        holder.layout.setAdItem(item);
        AppGlobals.getMediaManager().displayImage(item.getFirstMaterialUrl(), holder.cornerImage);
        holder.cornerImage.setOnClickListener(v -> {
            // Routing needs an Activity, so for any other context a click does nothing: no report,
            // no route, no tag.
            if (context instanceof Activity) {
                AdTracker.getInstance().reportClick(item);
                Router.getInstance().route((Activity) context, item.getClick_url());
                // When courseType matches neither id, the click is still reported and routed, but
                // no tag is logged.
                if (AdPositionIds.INSTANCE.getAdId("RECOMMEND_COURSE") == courseType) {
                    ReportManager.reportTag("Main_Page", "点击首页热门课程模块");
                } else if (AdPositionIds.INSTANCE.getAdId("SYSTEM_COURSE") == courseType) {
                    ReportManager.reportTag("Main_Page", "点击首页系统课程模块");
                }
            }
        });
    }

    @NotNull
    @Override
    public HomeRecommendAdapter2.ItemViewHolder onCreateViewHolder(
        @NotNull ViewGroup parent,
        int viewType
    ) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied by
        // the inflater.
        View view = LayoutInflater.from(context).inflate(
            R.layout.item_home_recommend2,
            null
        );
        ExConstraintLayout constraintLayout = view.findViewById(R.id.clRecommend);
        CommonCornerImageView cornerImageView = view.findViewById(R.id.ivRecommendCorner);
        // 设置圆角
        int cornerRadius = AppUtils.dpToPx(AppUtils.isTablet( context) ? 20f : 12f, context);
        cornerImageView.setCornerRadii(
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius
        );

        // Sides get 7.5dp on a phone or 10dp on a tablet; top and bottom get that value minus 1dp,
        // and the same 1dp is used below as the shadow's downward offset.
        int padding = AppUtils.dpToPx(AppUtils.isTablet( context) ? 10f : 7.5f, context);
        int paddingOffset = AppUtils.dpToPx(1f, context);
        constraintLayout.setPadding(
            padding,
            padding - paddingOffset,
            padding,
            padding - paddingOffset
        );
        // Builds the card background with a white fill, the image's corner radius, a shadow spread
        // equal to the side padding and a vertical shift of paddingOffset; the setters run before
        // apply().
        ShadowDrawable.ShadowBuilder builder = new ShadowDrawable.ShadowBuilder(constraintLayout);
        builder.setColor(ContextCompat.getColor(context, R.color.white));
        builder.setCornerRadius(cornerRadius);
        builder.setShadowColor(ContextCompat.getColor(context, com.alvevel.phonics.base.R.color.color_80c0cfe0));
        builder.setShadowRadius(padding);
        builder.setOffsetX(0);
        builder.setOffsetY(paddingOffset);
        builder.apply();
        return new ItemViewHolder(
            view,
            constraintLayout,
            cornerImageView
        );
    }

    /**
     * Returns Object, so callers cast; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every position reports the same id, 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Keeps the card layout and image looked up once at creation, so binding does not search the
     * view again.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ExConstraintLayout layout;
        public CommonCornerImageView cornerImage;

        ItemViewHolder(
            View itemView,
            ExConstraintLayout layout,
            CommonCornerImageView cornerImage
        ) {
            super(itemView);
            this.layout = layout;
            this.cornerImage = cornerImage;
        }
    }

}
