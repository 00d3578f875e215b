/*
 * Header for the VIP list page. It shows an optional advert banner and one of two VIP promotion
 * cards, plain or with a reminder line, inside a padded card container. Child views are bound by
 * ButterKnife in onFinishInflate, so the methods that touch them rely on the header having been
 * inflated from XML. setImage chooses the banner advert and loadBanner sizes and loads it; showVip
 * picks the card variant, and refreshLayout reapplies the banner sizing and the container padding.
 * A card click routes to the given URL and then notifies the optional OnClickViewListener.
 */
package com.obvalia.daltenix.vip.ui;

import app.account.AccountCenter;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import app.media.ScreenUtils2;
import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.daltenix.model.GridLayoutParams;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.util.advert.AdvertItem;
import com.alvevel.business.util.advert.LocationAdvertRequest;

import base.common.ui.ActivityUtils;
import com.alvevel.phonics.base.utils.Router;

/**
 * vip页面 头部
 */
public class VipBookTopicListHeader extends LinearLayout {
    @BindView(ResourceIds.img_avator)
    ImageView imgAvator;
    @BindView(ResourceIds.text_vip_button)
    LightTextview textVipButton;
    @BindView(ResourceIds.text_vip_desc)
    TextView textVipDesc;
    @BindView(ResourceIds.vg_vip)
    View vgVip;
    @BindView(ResourceIds.text_vip_button_with_remind)
    LightTextview textVipButtonWithRemind;
    @BindView(ResourceIds.img_avator_with_remind)
    ImageView imgAvatorWithRemind;
    @BindView(ResourceIds.text_vip_desc_with_remind)
    TextView textVipDescWithRemind;
    @BindView(ResourceIds.vg_vip_with_remind)
    View vgVipWithRemind;
    /**
     * Advert shown in the banner, set by setImage; loadBanner and the banner click both read it.
     */
    private AdvertItem bannerItem;
    @BindView(ResourceIds.img_banner)
    ImageView imgBanner;
    /**
     * Rebuilt from the current context on every refreshLayout or showVip; only its padding is
     * used.
     */
    private GridLayoutParams paddingConfig;
    @BindView(ResourceIds.text_vip_remind)
    TextView textVipRemind;
    @BindView(ResourceIds.vg_vip_container)
    CardView vgVipContainer;
    @BindView(ResourceIds.view_divider)
    View viewDivider;
    /**
     * Optional; null means card clicks only route.
     */
    private OnClickViewListener clickListener;

    /**
     * onFinishInflate, and so the ButterKnife binding, runs only when the view is inflated from
     * XML; with this constructor alone the bound fields stay null.
     */
    public VipBookTopicListHeader(Context context) {
        super(context);
    }

