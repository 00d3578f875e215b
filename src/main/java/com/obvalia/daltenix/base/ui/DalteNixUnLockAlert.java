/*
 * Builds a full-window unlock prompt over an activity's decor view that offers VIP access for a
 * picture book. show() inflates the view, and onFinishInflate then finds the child views and runs
 * initViews to size and wire them. show() next fills in cover, count, texts, route and dismiss
 * listener, then adds the view and fades it in. Clicking the VIP button or the close button fades
 * it out through hideAlert, which removes it from its parent and notifies the DismissListener.
 */
package com.obvalia.daltenix.base.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.CornerImageView;

import app.analytics.ReportManager;
import app.ids.DrawableIds;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import com.alvevel.phonics.base.utils.Router;

import app.media.ScreenUtils2;
import base.common.ui.ActivityUtils;

public class DalteNixUnLockAlert extends LinearLayout {


    private TextView readerCountView;
    private TextView titleView;
    private TextView vipButton;
    private CornerImageView backgroundImage;
    private BookView bookView;
    private View contentContainer;
    private ImageView closeButton;
    private String vipRoute;
    /**
     * Starts true so hideAlert ignores calls until show() clears it. The first hide sets it again,
     * so repeated clicks during the fade run the animation and the dismiss callback once.
     */
    private boolean hiding = true;
    private DismissListener dismissListener;


    public DalteNixUnLockAlert(Context context) {
        super(context);
    }

    public DalteNixUnLockAlert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DalteNixUnLockAlert(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps taps on the alert's backdrop from reaching the activity
        // views beneath it in the decor view.
        return true; //消去事件
    }

    /**
     * Fades to transparent over 300 ms, then detaches from the parent and calls the dismiss
     * listener. The parent is checked because getParent returns null once the view is no longer
     * attached.
     */
    private void hideAlert() {
        if (hiding) {
            return;
        }
        hiding = true;
        animate().alpha(0)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ViewGroup parent = (ViewGroup) getParent();
                        if (parent != null) {
                            parent.removeView(DalteNixUnLockAlert.this);
                        }

                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                })
                .start();
    }

    /**
     * Runs from onFinishInflate, so every child field must already be found. It scales the
     * container to 632/750 of the screen width, e.g. a 1080 px screen gives (int) 910.08 = 910 px.
     */
    private void initViews() {
        int screenWidth = ScreenUtils2.getScreenWidth(getContext());
        int containerWidth = (int) (632f * screenWidth / 750f);
        ViewGroup.LayoutParams params = contentContainer.getLayoutParams();
        params.width = containerWidth;
        contentContainer.setLayoutParams(params);
        int bookViewWidth = ScreenUtils2.dpToPx(123f, getContext());
        bookView.setWidth(bookViewWidth);
        // The lock mask click only records the tap for auto-click tracking.
        bookView.setMaskWithListener(DrawableIds.picture_book_lock, new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
            }
        });

        int cornerRadius = ScreenUtils2.dpToPx(15f, getContext());
        backgroundImage.setCornerRadii(cornerRadius, cornerRadius, 0, 0);
        Bitmap bitmap =
                AppInstanceHolder.getInstance().getImageService().loadResourceBitmap(getContext(),
                        DrawableIds.checkin_dlg_bg);
        backgroundImage.setImageBitmap(bitmap);

        vipButton.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                Activity activity = ActivityUtils.getActivity(DalteNixUnLockAlert.this);
                ReportManager.reportWithTag(activity, "Sign_Explain", "开通VIP解锁讲解");
                // Routing is skipped for a finished activity, but the alert hides either way.
                if (!BaseActivity.isActivityFinished(activity)) {
                    Router.getInstance().open(activity, vipRoute);
                }
                hideAlert();
            }
        });
        // This label is replaced by setTexts, which show() calls after inflation has already run
        // initViews.
        vipButton.setVisibility(VISIBLE);
        vipButton.setText(StringIds.vip_unlock);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                hideAlert();
            }
        });
        // Reported whenever the alert is inflated, since initViews runs from onFinishInflate.
        ReportManager.reportWithTag(ActivityUtils.getActivity(this), "Sign_Explain", "绘本封面点击");
    }

    private void setTexts() {
        titleView.setText(StringIds.vip_unlock);
        vipButton.setText(StringIds.vip_unlock_btn_text);
    }

    /**
     * The decor view is cast to FrameLayout, so this needs a window whose decor view is one.
     * Inflating against decorView without attaching gives the alert FrameLayout layout params from
     * the XML before addView.
     */
    public static void show(Activity activity, String dalteNixCover,
                            long studyCount,
                            String route,
                            CheckListener checkListener,
                            DismissListener dismissListener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        DalteNixUnLockAlert alert = (DalteNixUnLockAlert) inflater.inflate(LayoutRes2.view_picture_book_unlock, decorView, false);
        // Starts invisible so the 300 ms alpha animation below fades it in; hideAlert reverses it.
        alert.setAlpha(0f);
        alert.setDalteNixCover(dalteNixCover);

        alert.setPlayCount(studyCount);
        alert.setTexts();
        alert.setOnCheck(checkListener);
        // Arms hideAlert; until this runs, the VIP and close buttons do not dismiss.
        alert.setHiding(false);
        alert.setVipRoute(route);
        alert.setDismissListener(dismissListener);
        decorView.addView(alert);
        alert.animate().alpha(1f).setDuration(300).start();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private void setHiding(boolean hiding) {
        this.hiding = hiding;
    }

    private void setOnCheck(CheckListener listener) {
    }

    /**
     * Null checks cover layouts without the book or count views, since these setters rely on the
     * lookups done in onFinishInflate.
     */
    private void setDalteNixCover(String dalteNixCover) {
        if (bookView != null) {
            bookView.setBookCover(dalteNixCover);
        }
    }

    private void setPlayCount(long count) {
        if (readerCountView != null) {
            // The count is narrowed to int to fill the study_count format string.
            readerCountView.setText(getContext().getString(StringIds.study_count, (int) count));
        }
    }

    private void setVipRoute(String vipRoute) {
        this.vipRoute = vipRoute;
    }

    @Override
    protected void onFinishInflate() {
        // Views are looked up here rather than in the constructors because the children exist only
        // once inflation finishes.
        super.onFinishInflate();
        bookView = findViewById(ResourceIds.bookView);
        readerCountView = findViewById(ResourceIds.tvReaderCount);
        titleView = findViewById(ResourceIds.tvTitle);
        vipButton = findViewById(ResourceIds.tvVip);
        backgroundImage = findViewById(ResourceIds.imvBg);
        contentContainer = findViewById(ResourceIds.vgContainer);
        closeButton = findViewById(ResourceIds.imvClose);
        initViews();
    }

    public interface CheckListener {
    }

    /**
     * Called once after the fade-out completes and the alert is removed.
     */
    public interface DismissListener {
        void onDismiss();
    }

}
