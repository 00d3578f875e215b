/*
 * Fills a horizontal LinearLayout with feature entry icons taken from an ItemGroup, once per
 * container, in ascending positionId order. An item named "打卡" gets a sign-in cell whose day-count
 * text view is handed to UserSignHelper, and a tap sets the helper's sign info state. Every other
 * item gets a Glide-loaded image that routes to item.router when tapped. Both kinds of tap report
 * the same analytics event, tagged with the item's name.
 */
package com.alvevel.phonics.home.v6.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.bumptech.glide.Glide;
import com.alvevel.phonics.R;
import com.alvevel.phonics.home.v6.model.HomeV7Response;
import com.alvevel.phonics.sign.UserSignHelper;
import com.obvalia.utils.AppContextHolder;

import app.analytics.CommonUtils;
import app.analytics.ReportManager;
import app.media.ContextUtils;
import app.media.ScreenUtils2;

import com.alvevel.phonics.base.utils.Router;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 首页入口行帮助类
 */
public class HomeEntryRowBuilder {

    private LinearLayout container;
    private Activity activity;

    /**
     * The Activity is resolved once from the container's context and is later used for Glide loads
     * and for routing.
     */
    public HomeEntryRowBuilder(LinearLayout container) {
        this.container = container;
        activity = ContextUtils.getActivity(this.container.getContext());
    }

    public void bindFeatures(HomeV7Response.ItemGroup itemGroup) {
        // Once any child exists, later calls do nothing, even if they pass a different group.
        if (container.getChildCount() > 0) {
            return;
        }

        // A null group or a null item list counts as zero items, so nothing is added.
        int size = itemGroup != null && itemGroup.items != null ? itemGroup.items.size() : 0;

        if (size > 0) {
            // The caller's list is sorted in place, so the caller sees the new order afterwards.
            Collections.sort(itemGroup.items, new Comparator<HomeV7Response.PositionItem>() {
                @Override
                public int compare(HomeV7Response.PositionItem o1, HomeV7Response.PositionItem o2) {

                    // Only the sign of the difference is used: for example, positionIds 5 and 3
                    // give 2, which returns 1, so 3 comes first.
                    long diff = o1.positionId - o2.positionId;

                    return diff > 0 ? 1 : diff == 0 ? 0 : -1;
                }
            });


            for (int i = 0; i < size; i++) {
                // Declared final so that both click listeners can capture it.
                final HomeV7Response.PositionItem item = itemGroup.items.get(i);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // Every cell gets a 19dp top margin, whichever kind it is.
                layoutParams.topMargin = ScreenUtils2.dpToPx(19.0f, container.getContext());

                // The sign-in cell is chosen by an exact match on the display name, not by id or
                // router.
                if (TextUtils.equals("打卡", item.name)) {
                    View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.home_v6_row_sign_cell_pad, container, false);
                    // 48+10 by 53+3 gives 58dp by 56dp, converted to pixels for this device.
                    layoutParams.width = ScreenUtils2.dpToPx(48.0f + 10.0f, container.getContext());
                    layoutParams.height = ScreenUtils2.dpToPx(53.0f + 3.0f, container.getContext());
                    container.addView(rootView, layoutParams);

                    AutofitTextView autofitTextView = rootView.findViewById(R.id.text_view_sign_per_day);
                    // The helper keeps this text view so it can show the day count.
                    UserSignHelper.getInstance().setDayCountView(autofitTextView);

                    rootView.setOnClickListener(new View.OnClickListener() {
                        @AutoClick
                        @Override
                        public void onClick(View v) {
                            AutoClickHelper.trackClick(v);

                            UserSignHelper.getInstance().setSignInfoState(true);

                            // Each call passes the same fixed event name and area key; only
                            // feature_point changes per item.
                            ReportManager.report(AppContextHolder.getAppContext(), false, 2, CommonUtils.buildParams("feature_point", item.name,
                                    "third_party_analytics_name", "智学APP首页_智学首页功能点点击"),
                                    "3.2_A3460480_page.2_Default_area.2_A4270102_ele");
                        }

                    });
                } else {
                    // The cast requires the root of home_v6_row_feature_cell_pad to be an
                    // ImageView.
                    ImageView imageView = (ImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.home_v6_row_feature_cell_pad, container, false);
                    Glide.with(activity).load(item.background).into(imageView);

                    layoutParams.width = ScreenUtils2.dpToPx(48.0f + 10.0f, container.getContext());
                    // Same 58dp width as the sign-in cell but 59dp tall, 3dp more.
                    layoutParams.height = ScreenUtils2.dpToPx(53.0f + 6.0f, container.getContext());
                    container.addView(imageView, layoutParams);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @AutoClick
                        @Override
                        public void onClick(View v) {
                            AutoClickHelper.trackClick(v);
                            // Navigation uses the item's router string.
                            Router.getInstance().route(activity, item.router);

                            ReportManager.report(AppContextHolder.getAppContext(), false, 2, CommonUtils.buildParams("feature_point", item.name,
                                    "third_party_analytics_name", "智学APP首页_智学首页功能点点击"),
                                    "3.2_A3460480_page.2_Default_area.2_A4270102_ele");
                        }
                    });
                }
            }
        }
    }
}
