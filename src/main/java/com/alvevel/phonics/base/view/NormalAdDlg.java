/*
 * Ad popup built as a dialog fragment on BaseStandardDlg. The static entry points take the first
 * non-null ad material and load it first: types 1 and 4 are preloaded as images through Glide, and
 * type 3 as a Lottie composition. Only after that load succeeds is the dialog created on the UI
 * thread with the model in its arguments, so an empty URL or a failed load shows nothing.
 * readArguments extracts the AdItem, initViews sizes and fills either the image or the animation
 * view, and the click listener reports the click, opens the ad link and dismisses. The pause,
 * resume and destroy callbacks keep the Lottie animation in step with the fragment lifecycle.
 */
package com.alvevel.phonics.base.view;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import cn.cydevex.ad.model.AdItem;
import cn.cydevex.ad.model.AdMaterial;
import cn.cydevex.ad.track.ExConstraintLayout;
import cn.cydevex.ad.track.exposure.ExposureCallback;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.LottieFixView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.baseapi.SerializableDialog;
import com.alvevel.business.widget.standdlg.BaseStandardDlg;
import com.alvevel.business.widget.standdlg.DlgCallback;
import app.ids.LayoutRes2;
import com.alvevel.phonics.base.ViewIds;

import app.analytics.ReportManager;

import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.AppUtils;
import cn.track.click.aspect.view.ClickTracker;

import lib.common.ad.AdTracker;

import com.alvevel.phonics.base.utils.Router;

import java.util.HashMap;
import java.util.Map;

public class NormalAdDlg extends BaseStandardDlg {


    /**
     * Event name passed to ReportManager for both the exposure and the click event. The next two
     * strings are the per-event labels, and planIdKey is the map key that carries the ad id.
     */
    private static String showEventId = "启蒙-弹窗广告";//弹窗广告
    private static String exposeEventId = "广告位曝光";//广告位曝光
    private static String clickEventId = "广告位素材点击";//广告位素材点击
    private static String planIdKey = "adplanid";
    private AdItem adItem;
    /**
     * Handed over directly by showDialog rather than through the arguments. It is null whenever
     * the fragment is built another way, and initViews then loads the animation from the URL.
     */
    private LottieComposition lottieComposition;

    private SerializableDialog serializableDialog;

    ImageView bgImage;

    LottieFixView lottieView;
    ImageView closeImage;
    ExConstraintLayout exRoot;


