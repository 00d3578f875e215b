/*
 * Shows a bottom promotion strip with a prompt text, an action label and an icon, filled either by
 * fixed strings or by an ad loaded for a key. setPictureData and setVipPageCacheData store the key
 * and ask AdvertiseManager for fresh or cached ads, and their callbacks hand the ad list for that
 * key to bindAd, which styles the strip by key and loads the icon. Once a non-empty key is set,
 * setMiddleText and setVipText no longer change the text, so ad content is not overwritten by
 * fixed strings. getAdRouter returns the route of the last bound ad.
 */
package com.alvevel.business.advertise.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvalia.daltenix.advertise.AdvertiseCallback;
import com.obvalia.daltenix.advertise.AdvertiseManager;
import com.obvalia.daltenix.advertise.model.AdvertiseBaseModel;
import com.alvevel.business.app.AppInstanceHolder;

import app.analytics.ReportManager;
import app.image.ImageService;
import app.media.ScreenUtils2;

import app.text.HtmlFormatter;

import app.ids.ColorRes2;
import com.alvevel.phonics.course.DrawableRes2;
import lib.business.res.IdRes2;
import app.ids.LayoutRes2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdvertiseVipBottomView extends ConstraintLayout {
    private TextView middleText;
    private LightBaseTextview vipText;
    private ImageView vipIcon;
    private TextView buttonText;
    private ConstraintLayout actionContainer;
    /**
     * Route of the first ad in the last bound list; null until bindAd binds a non-empty list.
     */
    private String adRouter;
    /**
     * Key of the latest load request; a non-empty value means ad data owns the texts and callbacks
     * for older keys are ignored.
     */
    private String dataKey;
    private String adName;

    public AdvertiseVipBottomView(Context context) {
        super(context);
        initViews();
    }

    public AdvertiseVipBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AdvertiseVipBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), LayoutRes2.bottombase_advertise_view, this);
        middleText = findViewById(IdRes2.adVipPrompt);
        vipText = findViewById(IdRes2.adBottomAction);
        vipIcon = findViewById(IdRes2.adBottomVip);
        buttonText = findViewById(IdRes2.tvButtonText);
        actionContainer = findViewById(IdRes2.adVipAction);

    }

    public String getAdRouter() {
        return adRouter;
    }

    public void setMiddleText(String text) {
        // Once any non-empty ad key is set, even before its data arrives, fixed text is ignored so
        // it cannot replace ad text.
        if (!TextUtils.isEmpty(dataKey)) {
            return;
        }
        if (null != middleText) {
            middleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            middleText.setText(text);
        }
    }

    public void setPictureData(String key) {
        // The key is stored before loading. If this is called again before an earlier load
        // returns, that earlier result is dropped.
        dataKey = key;

        List<String> keys = new ArrayList<>();
        keys.add(key);
        AdvertiseManager.getInstance().loadAds(keys, new AdvertiseCallback() {
            @Override
            public void onLoaded(Map<String, List<AdvertiseBaseModel>> models) {
                if (!TextUtils.equals(key, dataKey)) {
                    return;
                }
                bindAd(models.get(key));
            }

            @Override
            public void onFailed() {
            }
        });
    }

    public void setVipPageCacheData(String key) {
        // Same key bookkeeping as setPictureData, but reads ads that AdvertiseManager already
        // holds in its cache.
        dataKey = key;

        List<String> keys = new ArrayList<>();
        keys.add(key);
        AdvertiseManager.getInstance().loadCachedAds(keys, new AdvertiseCallback() {
            @Override
            public void onLoaded(Map<String, List<AdvertiseBaseModel>> models) {
                if (!TextUtils.equals(key, dataKey)) {
                    return;
                }
                bindAd(models.get(key));
            }

            @Override
            public void onFailed() {
            }
        });
    }

    public void setVipText(String text) {
        // Same rule as setMiddleText: a set ad key blocks fixed text.
        if (!TextUtils.isEmpty(dataKey)) {
            return;
        }
        if (null != vipText) {
            vipText.setText(text);
        }
    }

    private void bindAd(List<AdvertiseBaseModel> adModelList) {
        // A missing or empty list hides the whole strip; a later bind with data makes it visible
        // again.
        if (adModelList == null || adModelList.size() <= 0 || middleText == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Only the first ad of the list is shown.
        AdvertiseBaseModel model = adModelList.get(0);

        adName = model.getName();
        adRouter = model.getRoute();

        HtmlFormatter.setHtmlText(middleText, model.getText());

        // The vip_bottom_ad key uses the sweeping vipText label over a colour background with a
        // bold prompt; every other key uses the plain buttonText over a drawable background with a
        // normal prompt.
        if ("vip_bottom_ad".equals(dataKey)) {
            buttonText.setVisibility(GONE);
            vipText.setVisibility(VISIBLE);
            vipText.setText(model.getButtontext());
            actionContainer.setBackgroundColor(getResources().getColor(ColorRes2.vip_ddb87f_bg));
            middleText.setTextColor(getResources().getColor(ColorRes2.vip_btn_tip));
            middleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {

            middleText.setTextColor(getResources().getColor(ColorRes2.color_vip_text));
            middleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            vipText.stopSweep();
            vipText.setVisibility(GONE);
            buttonText.setVisibility(VISIBLE);
            buttonText.setText(model.getButtontext());

            actionContainer.setBackground(getResources().getDrawable(DrawableRes2.picbookbase_vipad_bg));

            // The icon becomes a 28dp square with an 8dp right margin and 12dp top and bottom
            // margins; at density 3 that is 84px, 24px and 36px.
            int ivSize = ScreenUtils2.dp2px(28, getContext());
            int marginRight = ScreenUtils2.dp2px(8, getContext());
            int marginTop = ScreenUtils2.dp2px(12, getContext());

            LayoutParams params = (LayoutParams) vipIcon.getLayoutParams();
            params.height = ivSize;
            params.width = ivSize;
            params.rightMargin = marginRight;
            params.topMargin = marginTop;
            params.bottomMargin = marginTop;
            vipIcon.setLayoutParams(params);

            // The show event is reported only for the layout of keys other than vip_bottom_ad.
            ReportManager.reportWithTag(getContext(), "Ai_page", "绘本详情页底部banner展示");

        }


        AppInstanceHolder.getComponent().getImageService().displayScaledWithCallback(model.getUrl(), vipIcon, new ImageService.LoadCallback() {
            @Override
            public void onComplete(boolean isSuccess, Bitmap bitmap, String imageUrl) {
                // On failure the icon falls back to a bundled default drawable; on success the
                // loaded image stays.
                if (!isSuccess) {
                    AppInstanceHolder.getComponent().getImageService().displayResourceDefault(DrawableRes2.vipbase_bottom_icon_new, vipIcon);
                }
            }
        });
    }
}
