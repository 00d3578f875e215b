/*
 * Loads and shows the ads of the profile screen from two ad positions at once. loadAds sends both
 * requests in one call to the ad tracker, and its callback routes each result by position ID: one
 * list fills the horizontal grid strip, the other fills a fixed row of three ad views. A missing
 * result is reported under the same ID it was requested with and leaves the views as they were.
 */
package com.alvevel.phonics.me.view;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.ad.model.AdItem;
import cn.cydevex.ad.model.AdInfo;
import cn.cydevex.ad.model.AdRequest;

import com.alvevel.phonics.base.view.NormalAdView;
import com.obvalia.utils.AppContextHolder;

import app.analytics.ReportManager;

import lib.common.ad.AdTracker;

import java.util.List;
import java.util.Map;
import com.alvevel.phonics.R;

/**
 * （我的页面中的广告）
 */
public class MeAdSection {
    private MeGirdAdHorScrollView gridAdView;

    private ConstraintLayout adContainer;

    private NormalAdView firstAdView, secondAdView, thirdAdView;

    private NormalAdView[] adViews;

    public MeAdSection(View root) {
        gridAdView = root.findViewById(R.id.gridAdView);
        adContainer = root.findViewById(R.id.adContainer);
        firstAdView = root.findViewById(R.id.firstAdView);
        secondAdView = root.findViewById(R.id.secondAdView);
        thirdAdView = root.findViewById(R.id.thirdAdView);
        adViews = new NormalAdView[]{firstAdView, secondAdView, thirdAdView};
    }

    /**
     * Example: five items are cut to three and all three views show; one item shows the first view
     * and makes the other two INVISIBLE, which keeps their space in the row; no items hides the
     * whole container and all three views.
     */
    private void fillAdItems(AdInfo adInfo) {
        if (adInfo == null) {
            ReportManager.reportWithTag(AppContextHolder.getContext(), "ADDataNull",
                              "1620013");
            return;
        }
        List<AdItem> adItems = adInfo.getAdItems();
        int count = adItems != null ? adItems.size() : 0;
        if (count <= 0) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }
        // The cap comes from the array length, so adding a view to adViews raises how many slot
        // ads can show.
        int maxCount = adViews.length;
        if (count > maxCount) {
            count = maxCount;
        }
        for (int i = 0; i < count; i++) {
            adViews[i].setData(adItems.get(i));
            adViews[i].setVisibility(View.VISIBLE);
        }
        for (int i = count; i < adViews.length; i++) {
            adViews[i].setVisibility(View.INVISIBLE);
        }
    }

    private void fillGridAds(AdInfo adInfo) {
        if (adInfo == null) {
            ReportManager.reportWithTag(AppContextHolder.getContext(), "ADDataNull",
                              "1755004");
            return;
        }
        gridAdView.setAdDataInfo(adInfo.getAdItems());
    }

    /**
     * The slot request asks for 3 items to match the three slot views; the grid request asks for
     * up to 100.
     */
    public void loadAds() {
        AdRequest.Builder gridAdRequest = new AdRequest.Builder();
        gridAdRequest.setCount(100);
        gridAdRequest.setPositionId(1755004L);

        AdRequest.Builder slotAdRequest = new AdRequest.Builder();
        slotAdRequest.setCount(3);
        slotAdRequest.setPositionId(1620013L);

        AdRequest[] adRequests = new AdRequest[]{gridAdRequest.build(), slotAdRequest.build()};
        AdTracker.getInstance().requestAds(adRequests, new AdTracker.AdsCallback() {
            @Override
            public void onAdsLoaded(Map<Long, AdInfo> adInfoMap) {
                fillGridAds(adInfoMap.get(1755004L));
                fillAdItems(adInfoMap.get(1620013L));
            }
        });
    }

}
