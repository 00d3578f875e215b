/*
 * Shows an overlay in an activity's root view that offers two actions for one TvVideo and reports
 * the user's choice through a Listener. show() checks the activity, switches to its parent
 * activity if there is one, logs an analytics event, inflates the dialog into the root view and
 * only then calls setup(). setup() stores the video and listener, and hides the left button when
 * no mini-program id is configured. A button click dismisses the overlay before calling the
 * listener, and closing it reports onCancel.
 */
package com.alvevel.phonics.productaudioplay.video;

import com.alvevel.phonics.R;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.NewStandardDlg;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.share2.ShareHelper;

import base.common.ui.ActivityUtils;

import app.analytics.ReportManager;

public class UnlockVideoDlg extends NewStandardDlg {
    @BindView(R.id.imgBg)
    ImageView imgBg;
    @BindView(R.id.buttonLeft)
    TextView buttonLeft;
    @BindView(R.id.buttonRight)
    TextView buttonRight;

    /**
     * Both click callbacks receive the video that was passed to show(). onCancel is called only
     * from the close action.
     */
    public interface Listener {
        void onLeftClick(final TvVideo video);

        void onRightClick(final TvVideo video);

        void onCancel();
    }

    private Listener listener;
    private TvVideo video;

    public UnlockVideoDlg(@NonNull Context context) {
        super(context);
    }

    public UnlockVideoDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UnlockVideoDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This relies on the views bound from the inflated layout, so it is called only from show(),
     * after inflation and addView.
     */
    private void setup(final TvVideo video, final Listener listener) {
        this.listener = listener;
        this.video = video;
        imgBg.setImageBitmap(AppGlobals.getMediaManager().loadResourceBitmap(getContext(), R.drawable.bg_video_unlock));
        // With no mini-program id, only the right button stays visible. It is widened to 87% of
        // the parent width and attached to the parent's left edge so it takes the place of both
        // buttons.
        if (TextUtils.isEmpty(ShareHelper.getInstance().getMiniProgramId())) {
            buttonLeft.setVisibility(GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) buttonRight.getLayoutParams();
            layoutParams.matchConstraintPercentWidth = 0.87f;
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        }
    }

    public static void show(Activity activity, final TvVideo video, final Listener listener) {
        // Nothing is shown if the activity is already finished or has no root view.
        if (PhBaseActivity.isFinishedActivity(activity)) {
            return;
        }

        // An activity hosted inside another activity is swapped for its parent, so the overlay
        // attaches to the outer window's root view.
        if (null != activity.getParent()) {
            activity = activity.getParent();
        }

        ViewGroup root = ActivityUtils.getRootView(activity);
        if (null == root) {
            return;
        }
        ReportManager.reportWithTag(activity, "animation_page", "分享解锁弹框次数");

        // The layout is inflated with attachToRoot false, so the returned view is the dialog
        // itself and the cast holds; it is added to the root by hand. Outside touches are
        // disabled, so only the buttons or the close action end it.
        final UnlockVideoDlg dlg = (UnlockVideoDlg) LayoutInflater.from(activity).inflate(R.layout.dlg_unlock_video, root, false);
        dlg.setDimissOnTouch(false);
        root.addView(dlg);
        dlg.setup(video, listener);
    }

    /**
     * Both buttons route here. The overlay is dismissed first, then the callback for the clicked
     * id runs. A null listener only closes the overlay.
     */
    @OnClick({R.id.buttonLeft, R.id.buttonRight})
    public void onClickShare(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.buttonLeft: {
                if (null != listener) {
                    listener.onLeftClick(video);
                }
                break;
            }
            case R.id.buttonRight: {
                if (null != listener) {
                    listener.onRightClick(video);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The base close behaviour runs first, then the listener learns that the user declined.
     */
    @Override
    protected void onCloseClicked() {
        super.onCloseClicked();
        if (null != listener) {
            listener.onCancel();
        }
    }
}
