/*
 * Shows a single bottom ad banner made of a prompt text, an action label and an icon.
 * setPictureData or setVipPageCacheData stores a placement key in dataKey and asks
 * AdvertiseManager for ads through loadAds or loadAdsFromCache. The callback then hands the list
 * for that key to bindAds, which styles the view by key and binds the first item. Once dataKey is
 * set, setMiddleText, setVipText and loadBanner do nothing, so manually supplied content applies
 * only to views never given a key. startAnimation and stopAnimation drive the sweep effect on the
 * bottom action text.
 */
package com.obvalia.daltenix.advertise.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.daltenix.advertise.AdvertiseCallback;
import com.obvalia.daltenix.advertise.AdvertiseManager;
import com.obvalia.daltenix.advertise.model.AdItem2;
import com.obvalia.daltenix.vip.ui.LightTextview;

import app.image.ImageService;
import app.text.HtmlFormatter;
import app.media.ScreenUtils2;

import app.analytics.ReportManager;
import app.modules.daltenix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdvertiseVipBottomView  extends ConstraintLayout {
    private TextView promptView;
    private TextView buttonTextView;
    private LightTextview bottomActionView;
    private ImageView bannerImage;
    private String adRouter;
    private ConstraintLayout actionLayout;

    private String adName;




    /**
     * Placement key of the latest load request. It is also the lookup key used inside the
     * callbacks and the switch that disables the manual setters.
     */
    private String dataKey;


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

    /**
     * Only the first item of the list is shown. A null or empty list hides the whole view, and so
     * does a layout without the prompt view.
     */
    private  void  bindAds(List<AdItem2> list){
        if(list == null || list.size() <= 0 || promptView == null){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        AdItem2 adItem2 = list.get(0);
        adName = adItem2.getName();
        adRouter = adItem2.getRoute();
        HtmlFormatter.setHtml(promptView, adItem2.getText());

        // The "vip_bottom_ad" placement uses the sweeping action text on a solid colour with a
        // bold prompt. Any other key uses the plain button text on a drawable background, a
        // resized icon and an exposure report.
        if("vip_bottom_ad".equals(dataKey)){
            buttonTextView.setVisibility(GONE);
            bottomActionView.setVisibility(VISIBLE);
            bottomActionView.setText(adItem2.getButtonText());
            actionLayout.setBackgroundColor(getResources().getColor(R.color.vip_ddb87f_bg));
            promptView.setTextColor(getResources().getColor(R.color.vip_btn_tip));
            promptView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


        }else{
            promptView.setTextColor(getResources().getColor(R.color.color_vip_text));
            promptView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // Stops the sweep before hiding the action view, so a sweep started through
            // startAnimation does not keep running out of sight.
            bottomActionView.stopSweep();
            bottomActionView.setVisibility(GONE);
            buttonTextView.setVisibility(VISIBLE);
            buttonTextView.setText(adItem2.getButtonText());
            actionLayout.setBackground(getResources().getDrawable(R.drawable.picbook_vipad_bg));
            int banner_size = ScreenUtils2.dpToPx(28,getContext());
            int banner_margin = ScreenUtils2.dpToPx(8,getContext());
            int margin_vertical = ScreenUtils2.dpToPx(12,getContext());
            // Reuses the icon's current params, which the cast requires to be ConstraintLayout
            // params. The icon becomes a 28dp square with an 8dp right margin and 12dp top and
            // bottom margins.
            ConstraintLayout.LayoutParams layoutParams = (LayoutParams) bannerImage.getLayoutParams();
            layoutParams.width = banner_size;
            layoutParams.height = banner_size;
            layoutParams.rightMargin = banner_margin;
            layoutParams.topMargin = margin_vertical;
            layoutParams.bottomMargin = margin_vertical;
            bannerImage.setLayoutParams(layoutParams);
            // Sends an exposure event each time an ad for a key other than vip_bottom_ad is bound.
            ReportManager.reportWithTag(getContext(),"Ai_page","绘本详情页底部banner展示");
        }


        // Loads the icon asynchronously. On failure the bundled vip_bottom_icon_new drawable is
        // shown instead of the failed image.
        AppInstanceHolder.instance().imageService().displayWithCallback(adItem2.getUrl(), bannerImage, new ImageService.LoadCallback() {
            @Override
            public void onComplete(boolean success, Bitmap bitmap, String uri) {
                if(!success){
                    AppInstanceHolder.instance().imageService().displayResourceDefault(R.drawable.vip_bottom_icon_new,bannerImage);
                }
            }
        });

    }

    /**
     * Every constructor calls this, so all view fields are looked up before any setter or load can
     * run.
     */
    private void   initViews() {
        inflate(getContext(), R.layout.bottom_advertise_view, this);
        promptView = findViewById(R.id.adVipPrompt);
        bottomActionView = findViewById(R.id.adBottomAction);
        bannerImage = findViewById(R.id.adBottomVip);
        buttonTextView = findViewById(R.id.tvButtonText);
        actionLayout = findViewById(R.id.adVipAction);
    }

    /**
     * Route of the item bound by the latest bindAds, or null before any ad was bound.
     */
    public String getAdRouter() {
        return adRouter;
    }

    /**
     * Ignored once a placement key is set, so ad text is not overwritten. Otherwise it also forces
     * the prompt to bold.
     */
    public void setMiddleText(String text){
        if(!TextUtils.isEmpty(dataKey)){
            return;
        }
        if(promptView != null){
            promptView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            promptView.setText(text);
        }


    }

    /**
     * dataKey is set before the request because the callback reads dataKey when it fires. If this
     * is called again before the first response arrives, both responses are looked up with the
     * newest key.
     */
    public void setPictureData(String Key) {
        dataKey = Key;
        List<String> rightSidePlace = new ArrayList<>();
        rightSidePlace.add(Key);
        AdvertiseManager.getInstance().loadAds(rightSidePlace,new AdvertiseCallback() {
            @Override
            public void onAdsLoaded(Map<String, List<AdItem2>> adItemMap) {
                bindAds(adItemMap.get(dataKey));
            }

            // On failure the view keeps its current content and visibility.
            @Override
            public void onAdsFailed() {

            }
        });

    }


    /**
     * Follows the same flow as setPictureData, but the ads come from loadAdsFromCache.
     */
    public void setVipPageCacheData(String Key) {
        dataKey = Key;
        List<String> rightSidePlace = new ArrayList<>();
        rightSidePlace.add(Key);
        AdvertiseManager.getInstance().loadAdsFromCache(rightSidePlace,new AdvertiseCallback() {
            @Override
            public void onAdsLoaded(Map<String, List<AdItem2>> adItemMap) {
                bindAds(adItemMap.get(dataKey));
            }

            @Override
            public void onAdsFailed() {

            }
        });

    }


    /**
     * Writes the action text only while no placement key is set. A later bindAds for vip_bottom_ad
     * replaces it with the ad's button text.
     */
    public void setVipText(String text){
        if(!TextUtils.isEmpty(dataKey)){
            return;
        }
        if(bottomActionView != null){
            bottomActionView.setText(text);
        }


    }

    /**
     * Shows a caller-given icon URL with the same fallback drawable as bindAds, but only for views
     * that have no placement key.
     */
    public void loadBanner(String url){
        if(!TextUtils.isEmpty(dataKey)){
            return;
        }
        if(bannerImage != null){
            AppInstanceHolder.instance().imageService().displayWithCallback(url, bannerImage, new ImageService.LoadCallback() {
                @Override
                public void onComplete(boolean success, Bitmap bitmap, String uri) {
                    if(!success){
                        AppInstanceHolder.instance().imageService().displayResourceDefault(R.drawable.vip_bottom_icon_new,bannerImage);
                    }
                }
            });




        }
    }


    public void startAnimation(){
        if(bottomActionView != null) {

            bottomActionView.startSweep();
        }
    }

    public void stopAnimation(){
        if(bottomActionView != null) {

            bottomActionView.stopSweep();
        }

    }

}
