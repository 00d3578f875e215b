/*
 * Unlock prompt shown as a view laid over the activity's root view rather than as a separate
 * window. show builds and attaches it, and setup fills in the video and the listener. Each button
 * dismisses the prompt and hands the video to the UnlockVideoDlg.Listener as onLeftClick or
 * onRightClick, while closing it reports onCancel. When no mini-program id is set, only the right
 * button is shown, and it is widened.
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

public class LandscapeUnlockVideoDlg extends NewStandardDlg {
    @BindView(R.id.imgBg)
    ImageView imgBg;
    @BindView(R.id.buttonLeft)
    TextView buttonLeft;
    @BindView(R.id.buttonRight)
    TextView buttonRight;
    private UnlockVideoDlg.Listener listener;
    private TvVideo video;

    public LandscapeUnlockVideoDlg(@NonNull Context context) {
        super(context);
    }

    public LandscapeUnlockVideoDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LandscapeUnlockVideoDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the video and listener that the click handlers use and loads the background bitmap.
     * With no mini-program id, the left button is hidden and the right button's params are changed
     * to 70% of the parent width, anchored to the parent's left edge.
     */
    private void setup(TvVideo video, UnlockVideoDlg.Listener listener) {
        this.listener = listener;
        this.video = video;

        imgBg.setImageBitmap(AppGlobals.getMediaManager().loadResourceBitmap(getContext(), R.drawable.img_landscape_unlock_video));

        if (TextUtils.isEmpty(ShareHelper.getInstance().getMiniProgramId())) {
            buttonLeft.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) buttonRight.getLayoutParams();
            layoutParams.matchConstraintPercentWidth = 0.7f;
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        }
    }

    /**
     * Does nothing for a finishing activity or one without a root view. A child activity is
     * replaced by its parent, so the prompt goes onto the parent's root view. Inflating with
     * attachToRoot false returns the dialog itself for the cast; it is then added to the container
     * and set up.
     */
    public static void show(Activity activity, TvVideo video, UnlockVideoDlg.Listener listener) {
        if (PhBaseActivity.isFinishedActivity(activity)) {
            return;
        }

        if (activity.getParent() != null) {
            activity = activity.getParent();
        }

        final ViewGroup container = ActivityUtils.getRootView(activity);
        if (container == null) {
            return;
        }

        ReportManager.reportWithTag(activity, "animation_page", "播放时弹出解锁弹框");

        LandscapeUnlockVideoDlg dlg = (LandscapeUnlockVideoDlg) LayoutInflater.from(activity).inflate(R.layout.view_unlock_video_dlg_landscape, container, false);
        dlg.setDimissOnTouch(true);
        container.addView(dlg);
        dlg.setup(video, listener);
    }

    @OnClick({R.id.buttonLeft, R.id.buttonRight})
    public void onClickShare(View view) {
        // dismiss runs before the listener, so the prompt is gone before sharing starts; with no
        // listener, a click only closes it.
        dismiss();
        switch (view.getId()) {
            case R.id.buttonLeft:
                if (listener != null) {
                    listener.onLeftClick(video);
                }
                break;
            case R.id.buttonRight:
                if (listener != null) {
                    listener.onRightClick(video);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCloseClicked() {
        super.onCloseClicked();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
