/*
 * Shows a dialog with a top image loaded from the URL in a PicDialogModel, and sizes the image
 * view to the bitmap's aspect ratio. If the load fails, the dialog closes. readArguments copies
 * the model's image URL, stat id and jump URL into fields, and initViews then uses them. Tapping
 * the image tells the listener, opens the jump URL through Router, uploads a follow report (code
 * 2) and dismisses. Tapping close tells the listener and dismisses. onDismiss uploads a dismiss
 * report (code 1), so a follow tap that leads to onDismiss records code 2 and then code 1.
 */
package com.alvevel.business.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.widget.CornerImageView;
import com.alvevel.business.widget.dialog.model.PicDialogModel;
import com.alvevel.business.widget.standdlg.BaseStandardDlg;
import base.ui.res.UploadStrategy;

import app.image.ImageService;
import app.image.ImageServiceImpl;

import network.error.IdRes;
import com.alvevel.phonics.base.LayoutRes;

import app.analytics.ReportManager;

import com.alvevel.phonics.base.utils.Router;

public class PicDialog extends BaseStandardDlg {
    private CornerImageView topImage;
    private ImageView closeButton;
    private PicDialogModel dialogInfo;
    private String statId;
    private String jumpUrl;

    /**
     * Called from the image load callback. On success it shows the bitmap and sets the
     * ConstraintLayout dimensionRatio to "width:height". For example, a 750x1000 bitmap gives
     * "750:1000", so the view keeps the image's shape. A bitmap with a zero side keeps the current
     * ratio. A failed load or a null bitmap closes the dialog rather than showing an empty frame.
     */
    private void updateImageRatio(boolean success, Bitmap bitmap) {
        if (success && bitmap != null) {
            topImage.setImageBitmap(bitmap);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > 0 && height > 0) {
                // The cast needs topImage to sit directly inside a ConstraintLayout, because
                // dimensionRatio only exists on those params.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) topImage.getLayoutParams();
                String ratio = width + ":" + height;
                Log.i("tag5", "ratio  " + ratio);
                layoutParams.dimensionRatio = ratio;
                // Setting the params again is what makes the new ratio take effect in layout.
                topImage.setLayoutParams(layoutParams);
            }
        } else {
            dismiss();
        }
    }

    /**
     * 去关注逻辑
     */
    private void onFollowClicked() {
        // The follow report is uploaded before dismiss, so it comes before the dismiss report that
        // onDismiss sends.
        ReportManager.reportWithTag(getContext(), "Book_Record", "点击学习报告弹窗的去关注按钮");
        Router.getInstance().openUrl(getContext(), jumpUrl);
        reportFollow();
        dismiss();
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.dlg_picture;
    }

    @Override
    protected void initViews(View rootView) {
        topImage = rootView.findViewById(IdRes.img_top);
        closeButton = rootView.findViewById(IdRes.common_dlg_close);
        // dialogInfo is set only when readArguments received a PicDialogModel. Without one, no
        // image is requested, so the failure path that dismisses never runs.
        if (dialogInfo != null) {
            ImageServiceImpl.getInstance().displayWithCallback(dialogInfo.imageUrl, topImage, new ImageService.LoadCallback() {
                @Override
                public void onComplete(boolean success, Bitmap bitmap, String errorMsg) {
                    updateImageRatio(success, bitmap);
                }
            });
        }
        // Close notifies the listener first, then dismisses.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                if (listener != null) {
                    listener.onCloseClick(PicDialog.this);
                }
                dismiss();
            }
        });
        topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                // The listener's left-click callback runs while the dialog is still showing,
                // before the follow logic opens the URL and dismisses.
                if (listener != null) {
                    listener.onLeftClick(PicDialog.this);
                }
                onFollowClicked();
            }
        });
    }

    /**
     * 关闭弹框时进行上报
     */
    public void reportDismiss() {
        // Code 1 marks a dismiss. Nothing is uploaded when the model carried no stat id.
        if (!TextUtils.isEmpty(statId)) {
            UploadStrategy.upload(statId, 1);
        }
    }

    /**
     * 点击去关注进行上报
     */
    public void reportFollow() {
        // Code 2 marks a follow. As with dismiss, an empty or null stat id skips the upload.
        if (!TextUtils.isEmpty(statId)) {
            UploadStrategy.upload(statId, 2);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dismiss report goes out before the base class handles the dismiss.
        reportDismiss();
        super.onDismiss(dialog);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        // Any other model type is ignored, which leaves all three fields null. The image is then
        // not loaded and the report methods skip their uploads.
        if (dialogModel != null && dialogModel instanceof PicDialogModel) {
            dialogInfo = (PicDialogModel) dialogModel;
            statId = dialogInfo.statId;
            jumpUrl = dialogInfo.jumpUrl;
        }
    }
}
