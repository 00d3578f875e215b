/*
 * Lets a user pick one local picture, crop it into a cache file and, when the SetAvatarTask
 * callback reports success, decode that file and pass the bitmap to the subclass via applyAvatar.
 * Control runs pickAvatarPicture, then onActivityResult with request code 1000, then
 * cropToTempFile, then onActivityResult again with request code 69 carrying the crop output.
 * tempFile, set in parseArguments, is shared by the crop step and by onResult.
 */
package com.alvevel.business.app.avator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.picture.CropHelper;
import com.alvevel.business.picture.PickerOptions;
import com.alvevel.business.picture.SelectLocalPicturesActivity;
import com.alvevel.business.picture.PictureLoader.PictureItem;
import com.alvevel.business.util.feature.FeatureCheckerImpl;
import com.obvalia.image.BitmapHelper;
import com.obvalia.utils.toast.ToastUtil;

import base.ui.res.UploadStrategy;
import app.account.SetAvatarTask;
import app.media.ScreenUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;

public abstract class SetAvatarActivity extends BaseActivity implements SetAvatarTask.SetAvatarCallback {
    protected File tempFile;
    private Future task;

    private void cropToTempFile(String path) {
        // Clears the previous crop so the crop writes a fresh file. Nothing happens while tempFile
        // is unset, as parseArguments only sets it when the feature check is disabled.
        if (tempFile == null) {
            return;
        }
        tempFile.delete();
        Uri uriSrcPic = Uri.fromFile(new File(path));
        Uri uriOutPhoto = Uri.fromFile(tempFile);
        CropHelper.startCrop(this, uriSrcPic, uriOutPhoto);
    }

    protected void pickAvatarPicture() {
        ScreenUtils2.hideSoftInput(this);
        PickerOptions options = new PickerOptions();
        // One picture and no camera entry, so the result list holds at most the image to crop;
        // request code 1000 is what onActivityResult matches.
        options.maxCount = 1;
        options.showCamera = false;
        SelectLocalPicturesActivity.startPicker(this, options, 1000);
    }

    @Override
    public void onResult(boolean isSuccess, String message) {
        XCProgressHUD.dismiss(this);
        if (isSuccess) {
            // Reads back the cropped file rather than anything from the task, passing 800 to
            // BitmapHelper's sampled decode before the subclass applies the bitmap.
            Bitmap bitmap = BitmapHelper.decodeSampled(tempFile.getPath(), 800);
            applyAvatar(bitmap);
            ToastUtil.showSuccess(UploadStrategy.success);
        } else {
            ToastUtil.showError(message);
        }
    }

    @Override
    protected boolean parseArguments() {
        if (!FeatureCheckerImpl.getInstance().isEnabled()) {
            tempFile = new File(AppInstanceHolder.getInstance().getStorage().getCacheDir() + "temp.clipped");
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (1000 == requestCode && RESULT_OK == resultCode) {
            // The picker returns its selection as a serializable list under the "pics" extra; only
            // the first entry is cropped, matching maxCount of 1.
            ArrayList<PictureItem> pictures = (ArrayList) data.getSerializableExtra("pics");
            if (pictures != null && !pictures.isEmpty()) {
                cropToTempFile(pictures.get(0).getPath());
            }
        }

        // Re-dispatch a successful crop under request code 1001
        if (69 == requestCode && RESULT_OK == resultCode && CropHelper.getCropOutput(data) != null) {
            // The nested call runs this method again, or an override; 1001 matches neither check
            // here, so only an override acts on it.
            onActivityResult(1001, resultCode, data);
        }
    }

    protected abstract void applyAvatar(Bitmap bitmap);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null) {
            // Passing true lets a running task be interrupted when the activity goes away.
            task.cancel(true);
        }
    }
}