    /**
     * Does nothing until an advert is set and the banner view is bound, so calling it early from
     * refreshLayout is harmless.
     */
    private void loadBanner() {
        if (bannerItem != null && getContext() != null && imgBanner != null) {
            int itemWidth = ScreenUtils2.getScreenWidth(getContext());
            // Banner height is screen width over this ratio: 1080 px wide gives 1080 / 3.043956 =
            // 354 px, or 1080 / 4.616667 = 233 px on a large screen in landscape.
            float rate = 3.043956F;
            if (ScreenUtils2.isLargeScreen(getContext())) {
                if (!ScreenUtils2.isPortrait(getContext())) {
                    rate = 4.616667F;
                    // The image load is the same in all three branches; only the ratio differs.
                    AppInstanceHolder.getInstance().getImageLoader().displayImage(bannerItem.getImageUrl(), imgBanner);
                } else {
                    AppInstanceHolder.getInstance().getImageLoader().displayImage(bannerItem.getImageUrl(), imgBanner);
                }
            } else {
                AppInstanceHolder.getInstance().getImageLoader().displayImage(bannerItem.getImageUrl(), imgBanner);
            }
            ViewGroup.LayoutParams params = imgBanner.getLayoutParams();
            // The cast truncates toward zero, so 354.8 becomes 354.
            params.height = (int) (itemWidth / rate);
            imgBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    Activity activity = ActivityUtils.getActivity(VipBookTopicListHeader.this);
                    // The field is read at click time, so a later setImage changes the target
                    // without a new listener.
                    if (bannerItem != null) {
                        Router.getInstance().route(activity, bannerItem.getRoute());
                    }
                }
            });
        }
    }

    /**
     * Hides both cards and the divider; the banner is left as it is.
     */
    public void hideAllVip() {
        vgVip.setVisibility(GONE);
        vgVipWithRemind.setVisibility(GONE);
        viewDivider.setVisibility(GONE);
    }

    /**
     * Reapplies banner height and container side padding from the current screen metrics.
     */
    public void refreshLayout() {
        loadBanner();
        paddingConfig = new GridLayoutParams(getContext());
        if (vgVipContainer != null) {
            vgVipContainer.setPadding(paddingConfig.padding, 0, paddingConfig.padding, 0);
        }
    }

    /**
     * A null or empty remind selects the plain card, anything else the reminder card. Neither path
     * hides the other card; only hideAllVip hides cards.
     */
    public void showVip(String desc, String remind, final String url, String button) {
        viewDivider.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(remind)) {
            showVipSimple(desc, url, button);
        } else {
            showVipWithRemind(desc, remind, url, button);
        }
        // Same padding step as refreshLayout, so the container is padded even if refreshLayout was
        // never called.
        paddingConfig = new GridLayoutParams(getContext());
        if (vgVipContainer != null) {
            vgVipContainer.setPadding(paddingConfig.padding, 0, paddingConfig.padding, 0);
        }
    }

    public void showVipWithRemind(String desc, String remind, final String url,
                                  String button) {
        vgVipWithRemind.setVisibility(VISIBLE);
        textVipRemind.setText(remind);
        // The signed-in account's avatar is drawn as a circle, with the default avatar drawable as
        // fallback.
        AppInstanceHolder.getInstance().getImageLoader().displayCircle(AccountCenter.getInstance().getAvatarUrl(), imgAvatorWithRemind, DrawableIds.default_avatar);
        textVipDescWithRemind.setText(desc);
        textVipButtonWithRemind.setText(button);
        textVipButtonWithRemind.startSweep();
        vgVipWithRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                Activity activity = ActivityUtils.getActivity(VipBookTopicListHeader.this);
                // Routing is skipped for an empty URL or a finished activity, but the click
                // listener is notified in every case.
                if (!TextUtils.isEmpty(url)) {
                    if (!BaseActivity.isActivityFinished(activity)) {
                        Router.getInstance().route(activity, url);
                    }
                }
                if (clickListener != null) {
                    clickListener.onViewClick();
                }
            }
        });
    }

    public void showVipSimple(String desc, final String url, String button) {
        vgVip.setVisibility(VISIBLE);
        AppInstanceHolder.getInstance().getImageLoader().displayCircle(AccountCenter.getInstance().getAvatarUrl(), imgAvator, DrawableIds.default_avatar);
        textVipDesc.setText(desc);
        textVipButton.setText(button);
        textVipButton.startSweep();
        vgVip.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                // Same click flow as the reminder card: route if the URL is non-empty and the
                // activity is alive, then notify the listener.
                AutoClickHelper.trackClick(v);
                Activity activity = ActivityUtils.getActivity(VipBookTopicListHeader.this);
                if (!TextUtils.isEmpty(url)) {
                    if (!BaseActivity.isActivityFinished(activity)) {
                        Router.getInstance().route(activity, url);
                    }
                }
                if (clickListener != null) {
                    clickListener.onViewClick();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * Takes the last item of the request: with 3 items it uses index 2. A null or empty request
     * hides the banner and leaves bannerItem unchanged.
     */
    public void setImage(LocationAdvertRequest advertRequest) {
        if (advertRequest != null) {
            if (advertRequest.getItemCount() != 0) {
                imgBanner.setVisibility(VISIBLE);
                bannerItem = advertRequest.getItem(advertRequest.getItemCount() - 1);
                loadBanner();
            } else {
                imgBanner.setVisibility(GONE);
            }
        } else {
            imgBanner.setVisibility(GONE);
        }

    }

    /**
     * Callback fired after either VIP card is clicked.
     */
    public interface OnClickViewListener {
        void onViewClick();
    }

    public void setOnClickViewListner(OnClickViewListener listener) {
        this.clickListener = listener;
    }

    /**
     * XML inflation constructors; these are the paths on which onFinishInflate binds the views.
     */
    public VipBookTopicListHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipBookTopicListHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
