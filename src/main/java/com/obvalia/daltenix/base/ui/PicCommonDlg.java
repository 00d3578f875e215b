/*
 * Shows a guide card dialog in an activity's content view, either as a static picture with an
 * optional book cover or as a looping Lottie animation with a voice track. showPicCommonDlg starts
 * a two-stage image preload through CoverLoadCallback and ExtraImageCallback, and that preload
 * ends in showDialog. showDialog reuses or inflates the single dialog, sizes the picture and calls
 * setupContent to fill it. The MediaPlayer in player is shared by the voice methods, lifecycle
 * callbacks and detach handling. showDialog releases any previous player before setupContent may
 * start a new one.
 */
package com.obvalia.daltenix.base.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import butterknife.BindView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.baseapi.GuideInfo;
import com.alvevel.business.widget.NewStandardDlg;

import app.ids.DrawableIds;
import app.ids.LayoutRes2;
import app.module.daltenix.RawIds;
import app.ids.ResourceIds;
import daltenix.api.GuidCardTracker;
import com.alvevel.phonics.base.utils.Router;

import app.media.ScreenUtils2;
import base.common.ui.ActivityUtils;
import app.text.HtmlFormatter;

public class PicCommonDlg extends NewStandardDlg implements LifecycleObserver {
    @BindView(ResourceIds.img_bg)
    LottieAnimationView imgBg;

    @Override
    public int getCloseRes() {
        return DrawableIds.pic_data_pick_icon_close;
    }

    private Bitmap bookCover;
    private Bitmap picture;
    private String clickRoute;
    /**
     * Id used by showDialog to find a dialog already in the content view, so repeated requests
     * reuse one instance.
     */
    private static final int dialogViewId = ResourceIds.dlg_commen;
    @BindView(ResourceIds.bookview)
    BookView bookview;
    @BindView(ResourceIds.tv_desc)
    TextView tvDesc;
    @BindView(ResourceIds.tv_title)
    TextView tvTitle;


    /**
     * Starts empty rather than null so a fresh dialog passes the same-type check in showDialog for
     * any type except an empty string.
     */
    private String dialogType = "";
    private String animationUrl;
    private String templateType;
    private MediaPlayer player;
    private GuideInfo info;
    private String voiceUrl;
    private int picWidth;