    /**
     * Writes width:height into the view's ConstraintLayout dimension ratio; for example, 750 by
     * 1000 becomes "750:1000". A zero or negative size leaves the layout's own ratio in place.
     */
    private void setLottieRatio(int width, int height) {
        if (width > 0 && height > 0) {
            String ratio = width + ":" + height;
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) lottieView.getLayoutParams();
            layoutParams.dimensionRatio = ratio;
            lottieView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same rule as setLottieRatio, applied to the static image view.
     */
    private void setBgRatio(int width, int height) {
        if (width > 0 && height > 0) {
            String ratio = width + ":" + height;
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bgImage.getLayoutParams();
            layoutParams.dimensionRatio = ratio;
            bgImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Requires an AdItem as the model's data and a non-empty URL on its first non-null material;
     * otherwise it returns without showing anything. Material types other than 1, 3 and 4 also
     * show nothing.
     */
    public static void showAdDlg(final FragmentActivity activity, final SerializableDialog dialogModel, final DlgCallback callback) {
        if (dialogModel != null && dialogModel.getData() != null && dialogModel.getData() instanceof AdItem) {
            AdMaterial adMaterial = ((AdItem) dialogModel.getData()).getFirstMaterialNotNull();
            // A missing material leaves url empty, so the isEmpty return also covers it and the
            // later getMaterial_type calls never see null.
            String url = adMaterial != null ? adMaterial.getUrl() : "";
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (adMaterial.getMaterial_type() == 1 || adMaterial.getMaterial_type() == 4) {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    // Uses the application context, so the preload is not tied to the activity.
                    // preload only fetches the image, and showDialog runs once it is ready; a
                    // failed load returns false and no dialog appears.
                    Glide.with(AppContextHolder.get()).load(url).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            showDialog(activity, dialogModel, callback, null);
                            return false;
                        }
                    }).preload();
                }
            } else if (adMaterial.getMaterial_type() == 3) {
                // The composition loaded here is passed on to showDialog so initViews can use it
                // without fetching it again.
                LottieCompositionFactory.fromUrl(activity.getBaseContext(), url).addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition result) {
                        showDialog(activity, dialogModel, callback, result);
                    }
                });
            }
        }
    }

    /**
     * Rechecks the activity because the load finishes asynchronously and the activity may have
     * finished in the meantime.
     */
    static private void showDialog(final FragmentActivity activity, final SerializableDialog dialogModel, final DlgCallback callback, final LottieComposition lottieComposition) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // Posts to the UI thread because this is reached from load callbacks, and the fragment
            // is built and displayed there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        NormalAdDlg dlg = new NormalAdDlg();
                        dlg.lottieComposition = lottieComposition;
                        // Marks the model as an ad before it is serialized, so the flag travels
                        // with the arguments.
                        dialogModel.isAd = true;
                        Bundle bundle = new Bundle();
                        // The model is stored under this key in the arguments. readArguments then
                        // works from the base class's dialogModel field.
                        bundle.putSerializable("byDialogModel", dialogModel);
                        dlg.setArguments(bundle);
                        dlg.setListener(callback);
                        dlg.display(activity.getSupportFragmentManager());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });

        }

    }

    /**
     * Convenience entry for a bare AdItem that wraps it in a new model and shows it with no
     * callback. A null item is ignored.
     */
    public static void showAd(FragmentActivity activity, AdItem adItem) {
        if (adItem == null) {
            return;
        }
        SerializableDialog serializableDialog = new SerializableDialog();
        serializableDialog.setData(adItem);
        showAdDlg(activity, serializableDialog, null);
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes2.home_ad_dlg;
    }

    @Override
    public boolean isCanceledOnOutside() {
        return false;
    }

    @Override
    public boolean isBackCancelable() {
        return false;
    }

    @Override
    protected boolean isAnimated() {
        return false;
    }

    @Override
    public int getDialogWidth() {
        // Landscape screens and portrait tablets get 52% of the screen width, and portrait phones
        // get 80%. For example, a 1080 px phone in portrait gives 864, and a 2000 px landscape
        // width gives 1040.
        int orientation = getResources().getConfiguration().orientation;
        int width = AppUtils.getScreenWidth(getContext());
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return (int) (width * 0.52);
        } else {
            if (AppUtils.isTablet(getContext())) {
                return (int) (width * 0.52);
            }
            return (int) (width * 0.8f);
        }
    }

    @Override
    protected void initViews(View v) {
        // Without any material there is nothing to show, so the views stay unbound and no click
        // listeners are attached.
        if (adItem == null || adItem.getMaterial_list() == null || adItem.getMaterial_list().size() <= 0) {
            return;
        }
        bgImage = v.findViewById(ViewIds.img_bg);
        lottieView = v.findViewById(ViewIds.img_lottie);
        closeImage = v.findViewById(ViewIds.img_close);
        exRoot = v.findViewById(ViewIds.excons_root);
        // Gives the tracking root the ad so that the exposure callback below can report it.
        exRoot.setAdItem(adItem);

        // Called by exRoot's exposure tracking, and sends the exposure event with the ad id under
        // planIdKey.
        exRoot.setIExposureCallback(new ExposureCallback() {
            @Override
            public void show() {
                //曝光
                Map<String, Object> map = new HashMap<>();
                map.put(planIdKey, adItem.getAd_id());
                ReportManager.onEvent(AppContextHolder.get(), showEventId, exposeEventId, map);
            }
        });
        AdMaterial adMaterial = adItem.getFirstMaterialNotNull();
        String url = adMaterial.getUrl();
        // The material type picks which of the two views is visible. The other is set to GONE so
        // it takes no space.
        if (adMaterial.getMaterial_type() == 1 || adMaterial.getMaterial_type() == 4) {
            lottieView.setVisibility(View.GONE);
            bgImage.setVisibility(View.VISIBLE);
            setBgRatio(adMaterial.getWidth(), adMaterial.getHeight());
            if (!TextUtils.isEmpty(url)) {
                // Loads through the host activity, so this request follows that activity's
                // lifecycle, unlike the application-context preload in showAdDlg.
                Glide.with(getHostActivity()).load(url).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // LOOP_FOREVER makes the GIF repeat indefinitely. Returning false
                        // lets Glide still put the drawable into bgImage.
                        if (resource instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            gifDrawable.setLoopCount(GifDrawable.LOOP_FOREVER);
                        }
                        return false;
                    }
                }).into(bgImage);

                // In this branch, listeners are attached only when the URL is non-empty. With an
                // empty URL, the close icon and the image get no click listener here.
                bindClickListeners();
            }

        } else if (adMaterial.getMaterial_type() == 3) {
            lottieView.setVisibility(View.VISIBLE);
            bgImage.setVisibility(View.GONE);
            // A preloaded composition supplies its own bounds for the aspect ratio. Without one,
            // the material's declared size is used and the animation is fetched from the URL.
            if (lottieComposition != null) {
                Rect rect = lottieComposition.getBounds();
                setLottieRatio(rect.width(), rect.height());
                lottieView.setComposition(lottieComposition);
            } else {
                setLottieRatio(adMaterial.getWidth(), adMaterial.getHeight());
                lottieView.setAnimationFromUrl(url);
            }
            // loop forever
            lottieView.setRepeatCount(LottieDrawable.INFINITE);
            lottieView.playAnimation();
            bindClickListeners();
        }
    }


    public void bindClickListeners() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                dismiss();
            }
        });

        // Shared by the image view and the animation view, only one of which is visible.
        View.OnClickListener listener = new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                FragmentActivity activity = getHostActivity();
                // The click is reported to AdTracker and ReportManager before navigation, so it is
                // counted even when there is no link or the activity is gone.
                AdTracker.getInstance().reportClick(adItem);
                //点击
                Map<String, Object> map = new HashMap<>();
                map.put(planIdKey, adItem.getAd_id());
                ReportManager.onEvent(AppContextHolder.get(), showEventId, clickEventId, map);
                if (!TextUtils.isEmpty(adItem.getClick_url())) {
                    // Opens the link only while the host activity is alive. The dialog is then
                    // dismissed in every case.
                    if (!BaseActivity.isActivityFinished(activity)) {
                        Router.getInstance().open(activity, adItem.getClick_url());
                    }
                }
                dismiss();
            }
        };
        bgImage.setOnClickListener(listener);
        lottieView.setOnClickListener(listener);
        // Registers all three views with ClickTracker, including whichever of bgImage and
        // lottieView is hidden.
        ClickTracker.getInstance().register(bgImage);
        ClickTracker.getInstance().register(lottieView);
        ClickTracker.getInstance().register(closeImage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stopping the animation and then nulling the field makes any later onPause or onResume
        // check skip the view.
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView.clearAnimation();
            lottieView = null;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the animation only while it is running, when the fragment itself pauses.
        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.pauseAnimation();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Restarts the animation on resume only if it is not already running.
        if (lottieView != null && !lottieView.isAnimating()) {
            lottieView.resumeAnimation();
        }
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        // Takes the AdItem only when the base class's dialogModel is a SerializableDialog whose
        // data is an AdItem. Otherwise adItem stays null and initViews returns early.
        if (dialogModel != null && dialogModel instanceof SerializableDialog) {
            serializableDialog = (SerializableDialog) dialogModel;
            if (serializableDialog.getData() != null && serializableDialog.getData() instanceof AdItem) {
                adItem = (AdItem) serializableDialog.getData();
            }
        }
    }
}
