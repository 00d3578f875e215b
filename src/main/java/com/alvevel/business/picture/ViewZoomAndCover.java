/*
 * One zoomable picture page: a PhotoView shows the image, and a spinning progress image covers the
 * wait while an uncached ImageHandle downloads. setPicture either shows a cached file at once, or
 * registers this view as the handle's load listener and starts the download. onLoadComplete then
 * shows the bitmap or an error toast. clear, which also runs on detach, unregisters from the
 * handle. A long press offers to save the picture, and in viewer mode a tap finishes the hosting
 * activity.
 */
package com.alvevel.business.picture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import cn.cydevex.ui.widget.XCEditSheet;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.standdlg.DlgListener;
import com.alvevel.business.widget.standdlg.OvalButtonPictureDlg;

import app.media.ScreenUtils2;
import base.common.ui.ActivityUtils;
import lib.base.ui.Clearable;

import com.obvalia.image.ImageHandle;
import com.obvalia.utils.media.MediaSaver;
import com.obvalia.utils.media.PermissionManager;
import com.obvalia.utils.toast.ToastUtil;

import common.res.R;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewZoomAndCover extends FrameLayout implements ImageHandle.LoadListener, Clearable, View.OnLongClickListener {
    private PhotoView photoView;
    private ImageView progressView;
    private ImageHandle picture;
    private final Context context;
    private RotateAnimation rotateAnimation;

    public ViewZoomAndCover(Context context, boolean selectable) {
        super(context);
        this.context = context;

        initView();
        photoView.setOnLongClickListener(this);

        //查看大图界面 点击退出
        if(!selectable){
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // Only an Activity context can be finished; any other context leaves the tap
                    // without effect.
                    if(context instanceof Activity){
                        ((Activity) context).finish();
                    }
                }
            });
        }
    }

    private void initAnimation() {
        // One full turn about the view's center every 1500 ms at constant speed, repeating until
        // hideProgress clears it.
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.zoom_image_layout, this);
        photoView = (PhotoView) findViewById(R.id.zoom_image_view);
        progressView = (ImageView) findViewById(R.id.imageProgress);

        initAnimation();
    }

    private void hideProgress() {
        progressView.setVisibility(INVISIBLE);
        progressView.clearAnimation();
    }

    /**
     * Same flow as saving in the viewer: after permission is granted, only a cached file is
     * decoded and saved under its file name plus ".jpg".
     */
    private void savePicture(final Activity activity) {
        PermissionManager.getInstance().requestPermission(activity, new PermissionManager.PermissionCallback() {
            @Override
            public void onResult(boolean hasPermission) {
                if (hasPermission) {

                    if (picture.isFileCached()) {
                        File sourceFile = new File(picture.getFilePath());
                        Bitmap bitmap = BitmapFactory.decodeFile(picture.getFilePath());
                        MediaSaver.INSTANCE.saveBitmap(bitmap, sourceFile.getName() + ".jpg");
                        ToastUtil.showMessage(ScreenUtils2.isChinese() ? "已保存" : "Saved");
                        ToastUtil.showMessage(ScreenUtils2.isChinese() ? "已保存到" : "Saved to ");
                    }
                } else {
                    ToastUtil.showToastRes(R.string.permission_storage_deny_for_save);
                }
            }
        });
    }

    private void showProgress() {
        progressView.setVisibility(VISIBLE);
        progressView.startAnimation(rotateAnimation);
    }

    private void setLocalFileImage(ImageHandle picture) {
        Bitmap bm = picture.loadBitmap();
        photoView.setImageBitmap(bm);
    }

    @Override
    public void onLoadComplete(ImageHandle imageHandle, boolean normal, int errorStatus, String errorInfo) {
        // Ignores callbacks for a handle that is no longer current, as after setPicture replaced
        // it or clear reset it.
        if(picture != imageHandle){
            return;
        }
        hideProgress();
        // Unregisters once the load finishes, so a single download leads to a single display.
        imageHandle.removeListener(this);
        if (normal) {
            setLocalFileImage(imageHandle);
        } else {
            ToastUtil.showToast(errorInfo);
        }
    }

    @Override
    public void clear() {
        // Can be called repeatedly. Afterwards picture is null, so any late load callback fails
        // the identity check in onLoadComplete.
        if (null != picture) {
            picture.removeListener(this);
            picture = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clear();
    }

    @Override
    public boolean onLongClick(final View view) {
        // Shows a one-item sheet whose id 100 matches the check in the click callback. The context
        // must be an Activity.
        ArrayList<XCEditSheet.Item> items = new ArrayList<>();
        items.add(new XCEditSheet.Item(100,
                ScreenUtils2.isChinese() ? "保存图片" : "Save to Phone"));
        XCEditSheet.show((Activity) context, null, items, new XCEditSheet.OnItemClickListener() {
            @Override
            public void onItemClick(final int id) {
                if (100 == id) {
                    // The activity is looked up from the view at click time, and the save is
                    // dropped if it has already finished.
                    final Activity activity = ActivityUtils.getActivity(view);
                    if (BaseActivity.isActivityFinished(activity)) {
                        return;
                    }
                    if (PermissionManager.getInstance().hasPermission(activity)) {
                        savePicture(activity);
                    } else {
                        OvalButtonPictureDlg.show((FragmentActivity) activity,
                                R.drawable.dlg_permission_second_photo,
                                new DlgListener() {
                                    @Override
                                    public void onConfirm() {
                                        super.onConfirm();
                                        savePicture(activity);
                                    }
                                });
                    }
                }
            }
        });
        // Consumes the long press so no further click handling follows.
        return true;
    }

    public void setPicture(ImageHandle pic) {
        // Removes the listener from any previous handle first, so a late completion for it cannot
        // overwrite this picture. pic must be non-null.
        clear();
        picture = pic;

        if (picture.isFileCached()) {
            hideProgress();
            setLocalFileImage(picture);
        } else {
            showProgress();

            // Clears the previous bitmap so the old image does not show while the new one
            // downloads.
            photoView.setImageBitmap(null);
            picture.addListener(this);
            picture.download(context, true);
        }
    }

}