    /**
     * Releases any current player before creating one for the URI. MediaPlayer.create returns null
     * when the source cannot be prepared, and then nothing plays.
     */
    private void playVoice(Uri uri) {
        if (player != null) {
            player.release();
        }
        player = MediaPlayer.create(getContext(), uri);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });

        player.start();
    }

    /**
     * Only the perusal cover type plays the bundled check-in voice. The completion listener
     * releases the player and clears the field only if it still points at that player, so a newer
     * one is kept.
     */
    private void playPerusalVoice() {
        if (!"daltenix_perusal_cover".equals(dialogType)) {
            return;
        }

        player = MediaPlayer.create(getContext(), RawIds.checkin_voice);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                if (player == mp) {
                    player = null;
                }
            }
        });
        player.start();
    }

    /**
     * Uses the parent activity when this one is embedded in another, and does nothing without a
     * picture URL. The image service calls CoverLoadCallback when the picture is ready, which
     * leads on to showDialog.
     */
    public static void showPicCommonDlg(Activity activity, GuideInfo info) {
        if (BaseActivity.isActivityFinished(activity)) {
            return;
        }

        Activity tempActivity = activity;
        if (activity.getParent() != null) {
            tempActivity = activity.getParent();
        }

        String picUrl = info.getPic();
        String route = info.getRoute();
        String coverUrl = info.getCover();
        String gtype = info.getGtype();
        if (!TextUtils.isEmpty(picUrl)) {
            AppInstanceHolder.getInstance().getImageService()
                    .preload(picUrl, new CoverLoadCallback(coverUrl, tempActivity, route, gtype, info));
        }
    }

    private void loadAnimation(String animationUrl, final Uri voiceUri) {
        imgBg.setAnimationFromUrl(animationUrl);
        // The animation loops without end, and each loop restarts the voice through
        // onAnimationRepeat.
        imgBg.setRepeatCount(LottieDrawable.INFINITE);
        imgBg.playAnimation();

        imgBg.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                playVoice(voiceUri);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both go to stopVoice, e.g. when onDestroy cancels the animation.
                stopVoice();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                stopVoice();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                playVoice(voiceUri);
            }
        });
    }

    /**
     * Only a player that is currently playing is stopped and released; a paused one stays in the
     * field.
     */
    private void stopVoice() {
        if (player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Returns early for a finished activity or a missing content view. An existing dialog is
     * reused and a pending dismissal on it is cancelled. A fresh one is inflated without
     * attaching, so it takes the content view's layout params before addView.
     */
    static void showDialog(Activity activity, Bitmap picture, String route, Bitmap bookCover, String dialogType, GuideInfo info) {
        if (BaseActivity.isActivityFinished(activity)) {
            return;
        }

        if (activity.getParent() != null) {
            activity = activity.getParent();
        }

        ViewGroup contentView = ActivityUtils.getContentView(activity);

        if (contentView == null) {
            return;
        }

        PicCommonDlg dlg = contentView.findViewById(dialogViewId);
        if (dlg == null) {
            dlg = (PicCommonDlg) LayoutInflater.from(activity).inflate(LayoutRes2.pic_common_dlg, contentView, false);
            contentView.addView(dlg);
        } else if (dlg.isDismissing()) {
            dlg.cancelDismiss();
        }
        // A dialog that already holds this type is left as it is, e.g. a second request for the
        // same type neither rebuilds it nor restarts its voice.
        if (dlg.dialogType == null || dlg.dialogType.equals(dialogType)) {
            return;
        }

        dlg.setPicWidth(picture);
        // The old voice is released here because playPerusalVoice creates a new player without
        // releasing one.
        if (dlg.player != null) {
            dlg.player.release();
            dlg.player = null;
        }
        dlg.setupContent(picture, route, bookCover, dialogType, info);
        dlg.setDimissOnTouch(false);
    }

    /**
     * The picture must be non-null with a nonzero width. The view's width is the screen width
     * times its percent width, and its height keeps the bitmap's aspect ratio with integer
     * division. For example, a 1080 px screen at 0.4 gives 432 px, and a 600 × 800 picture then
     * gets 432 × 800 / 600 = 576 px of height.
     */
    private void setPicWidth(Bitmap picture) {
        int screenWidth = ScreenUtils2.getScreenWidth(getContext());
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgBg.getLayoutParams();
        picWidth = (int) (screenWidth * layoutParams.matchConstraintPercentWidth);
        imgBg.getLayoutParams().height = (picWidth * picture.getHeight()) / picture.getWidth();
    }

    /**
     * Fields are stored before the finished-activity check so onActivityReady can rebuild the
     * dialog from them later. A wtype of 3 selects the animated template; any other value shows
     * the static picture.
     */
    public void setupContent(final Bitmap pic, final String route, Bitmap bookCover, String dialogType, GuideInfo guideInfo) {
        this.picture = pic;
        this.clickRoute = route;
        this.bookCover = bookCover;
        this.dialogType = dialogType;
        this.templateType = guideInfo.getWtype();
        this.animationUrl = guideInfo.getVideoUrl();
        this.voiceUrl = guideInfo.getVoiceUrl();
        this.info = guideInfo;
        if (BaseActivity.isActivityFinished(ActivityUtils.getActivity(this))) {
            return;
        }

        // Any exception, such as a non-numeric wtype that parseInt rejects, is printed and leaves
        // the rest of the setup undone.
        try {

            if (!TextUtils.isEmpty(templateType) && Integer.parseInt(templateType) == 3) {
                loadAnimation(animationUrl, Uri.parse(voiceUrl));
                ImageView imgClose = this.findViewById(ResourceIds.img_close);
                if (imgClose != null) {
                    imgClose.setVisibility(View.INVISIBLE);
                }
                // Tapping the picture records the click, opens the route when it is non-empty and
                // the activity is alive, and dismisses in either case; the static template below
                // does the same.
                imgBg.setOnClickListener(new View.OnClickListener() {
                    @AutoClick
                    @Override
                    public void onClick(View v) {
                        AutoClickHelper.trackClick(v);
                        GuidCardTracker.trackClick(PicCommonDlg.this.dialogType, 2);
                        Activity activity = ActivityUtils.getActivity(PicCommonDlg.this);
                        if (!TextUtils.isEmpty(route) && !BaseActivity.isActivityFinished(activity)) {
                            Router.getInstance().open(activity, route);
                        }
                        dismiss(false);
                    }
                });
            } else {
                imgBg.setImageBitmap(pic);

                // A null cover, as passed when the guide has no cover URL, hides the book view.
                if (bookCover == null) {
                    bookview.setVisibility(GONE);
                } else {
                    bookview.setVisibility(VISIBLE);
                    bookview.setBookCoverBitmap(bookCover);
                }

                playPerusalVoice();
                imgBg.setOnClickListener(new View.OnClickListener() {
                    @AutoClick
                    @Override
                    public void onClick(View v) {
                        AutoClickHelper.trackClick(v);
                        GuidCardTracker.trackClick(PicCommonDlg.this.dialogType, 2);
                        Activity activity = ActivityUtils.getActivity(PicCommonDlg.this);
                        if (!TextUtils.isEmpty(route) && !BaseActivity.isActivityFinished(activity)) {
                            Router.getInstance().open(activity, route);
                        }
                        dismiss(false);
                    }
                });
                // Two reminder types restyle the text. The plain reminder shows only the title, as
                // one centred line. The advance reminder shows the title and a two-line
                // left-aligned description. Other types keep the layout defaults.
                if ("child_folk_course_remind".equals(this.dialogType)) {
                    tvTitle.setVisibility(GONE);
                    tvDesc.setVisibility(VISIBLE);
                    HtmlFormatter.setHtmlText(tvDesc, guideInfo.getTitle());
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvDesc.getLayoutParams();
                    layoutParams.verticalBias = 0.76f;
                    tvDesc.setTextSize(18.0f);
                    tvDesc.setGravity(Gravity.CENTER);
                    tvDesc.setSingleLine();

                } else if ("child_folk_course_remind_in_advance".equals(this.dialogType)) {
                    tvTitle.setVisibility(VISIBLE);
                    HtmlFormatter.setHtmlText(tvTitle, guideInfo.getTitle());
                    tvDesc.setVisibility(VISIBLE);
                    HtmlFormatter.setHtmlText(tvDesc, guideInfo.getDesc());
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvDesc.getLayoutParams();
                    layoutParams.verticalBias = 0.74f;
                    tvDesc.setTextSize(14.0f);
                    tvDesc.setGravity(Gravity.LEFT);
                    tvDesc.setMaxLines(2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When registered as a lifecycle observer, resume restarts a paused animation and voice and
     * pause halts them. The null checks cover an imgBg cleared by onDestroy.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (imgBg != null && !imgBg.isAnimating()) {
            imgBg.resumeAnimation();
        }
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (imgBg != null && imgBg.isAnimating()) {
            imgBg.pauseAnimation();
        }
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Cancelling fires the animator's cancel callback, which stops the voice; imgBg is then nulled
     * so later lifecycle events skip it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (imgBg != null) {
            imgBg.cancelAnimation();
            imgBg.clearAnimation();
            imgBg = null;
        }
    }

    @Override
    protected void onCloseClicked() {
        super.onCloseClicked();
        // Reports the close click with code 1 for the current type, apart from the 2 sent by
        // picture taps.
        GuidCardTracker.trackClick(dialogType, 1);
    }

    public PicCommonDlg(@NonNull Context context) {
        super(context);
    }

    public PicCommonDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PicCommonDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds through showDialog with the state stored by setupContent; if the dialog found there
     * already holds this type, showDialog leaves it unchanged.
     */
    @Override
    public void onActivityReady(Activity activity) {
        PicCommonDlg.showDialog(activity, picture, clickRoute, bookCover, dialogType, info);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the voice when the dialog leaves the window, so its audio does not outlive the
        // view.
        super.onDetachedFromWindow();
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // On non-tablets the picture's percent width shrinks by a factor of 2.3, e.g. 0.92 becomes
        // 0.4. setPicWidth later reads the reduced value, and imgBg must already be bound when
        // super.onFinishInflate returns.
        if (!ScreenUtils2.isTablet(getContext())) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgBg.getLayoutParams();
            layoutParams.matchConstraintPercentWidth /= 2.3f;
        }
    }
}
