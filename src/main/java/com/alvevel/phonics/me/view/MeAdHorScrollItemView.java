/*
 * A card view for one ad in the horizontal ad strip: each constructor inflates the item layout
 * into itself and keeps the inner ad view, and bindData later sizes that ad view and hands it the
 * ad item.
 */
package com.alvevel.phonics.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.cydevex.ad.model.AdItem;

import com.alvevel.phonics.base.view.NormalAdView;
import com.alvevel.phonics.R;

/**
 * 横向滚动列表中的单个广告卡片
 */
public class MeAdHorScrollItemView extends RelativeLayout  {

    private NormalAdView adView;

    public MeAdHorScrollItemView(Context context) {
        super(context);
        initView();
    }

    public MeAdHorScrollItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MeAdHorScrollItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_mine_adhorscroll_item, this);
        adView = findViewById(R.id.newAdView);
    }


    /**
     * Sizes the ad view to exactly w by h pixels before giving it the item, so every card takes
     * the size the caller computed; the item is also stored as the view's tag.
     */
    public void bindData(AdItem adItem, int w, int h) {
        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        adView.setLayoutParams(layoutParams);

        adView.setTag(adItem);
        adView.setData(adItem);
    }
}
