/*
 * Lets the user pick local pictures or media, or take a photo, and hands the choice back to the
 * caller. The option read from the launching intent drives everything: the selection cap, whether
 * to preview, landscape layout, whether to open the camera at once, and how the result is
 * delivered. The grid adapter's click callbacks, the catalog list and the camera and preview
 * activities all change the shared selectedPics list. Each change is followed by a refresh of the
 * confirm button count. Confirming either posts a selection event or returns the list as the
 * activity result, and then closes the page.
 */
package com.alvevel.business.picture;

import com.obvalia.utils.toast.ToastUtil;

import app.module.res.Drawables;
import app.module.res.Ids;
import network.error.Layouts;
import app.business.base.Strings;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.core.content.FileProvider;

import com.alvevel.business.picture.page.PicSelRecyclerView;
import com.alvevel.business.widget.standdlg.OvalButtonPictureDlg;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import callback.ListCallback;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.PathManager;
import common.PieceEvent;
import com.obvalia.utils.DeviceUtils;
import dialog.DialogListener;
import events.dispatch.core.EventCenter;
import gallery.PictureViewHolder;
import gallery.PicturesAdapter;
import media.MediaPreviewer;
import picselect.PicSelEventData;
import picselect.PicSelEventType;

public class SelectLocalPicturesPageActivity extends AbstractSelectPicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Shared by all instances and set from the application context when the class loads; initData
     * overwrites it on every launch to match the image or media mode.
     */
    private static String titleText = AppContextHolder.getContext().getString(Strings.title_images);
    private final LongSparseArray catalogNames = new LongSparseArray();
    /**
     * -1 means no catalog has been picked from the list yet, so the first tap on any catalog is
     * treated as a change.
     */
    private int selectedCatalogId = -1;
    private List catalogItems = new ArrayList();
    private ArrayList selectedPics = new ArrayList();
    private PicSelOption option;
    private String capturePath;
    private PictureCatalogsView catalogsView;
    private TextView centerTitleView;
    private TextView confirmView;
    private View bottomBar;
    private CatalogAdapter catalogAdapter;
    private PicturesAdapter picturesAdapter;

    /**
     * Static bridges like this one let the anonymous listeners below reach private members and
     * state through one entry point per action.
     */
    static void triggerRefreshCount(SelectLocalPicturesPageActivity activity){
        activity.updateConfirmText();
    }


    /**
     * A positive maxCount shows progress against the cap, e.g. 3 picked of 9 gives "(3/9)" after
     * the label. Without a cap it shows the bare count, and no count at all when nothing is
     * picked.
     */
    private void updateConfirmText() {
        if (this.option.maxCount > 0) {
            this.confirmView.setText(this.getString(Strings.confirm_button) + "(" + this.selectedPics.size() + "/" + this.option.maxCount + ")");
        } else {
            if (this.selectedPics.isEmpty()) {
                this.confirmView.setText(this.getString(Strings.confirm_button));
            } else {
                this.confirmView.setText(this.getString(Strings.confirm_button) + "(" + this.selectedPics.size() + ")");
            }

        }
    }

    /**
     * Selection is matched by file path, not by object identity, so a new PictureItem for an
     * already picked file counts as selected. On an empty list it returns false at once.
     */
    private boolean containsPic(LocalPictureModel.PictureItem pic) {
        Iterator iterator = this.selectedPics.iterator();

        LocalPictureModel.PictureItem selected;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            selected = (LocalPictureModel.PictureItem)iterator.next();
        } while(!selected.getPath().equals(pic.getPath()));

        return true;
    }

    /**
     * Removes only the first entry whose path matches and reports whether anything was removed.
     */
    private boolean removePic(LocalPictureModel.PictureItem pic) {
        Iterator iterator = this.selectedPics.iterator();

        LocalPictureModel.PictureItem selected;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            selected = (LocalPictureModel.PictureItem)iterator.next();
        } while(!selected.getPath().equals(pic.getPath()));

        this.selectedPics.remove(selected);
        return true;
    }

    /**
     * A maxCount of zero or less means no limit. At the cap it shows the image or media tip,
     * filled in with the cap, and refuses.
     */
    private boolean canSelectMore() {
        if(option.maxCount <= 0){
            return true;
        }
        if (this.selectedPics.size() >= this.option.maxCount) {
            ToastUtil.show(getString(option.selectImage?Strings.max_image_count_tip:Strings.max_media_count_tip , this.option.maxCount));
            return false;
        }
        return true;
    }

    /**
     * Built once and then reused, so the camera launch, the result handler and saved state all
     * refer to the same file. For example, picture dir "/p/" at millisecond 123 gives
     * "/p/123.jpg". With no picture dir it closes the page, shows a toast and returns null, and
     * callers stop on null.
     */
    private String getCapturePath() {
        if (this.capturePath == null) {
            if (PathManager.getInstance().getPictureDir() != null) {
                this.capturePath = PathManager.getInstance().getPictureDir() + System.currentTimeMillis() + ".jpg";
            } else {
                this.finish();
                ToastUtil.show("SD卡不可用，请打开存储权限！");
            }
        }

        return this.capturePath;
    }

    static void triggerOpenCamera(SelectLocalPicturesPageActivity activity){
        activity.openCamera();
    }
    private void openCamera() {
        permission.PermissionManager.getInstance().requestCameraPermission(this, new permission.PermissionManager.PermissionCallback() {
            @Override
            public void onResult(boolean authorized) {
                if (authorized) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    if (getCapturePath() == null) {
                        return;
                    }

                    File file = new File(getCapturePath());
                    Uri imageUri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        imageUri = FileProvider.getUriForFile(SelectLocalPicturesPageActivity.this, SelectLocalPicturesPageActivity.this.getPackageName(), file);
                    } else {
                        imageUri = Uri.fromFile(file);
                    }

                    // "output" is the camera intent's extra for where the full-size photo should
                    // be written; request code 1 is handled in onActivityResult.
                    intent.putExtra("output", imageUri);

                    try {
                        // Launching can fail when no camera app is installed; the exception is
                        // caught and a toast is shown instead of crashing.
                        SelectLocalPicturesPageActivity.this.startActivityForResult(intent, 1);
                    } catch (Exception e) {
                        ToastUtil.show("相机不可用");
                    }
                } else {
                    ToastUtil.show(Strings.camera_permission_denied);
                }

            }
        });
    }
    static void triggerRequestPermission(SelectLocalPicturesPageActivity activity){
        activity.requestCameraPermission();
    }
    /**
     * If the permission is already granted the camera opens straight away. Otherwise an
     * explanatory picture dialog is shown first, and its button goes on to the system permission
     * request in openCamera.
     */
    private void requestCameraPermission() {
        if (permission.PermissionManager.getInstance().hasCameraPermission(this)) {
            openCamera();
        } else {
            OvalButtonPictureDlg.show(this, Drawables.camera_permission_picture, new DialogListener() {
                @Override
                public void onButtonClick() {
                    super.onButtonClick();
                    SelectLocalPicturesPageActivity.triggerOpenCamera(SelectLocalPicturesPageActivity.this);
                }
            });
        }

    }
    static List getCatalogItems(SelectLocalPicturesPageActivity activity){
        return activity.catalogItems;
    }

    static CatalogAdapter getCatalogAdapter(SelectLocalPicturesPageActivity activity){
        return activity.catalogAdapter;
    }
    static ArrayList getSelectedPics(SelectLocalPicturesPageActivity activity){
        return activity.selectedPics;
    }
    static PicSelOption getOption(SelectLocalPicturesPageActivity activity){
        return activity.option;
    }
    static PicturesAdapter getPicturesAdapter(SelectLocalPicturesPageActivity activity){
        return activity.picturesAdapter;
    }
    static void setCatalogItems(SelectLocalPicturesPageActivity activity,List list){
         activity.catalogItems = list;
    }
    static boolean checkCanSelectMore(SelectLocalPicturesPageActivity activity){
        return activity.canSelectMore();
    }
    static boolean checkPicSelected(SelectLocalPicturesPageActivity activity,LocalPictureModel.PictureItem pic){
        return activity.containsPic(pic);
    }
    static boolean triggerRemovePic(SelectLocalPicturesPageActivity activity,LocalPictureModel.PictureItem pic){
        return activity.removePic(pic);
    }
    static void triggerConfirm(SelectLocalPicturesPageActivity activity){
        activity.confirmSelection();
    }
    static String triggerGetCapturePath(SelectLocalPicturesPageActivity activity){
        return activity.getCapturePath();
    }
    private void confirmSelection() {
        // Because of the null guard, a null list skips the empty-selection toast and goes on to
        // delivery.
        if(this.selectedPics != null && this.selectedPics.size() == 0) {
            ToastUtil.show(this.getString(Strings.no_selection_tip));
        } else {
            // These three scenes deliver paths through the event bus; every other scene returns
            // the PictureItem objects to the caller.
            if (this.option.scene == PicSelOption.Scene.kChatImage || this.option.scene == PicSelOption.Scene.kPhotoAlbumImage || this.option.scene == PicSelOption.Scene.kInnerPhoto) {
                // Disabled so a second tap cannot post the event twice before finish takes effect.
                this.confirmView.setEnabled(false);
                PicSelEventType type;
                if (this.option.scene == PicSelOption.Scene.kPhotoAlbumImage) {
                    type = PicSelEventType.kPhotoAlbumAddImageSelected;
                } else if (this.option.scene == PicSelOption.Scene.kInnerPhoto) {
                    type = PicSelEventType.kInnerPhotoSelected;
                } else {
                    type = PicSelEventType.kMessageImageSelected;
                }

                ArrayList paths = new ArrayList();
                Iterator event = this.selectedPics.iterator();

                while(event.hasNext()) {
                    LocalPictureModel.PictureItem pic = (LocalPictureModel.PictureItem)event.next();
                    paths.add(pic.getPath());
                }

                PieceEvent event1 = new PieceEvent(type);
                // Carries only the path strings, together with the caller's option.extra, so the
                // receiver can match the event to its request.
                event1.setData(new PicSelEventData(paths, option.extra));
                EventCenter.getInstance().post(event1);
                this.finish();
            } else {
                Intent i = new Intent();
                i.putExtra("pics", this.selectedPics);
                // -1 is RESULT_OK; the list is sent under "pics".
                this.setResult(-1, i);
                this.finish();
            }

        }
    }

    @Override
    protected int getLayoutResId() {
        return Layouts.activity_select_local_pictures;
    }

    @Override
    protected void findViews() {
        this.centerTitleView = this.navBar.getTvCenter();
        this.centerTitleView.setVisibility(View.VISIBLE);
        // -1 is opaque white, applied as the tint of the title's arrow drawable.
        this.centerTitleView.setCompoundDrawableTintList(ColorStateList.valueOf(-1));
        this.confirmView = (TextView)this.findViewById(Ids.tv_confirm);
        this.bottomBar = this.findViewById(Ids.bottom_bar);
        this.catalogsView = new PictureCatalogsView(this, this);
        this.catalogsView.setVisibility(View.GONE);
        // In landscape the catalog panel is half the screen wide and 216dp tall; otherwise -1
        // (MATCH_PARENT) fills both directions.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.option.landscape?DeviceUtils.getScreenWidth(this)/2:-1, this.option.landscape? DeviceUtils.dpToPx(216.0F, this):-1);
        if(this.option.landscape){
            // Rule 14 is CENTER_HORIZONTAL, used for the half-width landscape panel.
            lp.addRule(14);
        }
        // Rule 3 is BELOW, placing the panel under the title bar.
        lp.addRule(3, Ids.title_bar);
        this.catalogsView.setLayoutParams(lp);
        ViewGroup root = (ViewGroup)this.findViewById(Ids.root_container);
        root.addView(this.catalogsView);
    }

    @Override
    protected boolean initData() {
        // Returning false without an option signals that the page cannot be set up.
        this.option = (PicSelOption)this.getIntent().getSerializableExtra("option");
        if(this.option == null) {
            return false;
        } else {
            // The extra header cell is kept only for a single-pick selection in the default scene.
            // That affects the position offset used when opening the big picture preview.
            if(this.option.maxCount != 1 || this.option.scene != PicSelOption.Scene.kDefault) {
                this.option.hasExtraHeader = false;
            }

            if(this.option.selectImage){
                titleText = this.getString(Strings.title_images);
            }else{
                titleText = this.getString(Strings.title_media);
            }

            return true;
        }
    }

    @Override
    protected void initViews() {
        this.updateConfirmText();
        this.navBar.getTvCenter().setText(titleText);
        // The adapter starts with the empty catalog list; the real catalogs arrive later through
        // loadCatalogs in onCreate.
        this.catalogAdapter = new CatalogAdapter(this, this.catalogItems, null, this.selectedCatalogId, this.option.selectImage);
        this.catalogsView.getListCatalog().setAdapter(this.catalogAdapter);
        // The bottom bar is shown only when preview is enabled.
        if(this.option.enablePreview) {
            this.bottomBar.setVisibility(View.VISIBLE);
        } else {
            this.bottomBar.setVisibility(View.GONE);
        }

    }

    @Override
    protected boolean usesImmersiveMode() {
        return false;
    }

    @Override
    protected void registerListeners() {
        this.confirmView.setOnClickListener(this);
        this.centerTitleView.setOnClickListener(this);
        this.catalogsView.getListCatalog().setOnItemClickListener(this);
    }

    /**
     * Closing uses INVISIBLE, while findViews starts the panel as GONE. The title arrow points up
     * while the list is open and down while it is closed.
     */
    @Override
    public void toggleCatalogs() {
        if(this.catalogsView.getVisibility() == View.VISIBLE) {
            this.catalogsView.setVisibility(View.INVISIBLE);
            this.centerTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, Drawables.arrow_down, 0);
        } else {
            this.catalogsView.setVisibility(View.VISIBLE);
            this.centerTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, Drawables.arrow_up, 0);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is RESULT_OK.
        if(resultCode == -1) {
            switch(requestCode) {
                case 1:
                    // Uses the same lazily built path as the launch; after process death it comes
                    // from saved state restored in onCreate.
                    if(this.getCapturePath() ==null){
                        return;
                    }
                    // Asks the media scanner to index the new photo so it shows up in the gallery.
                    MediaScannerConnection.scanFile(this, new String[]{this.getCapturePath()}, (String[])null, (MediaScannerConnection.OnScanCompletedListener)null);
                    this.selectedPics.add(new LocalPictureModel.PictureItem(getCapturePath()));
                    // A captured photo is added and confirmed straight away rather than returned
                    // to the grid.
                    this.confirmSelection();
                    break;
                case 1000:
                    boolean send = data.getBooleanExtra("send", false);
                    // The preview activity's list replaces the local one entirely, so picks
                    // changed there carry over.
                    this.selectedPics = (ArrayList)data.getSerializableExtra("selected_pics");
                    if(send) {
                        this.confirmSelection();
                        if(this.selectedPics != null && this.selectedPics.size() <= 0) {
                            this.picturesAdapter.setSelectedPics(this.selectedPics);
                        }
                    } else {
                        this.updateConfirmText();
                        // When not sending, the count and the grid checks are synced to the list
                        // the preview returned.
                        this.picturesAdapter.setSelectedPics(this.selectedPics);
                    }
            }

        } else if(requestCode == 1 && this.option.takePhotoDirectly) {
            this.finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if(Ids.tv_confirm == resId) {
            this.confirmSelection();
        } else if(Ids.tv_center == resId && !this.catalogItems.isEmpty()) {
            this.toggleCatalogs();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture path only if none is set, so the camera result after recreation can
        // find the photo.
        if(savedInstanceState != null && this.capturePath == null) {
            this.capturePath = savedInstanceState.getString("capture_path");
        }
        // If option is still null after the base creation, the page closes without building the
        // adapter or listeners.
        if(this.option == null) {
            this.finish();
        } else {
            this.picturesAdapter = new PicturesAdapter(this, (PicSelRecyclerView)this.findViewById(Ids.rv_pictures), this.option);
            this.picturesAdapter.setOnCameraClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The camera cell honours the cap before asking for permission.
                    if(SelectLocalPicturesPageActivity.checkCanSelectMore(SelectLocalPicturesPageActivity.this)) {
                        SelectLocalPicturesPageActivity.triggerRequestPermission(SelectLocalPicturesPageActivity.this);
                    }

                }
            });
            this.picturesAdapter.setOnPictureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureViewHolder holder = (PictureViewHolder)v.getTag();
                    int position = holder.getItemIndex();
                    // header cells come before the pictures in the list
                    if(SelectLocalPicturesPageActivity.getOption(SelectLocalPicturesPageActivity.this).maxCount <= 0 || SelectLocalPicturesPageActivity.getSelectedPics(SelectLocalPicturesPageActivity.this).size() < SelectLocalPicturesPageActivity.getOption(SelectLocalPicturesPageActivity.this).maxCount) {
                        holder.handleClick();
                        if(SelectLocalPicturesPageActivity.getOption(SelectLocalPicturesPageActivity.this).selectImage) {
                            if(SelectLocalPicturesPageActivity.getOption(SelectLocalPicturesPageActivity.this).enablePreview) {
                                // The offset strips the header cells to get the index into the
                                // picture list: with the extra header, adapter position 5 is
                                // picture 3, and without it picture 4. Request code 1000 brings
                                // the result back to onActivityResult.
                                ShowBigPictureActivity.open(SelectLocalPicturesPageActivity.this, SelectLocalPicturesPageActivity.getPicturesAdapter(SelectLocalPicturesPageActivity.this).getPictures(), SelectLocalPicturesPageActivity.getOption(SelectLocalPicturesPageActivity.this).hasExtraHeader?position-2:position-1, true, SelectLocalPicturesPageActivity.getOption(SelectLocalPicturesPageActivity.this).landscape, SelectLocalPicturesPageActivity.getSelectedPics(SelectLocalPicturesPageActivity.this), SelectLocalPicturesPageActivity.getOption(SelectLocalPicturesPageActivity.this).maxCount, 1000);
                            } else {
                               SelectLocalPicturesPageActivity.triggerConfirm(SelectLocalPicturesPageActivity.this);
                            }
                        } else {
                            MediaPreviewer.getInstance().preview(SelectLocalPicturesPageActivity.this, holder.getMediaItem().getPath());
                        }
                    } else if(SelectLocalPicturesPageActivity.getOption(SelectLocalPicturesPageActivity.this).maxCount == 1 && !SelectLocalPicturesPageActivity.checkPicSelected(SelectLocalPicturesPageActivity.this,holder.getPicture())) {
                        SelectLocalPicturesPageActivity.getSelectedPics(SelectLocalPicturesPageActivity.this).clear();
                        holder.handleClick();
                        if(SelectLocalPicturesPageActivity.getOption(SelectLocalPicturesPageActivity.this).selectImage) {
                            if(SelectLocalPicturesPageActivity.getOption(SelectLocalPicturesPageActivity.this).enablePreview) {
                                ShowBigPictureActivity.open(SelectLocalPicturesPageActivity.this, SelectLocalPicturesPageActivity.getPicturesAdapter(SelectLocalPicturesPageActivity.this).getPictures(), SelectLocalPicturesPageActivity.getOption(SelectLocalPicturesPageActivity.this).hasExtraHeader?position-2:position-1, true, SelectLocalPicturesPageActivity.getOption(SelectLocalPicturesPageActivity.this).landscape, SelectLocalPicturesPageActivity.getSelectedPics(SelectLocalPicturesPageActivity.this), SelectLocalPicturesPageActivity.getOption(SelectLocalPicturesPageActivity.this).maxCount, 1000);
                            } else {
                                SelectLocalPicturesPageActivity.triggerConfirm(SelectLocalPicturesPageActivity.this);
                            }
                        }
                    } else {
                        // At the cap, or when tapping the already picked single item, only the
                        // holder's own click handling runs.
                        holder.handleClick();
                    }

                }
            });
            this.picturesAdapter.setOnCheckClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureViewHolder holder = (PictureViewHolder)v.getTag();
                    LocalPictureModel.PictureItem item = holder.getPicture();
                    boolean selected = SelectLocalPicturesPageActivity.checkPicSelected(SelectLocalPicturesPageActivity.this,item);
                    if(selected) {
                        SelectLocalPicturesPageActivity.triggerRemovePic(SelectLocalPicturesPageActivity.this,item);
                    } else {
                        // For single pick, the old choice is cleared from both the list and the
                        // grid first, so the cap check after it passes and the new item replaces
                        // the old.
                        if(SelectLocalPicturesPageActivity.getOption(SelectLocalPicturesPageActivity.this).maxCount == 1) {
                            SelectLocalPicturesPageActivity.getSelectedPics(SelectLocalPicturesPageActivity.this).clear();
                            SelectLocalPicturesPageActivity.getPicturesAdapter(SelectLocalPicturesPageActivity.this).clearSelection();
                        }

                        // When the cap is hit the tip is shown and the check mark is left
                        // unchanged.
                        if(!SelectLocalPicturesPageActivity.checkCanSelectMore(SelectLocalPicturesPageActivity.this)) {
                            return;
                        }

                        SelectLocalPicturesPageActivity.getSelectedPics(SelectLocalPicturesPageActivity.this).add(item);
                    }

                    // The check mark and the counter are updated only after the list has changed.
                    holder.setChecked(!selected);
                    SelectLocalPicturesPageActivity.triggerRefreshCount(SelectLocalPicturesPageActivity.this);
                }
            });
            // In direct-photo mode the camera is requested at once and catalogs are never loaded,
            // so the catalog panel stays empty.
            if(this.option.takePhotoDirectly) {
                if(this.canSelectMore()) {
                    this.requestCameraPermission();
                }
            } else {
                this.picturesAdapter.loadCatalogs(new ListCallback() {
                    @Override
                    public void onResult(List original) {
                        // The loaded list replaces the field and is also handed to the adapter,
                        // because the adapter was built with the earlier empty list.
                        SelectLocalPicturesPageActivity.setCatalogItems(SelectLocalPicturesPageActivity.this,original);
                        SelectLocalPicturesPageActivity.getCatalogAdapter(SelectLocalPicturesPageActivity.this).setCatalogs(SelectLocalPicturesPageActivity.getCatalogItems(SelectLocalPicturesPageActivity.this));
                    }
                });
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the event center when the page is destroyed.
        EventCenter.getInstance().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The panel closes on every tap, even when the same catalog is picked again.
        this.toggleCatalogs();
        LocalPictureModel.CatalogItem item = (LocalPictureModel.CatalogItem)this.catalogItems.get(position);
        // Catalogs are compared by id; the grid switches using the list position, which matches
        // the index in catalogItems.
        if(this.selectedCatalogId != item.id) {
            this.centerTitleView.setText(item.name);
            this.selectedCatalogId = item.id;
            this.catalogAdapter.setSelectedId(this.selectedCatalogId);
            this.picturesAdapter.switchCatalog(position);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the capture path so a photo taken while the process was killed can still be found
        // on return.
        outState.putString("capture_path", this.capturePath);
    }
}
