/*
 * Lets a subclass pick one local picture, crop it, upload the cropped file and then receive it as
 * a bitmap. registerKeyboardListener opens the picker, and onActivityResult sends the chosen path
 * to cropImage. After a successful crop it calls bindViews to upload, and onUploadResult then
 * decodes the file and hands it to onImageCropped. clipFile, set in isDataValid, is both the crop
 * output and the upload source, so isDataValid must run before any of these steps.
 */
package com.alvevel.phonics.activity.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.cydevex.ui.widget.WaitingDialog;
import cn.cydevex.util.Locale;

import com.android.camera.c_2;
import com.alvevel.phonics.R;
import com.alvevel.phonics.activity.BaseActivity;
import com.alvevel.phonics.app.AppServices;
import com.alvevel.business.picture.PictureLoader.PictureItem;
import com.alvevel.business.picture.PickerOptions;
import com.alvevel.business.picture.SelectLocalPicturesActivity;
import com.obvalia.account.UploadPhotoTask;
import com.obvalia.base.BitmapUtil;
import com.obvalia.utils.toast.Toast2;

import java.io.File;
import java.util.ArrayList;

public abstract class ImageCropActivity extends BaseActivity implements UploadPhotoTask.OnUploadListener {

    /**
     * The two request codes let onActivityResult tell the picker result apart from the crop
     * result.
     */
    private final int pickRequestCode = 1000;
    protected final int cropRequestCode = 1001;

    protected File clipFile;

    @Override
    protected boolean isDataValid() {
        // The clip file is the temp path with a ".clipped" suffix, so every crop reuses the same
        // file.
        clipFile = new File(AppServices.getSystemUtils().getTempPath() + ".clipped");

        return true;
    }

    protected void registerKeyboardListener() {
        Locale.hideSoftInput(this);
        PickerOptions options = new PickerOptions();
        options.maxCount = 1;
        options.showCamera = false;
        SelectLocalPicturesActivity.open(this, options, pickRequestCode);
    }

    @Override
    public void onUploadResult(boolean success, String fid) {
        WaitingDialog.dismiss(this);
        if (success) {
            // Decodes the uploaded file with 800 as BitmapUtil's size argument, the same 800 given
            // to the crop builder.
            Bitmap bitmap = BitmapUtil.loadBitmap(clipFile.getPath(), 800);
            onImageCropped(bitmap);
            Toast2.show(R.string.success);
        } else {
            // On failure the second callback argument is shown as the toast text.
            Toast2.show(fid);
        }
    }

    protected void bindViews() {
        WaitingDialog.show(this);
        AppServices.getAccountService().uploadPhoto(clipFile.getAbsolutePath(), this);
    }

    protected abstract void onImageCropped(Bitmap bitmap);

    private void cropImage(String path) {
        // Removes any earlier output before the new crop targets the same file.
        clipFile.delete();

        c_2 cropBuilder = new c_2(800, 800, Uri.fromFile(clipFile));
        cropBuilder.a(getResources().getColor(R.color.main_blue));
        cropBuilder.a(Bitmap.CompressFormat.JPEG.toString());
        cropBuilder.a(Uri.fromFile(new File(path)));

        startActivityForResult(cropBuilder.a(this), cropRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pickRequestCode == requestCode) {
            if (RESULT_OK == resultCode) {
                // Only the first picture is cropped. A missing or empty list does nothing, and so
                // does a result other than RESULT_OK.
                ArrayList<PictureItem> pics = (ArrayList<PictureItem>) data
                        .getSerializableExtra("pics");
                if (pics != null && !pics.isEmpty()) {
                    cropImage(pics.get(0).getPath());
                }
            }
        } else if (cropRequestCode == requestCode) {
            if (RESULT_OK == resultCode) {
                bindViews();
            }
        }
    }
}
