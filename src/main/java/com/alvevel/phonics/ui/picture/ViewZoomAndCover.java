/*
 * Shows one ImageHandle in a zoomable PhotoView. A cached file is decoded and shown at once.
 * Otherwise the view blanks the image, shows a spinning loading indicator, registers itself as the
 * handle's listener and starts a download. clear() drops the listener and the current handle; it
 * runs before each new picture and when the view leaves the window. A long press offers a save
 * action: after permissions are granted, it copies the cached file into the cache store and runs a
 * media scan.
 */
package com.alvevel.phonics.ui.picture;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.web.MediaScanner;

import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.obvalia.image.ImageHandle;
import com.obvalia.utils.FileUtils;
import com.obvalia.utils.toast.ToastUtil;
import com.obvalia.utils.media.PermissionManager;

import base.common.ui.ActivityUtils;
import lib.base.ui.Clearable;

import app.media.ScreenUtils2;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ViewZoomAndCover extends FrameLayout implements
        ImageHandle.LoadListener, Clearable, View.OnLongClickListener {

    private PhotoView photoView;
    private ImageView loadingView;
    /**
     * The handle being shown. Load callbacks are compared with it by identity.
     */
    private ImageHandle picture;
    private RotateAnimation loadingAnimation;
    private Context context;

    protected ViewZoomAndCover() {
        super(null);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.INVISIBLE);
        // Stops the rotation that showLoading started.
        loadingView.clearAnimation();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation(loadingAnimation);
    }

    private void setLocalFileImage(ImageHandle picture) {
        // Decodes on the calling thread. It is only called once the file is cached or has just
        // finished loading.
        photoView.setImageBitmap(picture.loadBitmap());
    }

    @Override
    public void onLoadComplete(ImageHandle picture, boolean suc, int wxErr, String error) {
        // Ignores a result for a handle that setPicture or clear has already replaced.
        if (this.picture != picture) {
            return;
        }

        hideLoading();
        // Removing the listener here makes each download report to this view at most once.
        picture.removeListener(this);
        if (suc) {
            setLocalFileImage(picture);
        } else {
            // On failure the photo view stays empty, because setPicture cleared it before
            // downloading.
            ToastUtil.showError(error);
        }
    }

    @Override
    public void clear() {
        if (picture != null) {
            picture.removeListener(this);
            picture = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops a download that finishes later from updating a view no
        // longer on screen.
        clear();
    }

    @Override
    public boolean onLongClick(final View view) {
        ArrayList<XCEditSheet.EditItem> actions = new ArrayList<>();
        // Tag 100 ties this item to the check in onEditItemSelected.
        actions.add(new XCEditSheet.EditItem(100, ScreenUtils2.isChineseLocale() ? "保存图片" : "Save to Phone"));
        // The cast requires the view's context to be an Activity.
        XCEditSheet.show((Activity) context, null, actions, new XCEditSheet.OnEditItemSelectListener() {
            @Override
            public void onEditItemSelected(int tag) {
                if (100 == tag) {
                    Activity activity = ActivityUtils.getActivity(view);
                    if (PhBaseActivity.ActivityGuard.isInvalid(activity)) {
                        return;
                    }
                    // Takes the handle at selection time, so a setPicture during the permission
                    // prompt does not change which file is saved.
                    final ImageHandle current = picture;
                    PermissionManager.getInstance().requestPermission(activity,
                            new PermissionManager.PermissionCallback() {
                                @Override
                                public void onResult(boolean isAllGranted) {
                                    if (isAllGranted) {
                                        // A file that is not cached is not saved, and no message
                                        // is shown.
                                        if (current.isFileCached()) {
                                            File src = new File(current.getFilePath());
                                            // The path is plain string concatenation with no
                                            // separator added, so the result relies on what
                                            // getCacheStore returns.
                                            File dst = new File(AppGlobals.getSettingsManager().getCacheStore() +
                                                    src.getName() + ".jpg");
                                            FileUtils.copyFile(src, dst);
                                            // The media scan lets gallery apps find the copied
                                            // file.
                                            new MediaScanner(context, dst);
                                            ToastUtil.showToast((ScreenUtils2.isChineseLocale() ? "已保存到" :
                                                    "Saved to ") + dst.getAbsolutePath());
                                        }
                                    }
                                }
                            });
                }
            }
        });
        // Returning true consumes the long press.
        return true;
    }

    public void setPicture(ImageHandle picture) {
        // The old handle's listener is removed before the new handle is stored.
        clear();

        this.picture = picture;
        if (picture.isFileCached()) {
            hideLoading();
            setLocalFileImage(picture);
        } else {
            showLoading();
            // Clearing the bitmap keeps the previous picture from showing while the new one
            // downloads.
            photoView.setImageBitmap(null);
            // The listener is registered before the download starts, so a fast completion still
            // reaches this view.
            picture.addListener(this);
            picture.download(context, true);
        }
    }
}
