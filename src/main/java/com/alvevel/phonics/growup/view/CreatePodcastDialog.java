/*
 * Shows a centered, untitled dialog that offers to share a Moment passed in through the fragment
 * arguments, or to close. The Moment is read in onActivityCreated, the views are inflated and
 * wired in onCreateView, and onStart and onConfigurationChanged size the window as a fraction of
 * the screen width. Tapping share reports the click, dismisses the dialog, then builds a
 * ShareController whose media type follows the Moment's media type. When a share result arrives,
 * it sends the Moment's lesson id to UgcLiveApi. The back key and outside touches do not close the
 * dialog, while both buttons call dismiss.
 */
package com.alvevel.phonics.growup.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.web.WebUtils2;

import com.alvevel.phonics.R;
import com.alvevel.phonics.moments.model.Moment;
import com.alvevel.phonics.r.ugc.UgcLiveApi;
import com.alvevel.phonics.share.ShareController;
import com.alvevel.phonics.share.ShareHelper;
import com.obvalia.utils.toast.ToastUtil;

import app.media.ContextUtils;
import app.media.ScreenUtils2;

import app.analytics.ReportManager;
import app.analytics.ShareConfig;

public class CreatePodcastDialog extends DialogFragment implements View.OnClickListener {
    private ImageView closeButton;
    private TextView shareButton;
    /**
     * Moment to share; stays null when no arguments were supplied, which turns shareCard into a
     * no-op.
     */
    private Moment postCard;

    /**
     * Must run after inflation and before setListeners, which dereferences both fields.
     */
    private void bindViews(View view) {
        closeButton = view.findViewById(R.id.close_button);
        shareButton = view.findViewById(R.id.share_button);
    }

    private void setListeners() {
        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Picks the share media type from the Moment: video maps to kVideo, audio to kMusic, and any
     * other value falls back to a web-page share.
     */
    private void shareCard() {
        if (postCard == null) {
            return;
        }
        ShareController shareController;
        if (postCard.getMediaTypeValue() == Moment.MediaType2.kVideo) {
            shareController =
                    new ShareController(ContextUtils.getActivity(getContext()), ShareController.ShareMediaType.kVideo);
        } else if (postCard.getMediaTypeValue() == Moment.MediaType2.kAudio) {
            shareController =
                    new ShareController(ContextUtils.getActivity(getContext()), ShareController.ShareMediaType.kMusic);
        } else {
            shareController =
                    new ShareController(ContextUtils.getActivity(getContext()), ShareController.ShareMediaType.kWebPage);
        }
        // Start events are ignored; on every result, cancelled or not, the lesson id goes to
        // UgcLiveApi.setShareInfo, and only a failure message is shown, as a toast.
        shareController.setShareListener(new WebUtils2.ShareCallback() {
            @Override
            public void onShareStart(ShareConfig.ShareChannel shareChannel) {

            }

            @Override
            public void onShareResult(boolean isUserCancel, ShareConfig.ShareChannel channel) {
                UgcLiveApi.setShareInfo(postCard.getLessonId(), new UgcLiveApi.ShareCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtil.show(errMsg);
                    }
                });
            }
        });
        // The listener is attached before sharing starts; the default growup sentence is passed as
        // the share text together with the Moment.
        ShareHelper.shareMoment(shareController, getContext().getString(R.string.growup_share_default_sentence), postCard);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();

        // A missing Bundle leaves postCard null; otherwise it is whatever was stored under
        // post_card_key.
        if (args != null) {
            postCard = (Moment) args.getSerializable("post_card_key");
        }
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        // Share reports the click and dismisses the dialog before starting the share through the
        // fragment's context.
        switch (v.getId()) {
            //关闭对话框
            case R.id.close_button: {
                dismiss();
                break;
            }
            //分享
            case R.id.share_button: {
                ReportManager.reportWithTag(getContext(), "成长圈", "点击分享给好友");
                dismiss();
                shareCard();
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int width;
        // Tablets in landscape get 40% of the screen width, everything else 85%; e.g. a 2000 px
        // wide landscape tablet gives 800 px, and a 1080 px phone gives 918 px.
        if (ScreenUtils2.isPad(getActivity()) && !ScreenUtils2.isPortrait(getActivity())) {
            width = (int) (ScreenUtils2.getScreenWidth(getActivity()) * 0.4f);
        } else {
            width = (int) (ScreenUtils2.getScreenWidth(getActivity()) * 0.85f);
        }
        // Only the width is changed here; gravity and height keep the values set in onStart.
        WindowManager.LayoutParams param = getDialog().getWindow().getAttributes();
        param.width = width;
        getDialog().getWindow().setAttributes(param);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is null when the fragment is not shown as a dialog, so the window setup is
        // guarded.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // The title feature must be requested before content is set on the window, which is
            // why this runs before inflation.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            Window window = dialog.getWindow();

            // Dims the activity behind the dialog to 70%.
            window.setDimAmount(0.7f);

            dialog.setCanceledOnTouchOutside(false);
            // Consumes the back key so the dialog cannot be closed with it; other keys fall
            // through to default handling.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }

        // Inflated without attaching to the container; the DialogFragment installs the returned
        // view as the dialog's content.
        View contentView = inflater.inflate(R.layout.dialog_create_podcast, container, false);

        bindViews(contentView);
        setListeners();

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent background lets the layout draw its own shape in place of the default
            // dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            // The first width is always 85% of the screen width, whatever the device; the 40%
            // tablet-landscape rule applies only after a configuration change.
            layoutParams.width = (int) (ScreenUtils2.getScreenWidth(getActivity()) * 0.85f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

}
