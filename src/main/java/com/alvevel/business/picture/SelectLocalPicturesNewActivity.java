/*
 * Shows a grid of the device's local photos, videos or both, lets the user pick some (with
 * optional camera capture and a white-board cell), and hands the picks back to the caller. The
 * PickerOptions read from the launching intent decide which media load, which fixed cells lead the
 * grid, the selection limit and how the result is delivered. PictureLoader fills allPictures and
 * catalogs through onLoaded, and the catalog dropdown filters allPictures into shownPictures,
 * which the grid adapter shows. selectedPictures is the shared selection state: cell check marks,
 * the confirm button label, camera results and the preview screen's result all read or replace it.
 * finishWithSelection ends the flow by posting an EventBus message of paths or by returning the
 * items as the "pics" result extra, depending on sourceType.
 */
package com.alvevel.business.picture;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.core.content.FileProvider;

import base.kit.image.HostStatus;
import app.http.client.NetworkTask;
import app.ids.ColorRes2;
import com.alvevel.phonics.course.DimenRes2;
import com.alvevel.phonics.course.DrawableRes2;
import lib.business.res.IdRes2;
import app.ids.LayoutRes2;
import base.ui.res.UploadStrategy;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;
import app.media.ScreenUtils2;

import com.alvevel.business.util.onlineconfig.OnlineConfigManager;
import picselect.PicSelEventType;
import com.alvevel.business.widget.standdlg.OvalButtonPictureDlg;
import com.alvevel.business.widget.standdlg.DlgListener;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.AppEnv;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;
import com.obvalia.utils.media.PermissionManager;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class SelectLocalPicturesNewActivity extends AbstractSelectPicActivity implements View.OnClickListener,
        PictureLoader.LoadListener, AdapterView.OnItemClickListener {

    /**
     * Title for the synthetic "all media" bucket and the navigation bar; static, so the value last
     * set by parseArguments is seen by every instance.
     */
    private static String catalogTitle;
    /**
     * Thumbnail cache keyed by mediaId; soft references let the VM reclaim bitmaps under memory
     * pressure, and onDestroy recycles whatever is still held.
     */
    private final LongSparseArray<SoftReference<Bitmap>> bitmapCache = new LongSparseArray<>();
    private TextView confirmButton;
    private GridView pictureGrid;
    private PictureGridAdapter gridAdapter;
    private ImageView takePhotoButton;
    private ImageView takeVideoButton;
    private ViewGroup whiteBoardView;
    private View bottomBar;
    private HostStatus imageLoader;
    private PickerOptions pictureOption;
    /**
     * Cached until a photo result consumes it and resets it to null, and kept across process death
     * through onSaveInstanceState.
     */
    private String takePhotoPath; //拍照照片保存路径
    private String takeVideoPath; //拍照视频保存路径
    private PictureLoader loadTask;
    /**
     * -1 is the id of the synthetic "all" bucket that onLoaded puts first, so the grid starts on
     * the unfiltered list.
     */
    private int currentCatalogId = -1;
    private ArrayList<PictureLoader.PictureBucket> catalogs = new ArrayList<>();

    private TextView titleView;
    private CatalogAdapter catalogAdapter;
    private PictureCatalogsView catalogsView;
    /**
     * Selection shared by the grid cells, the confirm label and finishWithSelection; the preview
     * result (request 1000) replaces the whole list, so keep no other reference to it.
     */
    private ArrayList<PictureLoader.PictureItem> selectedPictures = new ArrayList<>();
    private ArrayList<PictureLoader.PictureItem> allPictures = new ArrayList<>();
    /**
     * Always a separate list from allPictures, so clearing it during catalog filtering never
     * empties the full list.
     */
    private ArrayList<PictureLoader.PictureItem> shownPictures = new ArrayList<>(); //当前显示的图片
    /**
     * Decremented before each captured photo is added, giving ids -1, -2, ... that stay distinct
     * from one another as bitmapCache keys.
     */
    private int capturedPhotoId;

    static {
        catalogTitle = AppContextHolder.getContext().getString(UploadStrategy.all_pictures);
    }

    /**
     * Wraps in a SoftReference, so a later getCachedBitmap may find the entry empty.
     */
    private void cacheBitmap(long id, Bitmap bitmap) {
        bitmapCache.put(id, new SoftReference<>(bitmap));
    }

    /** 是否能选中更多图片（受最大选择图片数量影响），
     * 如果不能，使用toast给出提示
     */
    private boolean canSelectMore() {
        if (pictureOption.maxCount <= 0) {
            return true;
        }

        if (selectedPictures.size() >= pictureOption.maxCount) {
            ToastUtil.showText(getString(pictureOption.selectPicture ?
                    UploadStrategy.select_x_pics_at_most : UploadStrategy.select_x_videos_at_most, pictureOption.maxCount));
            return false;
        }

        return true;
    }

    /**
     * Only runs the capture once camera permission is granted; the camera app writes the image to
     * takePhotoPath and onActivityResult picks it up under request code 1.
     */
    private void takePhoto() {
        PermissionManager.getInstance().requestCameraPermission(this, new PermissionManager.PermissionCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // getTakePhotoPath has already finished the activity and shown a toast when it
                    // returns null, so nothing else is needed here.
                    if (getTakePhotoPath() == null) {
                        return;
                    }

                    File file = new File(getTakePhotoPath());
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(SelectLocalPicturesNewActivity.this, getPackageName(), file);
                    } else {
                        uri = Uri.fromFile(file);
                    }

                    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // Checking for a handler first avoids ActivityNotFoundException on devices
                    // with no camera app.
                    if (imageCaptureIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(imageCaptureIntent, 1);
                    } else {
                        ToastUtil.showText("相机不可用");
                    }
                } else {
                    ToastUtil.showTextRes(UploadStrategy.permission_camera_deny);
                }
            }
        });
    }

    /**
     * Same flow as takePhoto but for video, writing to takeVideoPath and reporting back under
     * request code 2.
     */
    private void takeVideo() {
        PermissionManager.getInstance().requestCameraPermission(this, new PermissionManager.PermissionCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    Intent imageCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    if (getTakeVideoPath() == null) {
                        return;
                    }

                    File file = new File(getTakeVideoPath());
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(SelectLocalPicturesNewActivity.this, getPackageName(), file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    if (imageCaptureIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(imageCaptureIntent, 2);
                    } else {
                        ToastUtil.showText("相机不可用");
                    }
                } else {
                    ToastUtil.showTextRes(UploadStrategy.permission_camera_deny);
                }
            }
        });
    }

    /**
     * Returns null both when nothing was cached for the id and when the soft reference was
     * cleared, so callers must load again in either case.
     */
    private Bitmap getCachedBitmap(long id) {
        SoftReference<Bitmap> bitmap = bitmapCache.get(id);
        if (bitmap != null) {
            return bitmap.get();
        }

        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes2.activity_select_pictures;
    }

    /**
     * 6 columns in landscape and 4 otherwise; setupGrid splits the grid width by this number.
     */
    private int getColumnCount() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 6;
        }
        return 4;
    }

    @Override
    protected void initViews() {
        titleView = navigationBar.getTvCenter();
        titleView.setVisibility(View.VISIBLE);

        pictureGrid = findViewById(IdRes2.viewPictures);
        confirmButton = findViewById(IdRes2.textConform);
        bottomBar = findViewById(IdRes2.ll_bottom_bar);

        catalogsView = new PictureCatalogsView(this, this);
        catalogsView.setVisibility(View.GONE);

        // In landscape the dropdown is half the screen height wide and 216dp tall, centred
        // horizontally; otherwise it fills the space under the nav bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pictureOption.landscape ? ScreenUtils2.getScreenHeight(this) / 2 : ViewGroup.LayoutParams.MATCH_PARENT, pictureOption.landscape ? ScreenUtils2.dpToPx(216.f, this) : ViewGroup.LayoutParams.MATCH_PARENT);
        if (pictureOption.landscape) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        params.addRule(RelativeLayout.BELOW, IdRes2.navBar);
        catalogsView.setLayoutParams(params);

        ViewGroup viewRoot = findViewById(IdRes2.rootView);

        viewRoot.addView(catalogsView);
    }

    @Override
    protected boolean parseArguments() {
        pictureOption = (PickerOptions) getIntent().getSerializableExtra("option");
        if (pictureOption == null) {
            return false;
        }
        // The white board cell is only offered for a single pick from the default source; every
        // other combination forces it off here, before the adapter reads it.
        if (pictureOption.maxCount != 1 || pictureOption.sourceType != PickerOptions.PictureSourceType.kDefault) {
            pictureOption.showWhiteBoard = false;
        }

        if (pictureOption.sourceType == PickerOptions.PictureSourceType.kImageAndVideo) {
            catalogTitle = "图片和视频";
        } else if (pictureOption.selectPicture) {
            catalogTitle = getString(UploadStrategy.all_pictures);
        } else {
            catalogTitle = getString(UploadStrategy.all_videos);
        }

        // One thumbnail loader for the whole screen, started in loadPictures and released in
        // onDestroy.
        imageLoader = new HostStatus(getContentResolver());

        return true;
    }

    @Override
    protected void initData() {
        createTakePhotoButton();
        createTakeVideoButton();
        createWhiteBoardView();

        updateConfirmButton();
        setupGrid();
        navigationBar.getTvCenter().setText(catalogTitle);
        // The catalog adapter begins with the still-empty catalogs list; onLoaded supplies the
        // real buckets through setItems.
        catalogAdapter = new CatalogAdapter(this, catalogs, imageLoader, currentCatalogId, pictureOption.selectPicture);
        catalogsView.getListCatalog().setAdapter(catalogAdapter);

        if (pictureOption.enablePreview) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * A single full-size text cell; tapping it (handled in onClick) submits the white-board URL
     * from online config instead of a local file.
     */
    private void createWhiteBoardView() {
        whiteBoardView = new LinearLayout(this);
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setText(getString(UploadStrategy.blank_white_board_title));
        textView.setBackgroundColor(getResources().getColor(ColorRes2.white));
        textView.setTextColor(getResources().getColor(ColorRes2.text_color_92));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        whiteBoardView.addView(textView);
    }

    private void createTakePhotoButton() {
        takePhotoButton = new ImageView(this);
        takePhotoButton.setImageResource(DrawableRes2.selector_take_photo_bg);
        takePhotoButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    private void createTakeVideoButton() {
        takeVideoButton = new ImageView(this);
        takeVideoButton.setImageResource(DrawableRes2.selector_take_video_bg);
        takeVideoButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    private void setupGrid() {
        // Example at 1081px wide, 4 columns and 12px spacing: width = (1081 - 36) / 4 = 261 and
        // widthLast = 1081 - 273 * 3 = 262, so the last column absorbs the rounding remainder and
        // the row fills the width exactly.
        int colCount = getColumnCount();

        int paddingTop = ScreenUtils2.dpToPx(6, this);
        int spacing = ScreenUtils2.dpToPx(4, this);

        int width = (getGridWidth() - spacing * (colCount - 1)) / colCount;
        int widthLast = getGridWidth() - (spacing + width) * (colCount - 1);

        pictureGrid.setNumColumns(colCount);
        pictureGrid.setVerticalSpacing(spacing);
        pictureGrid.setHorizontalSpacing(spacing);
        gridAdapter = new PictureGridAdapter(colCount, paddingTop, width, widthLast);
        pictureGrid.setAdapter(gridAdapter);
    }

    private void loadPictures() {
        // The progress HUD stays up until onLoaded dismisses it.
        XCProgressHUD.show(this, true);
        // Mixed mode loads both media kinds; otherwise selectPicture chooses photos or videos
        // alone.
        if (pictureOption.sourceType == PickerOptions.PictureSourceType.kImageAndVideo) {
            loadTask = new PictureLoader(getContentResolver(), PictureLoader.MediaType.PhotoAndVideo, this);
        } else if (pictureOption.selectPicture) {
            loadTask = new PictureLoader(getContentResolver(), PictureLoader.MediaType.Photo, this);
        } else {
            loadTask = new PictureLoader(getContentResolver(), PictureLoader.MediaType.Video, this);
        }

        loadTask.executeOnExecutor(NetworkTask.getExecutor());
        imageLoader.start();
    }

    private void requestTakePhoto() {
        // Without permission, an explanatory dialog is shown first and takePhoto, which makes the
        // system request, runs only after the user confirms it.
        if (PermissionManager.getInstance().hasCameraPermission(this)) {
            takePhoto();
        } else {
            OvalButtonPictureDlg.show(this, DrawableRes2.dlg_permission_second_manycamera, new DlgListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    takePhoto();
                }
            });
        }
    }

    private String getTakePhotoPath() {
        // Built lazily from the media directory plus the current time in milliseconds, and reused
        // until reset; when the media directory is unavailable it finishes the activity, shows a
        // toast and returns null.
        if (takePhotoPath == null) {
            if (AppEnv.getInstance().getMediaDir() == null) {
                finish();
                ToastUtil.showText("SD卡不可用，请打开存储权限！");
            } else {
                takePhotoPath = AppEnv.getInstance().getMediaDir() + System.currentTimeMillis() + ".jpg";
            }
        }
        Logger.debug("yyyy:takePhotoPath:" + takePhotoPath);
        return takePhotoPath;
    }

    private void requestTakeVideo() {
        // Same permission pre-prompt as requestTakePhoto, leading to takeVideo.
        if (PermissionManager.getInstance().hasCameraPermission(this)) {
            takeVideo();
        } else {
            OvalButtonPictureDlg.show(this, DrawableRes2.dlg_permission_second_manycamera, new DlgListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    takeVideo();
                }
            });
        }
    }

    private String getTakeVideoPath() {
        // Same lazy rule as getTakePhotoPath with a .mp4 name; once set the value stays in the
        // field and is saved in instance state.
        if (takeVideoPath == null) {
            if (AppEnv.getInstance().getMediaDir() == null) {
                finish();
                ToastUtil.showText("SD卡不可用，请打开存储权限！");
            } else {
                takeVideoPath = AppEnv.getInstance().getMediaDir() + System.currentTimeMillis() + ".mp4";
            }
        }
        return takeVideoPath;
    }

    private void updateConfirmButton() {
        // Examples: no limit with nothing selected shows only the ok text, no limit with 3
        // selected adds "(3)", and maxCount 9 with 2 selected adds "(2/9)".
        if (pictureOption.maxCount <= 0) {
            if (selectedPictures.isEmpty()) {
                confirmButton.setText(getString(UploadStrategy.ok));
            } else {
                confirmButton.setText(getString(UploadStrategy.ok) + "(" + selectedPictures.size() + ")");
            }
        } else {
            confirmButton.setText(getString(UploadStrategy.ok) + "(" + selectedPictures.size() + "/" + pictureOption.maxCount + ")");
        }
    }

    private int getGridWidth() {
        // Landscape takes the screen height and any other orientation the screen width, as the
        // total width setupGrid divides among the columns.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ScreenUtils2.getScreenHeight(this);
        }
        return ScreenUtils2.getScreenWidth(this);
    }

    private void finishWithSelection() {
        // An empty selection only shows a toast and keeps the screen open.
        if (selectedPictures != null && selectedPictures.size() == 0) {
            ToastUtil.showText(this.getString(UploadStrategy.select_one_pic_at_least));
            return;
        }
        // In mixed mode the first selected item decides delivery: photos go out as an EventBus
        // message of paths, a video goes back as the "pics" result extra.
        if (pictureOption.sourceType == PickerOptions.PictureSourceType.kImageAndVideo) {
            if (selectedPictures.get(0).isPhoto()) {
                // Disabled so a second tap cannot post the same selection again while the activity
                // finishes.
                confirmButton.setEnabled(false);
                PicSelEventType kEvent = PicSelEventType.kInnerPhotoSelected;
                ArrayList<String> photos = new ArrayList<>();
                for (PictureLoader.PictureItem item : selectedPictures) {
                    photos.add(item.getPath());
                }
                EventMessage msg = new EventMessage(kEvent);
                msg.setData(new PictureSelection(photos, pictureOption.tag));
                de.greenrobot.event.EventBus.getDefault().post(msg);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("pics", selectedPictures);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (pictureOption.sourceType == PickerOptions.PictureSourceType.kChatImage ||
                pictureOption.sourceType == PickerOptions.PictureSourceType.kPhotoAlbumImage
                || pictureOption.sourceType == PickerOptions.PictureSourceType.kInnerPhoto) {
            confirmButton.setEnabled(false);
            PicSelEventType kEvent = PicSelEventType.kMessageImageSelected;
            if (pictureOption.sourceType == PickerOptions.PictureSourceType.kPhotoAlbumImage) {
                kEvent = PicSelEventType.kPhotoAlbumAddImageSelected;
            } else if (pictureOption.sourceType == PickerOptions.PictureSourceType.kInnerPhoto) {
                kEvent = PicSelEventType.kInnerPhotoSelected;
            }
            ArrayList<String> photos = new ArrayList<>();
            for (PictureLoader.PictureItem item : selectedPictures) {
                photos.add(item.getPath());
            }
            EventMessage msg = new EventMessage(kEvent);
            msg.setData(new PictureSelection(photos, pictureOption.tag));
            de.greenrobot.event.EventBus.getDefault().post(msg);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("pics", selectedPictures);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        // Views with layout ids are matched by id; the camera and white board cells are built in
        // code without ids, so they are matched by reference instead.
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        if (IdRes2.textConform == id) {
            finishWithSelection();
        } else if (IdRes2.tvCenter == id) {
            // The title only opens the dropdown once loading has produced at least one bucket.
            if (!catalogs.isEmpty()) {
                toggleCatalogs();
            }
        } else {
            if (takePhotoButton == v) {
                if (canSelectMore()) {
                    requestTakePhoto();
                }
            } else if (takeVideoButton == v) {
                // A video has to be picked alone, so capture is refused while anything is
                // selected.
                if (selectedPictures.size() > 0) {
                    ToastUtil.showText("不能同时选择图片和视频！");
                    return;
                }
                requestTakeVideo();
            } else if (whiteBoardView == v) {
                // The white board replaces any selection with a single item whose path comes from
                // the online config key "white_board_url", then submits at once.
                selectedPictures.clear();
                selectedPictures.add(new PictureLoader.PictureItem(OnlineConfigManager.getInstance()
                        .getString("white_board_url"), false));
                finishWithSelection();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pictureOption is expected to be set once super.onCreate returns; the camera paths are
        // restored first so a capture that outlived the process can still be read back in
        // onActivityResult.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            takePhotoPath = savedInstanceState.getString("take_photo_path");
            takeVideoPath = savedInstanceState.getString("take_video_path");
        }
        if (pictureOption == null) {
            finish();
            return;
        }
        // In camera-only mode the photo button tap is simulated and the media query is skipped
        // entirely.
        if (pictureOption.justTakePhoto) {
            onClick(takePhotoButton);
        } else {
            loadPictures();
        }
    }

    @Override
    protected void onDestroy() {
        // Load task, loader and cached bitmaps are only released when a load was started;
        // cancel(true) also interrupts a query still running.
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        if (loadTask != null) {
            loadTask.cancel(true);
            imageLoader.release();
            for (int i = 0; i < bitmapCache.size(); ++i) {
                Bitmap bmp = bitmapCache.valueAt(i).get();
                if (bmp != null) {
                    bmp.recycle();
                }
            }
            bitmapCache.clear();
        }
    }

    @AutoClick
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AutoClickHelper.trackItemClick(parent, view, position);
        toggleCatalogs();
        PictureLoader.PictureBucket bucket = catalogs.get(position);
        if (currentCatalogId == bucket.bucketId) {
            //选中当前目录
            return;
        }
        titleView.setText(bucket.name);
        currentCatalogId = bucket.bucketId;
        // The "all" bucket copies allPictures into a new list; other buckets refill shownPictures
        // with items whose bucketId matches, keeping their load order.
        if (-1 == currentCatalogId) {
            shownPictures = new ArrayList<>(allPictures);
        } else {
            shownPictures.clear();
            for (PictureLoader.PictureItem picture : allPictures) {
                if (picture.bucketId == currentCatalogId) {
                    shownPictures.add(picture);
                }
            }
        }
        // Marks the chosen row using the bucket id, then redraws the grid from the new
        // shownPictures.
        catalogAdapter.setSelectedIndex(currentCatalogId);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume so the screen keeps the landscape lock after returning from
        // the camera or preview.
        if (pictureOption.landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public void onLoaded(ArrayList<PictureLoader.PictureItem> pictures, ArrayList<PictureLoader.PictureBucket> buckets) {
        XCProgressHUD.dismiss(this);
        allPictures = pictures;
        catalogs = buckets;
        if (!allPictures.isEmpty()) {
            PictureLoader.PictureItem item = allPictures.get(0);
            PictureLoader.PictureBucket bucket = new PictureLoader.PictureBucket();
            bucket.bucketId = -1;
            bucket.name = catalogTitle;
            bucket.count = allPictures.size();
            bucket.coverId = item.mediaId;
            bucket.coverPath = item.path;
            catalogs.add(0, bucket);
        }

        // With no buckets the title cannot open a dropdown, so its arrow icon is removed.
        if (catalogs.isEmpty()) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        shownPictures = new ArrayList<>(allPictures);
        gridAdapter.notifyDataSetChanged();

        catalogAdapter.setItems(catalogs);
    }

    @Override
    protected void initWidgets() {
        confirmButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        takeVideoButton.setOnClickListener(this);
        whiteBoardView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        catalogsView.getListCatalog().setOnItemClickListener(this);
    }

    @Override
    public void toggleCatalogs() {
        // The arrow on the title follows the dropdown state: down while hidden, up while shown.
        if (catalogsView.getVisibility() == View.VISIBLE) {
            catalogsView.setVisibility(View.INVISIBLE);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes2.arrow_down, 0);
        } else {
            catalogsView.setVisibility(View.VISIBLE);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes2.arrorw_up, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes: 1 photo capture, 2 video capture, 1000 the preview screen started from a
        // grid cell.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                String paths[] = new String[1];
                if (takePhotoPath == null) {
                    return;
                }

                paths[0] = takePhotoPath;
                // The scan registers the new file with MediaStore so it shows up in later queries
                // of the gallery.
                MediaScannerConnection.scanFile(this, paths, null, null);
                PictureLoader.PictureItem pictureItem = new PictureLoader.PictureItem(takePhotoPath);
                // A captured photo is selected at once and put first in allPictures; the grid is
                // only rebuilt when the "all" bucket is showing, since the photo has no bucket id
                // that another filter could match.
                pictureItem.mediaId = --capturedPhotoId;
                selectedPictures.add(pictureItem);
                allPictures.add(0, pictureItem);
                updateConfirmButton();
                if (currentCatalogId == -1) {
                    shownPictures = new ArrayList<>(allPictures);
                    gridAdapter.notifyDataSetChanged();
                }
                // Reset so the next capture gets a fresh timestamped file instead of overwriting
                // this one.
                takePhotoPath = null;
                Logger.debug("yyyy:onActivityResult kRequestCodeTakePhoto");
            } else if (requestCode == 2) {
                String paths[] = new String[1];
                if (getTakeVideoPath() == null) {
                    return;
                }

                paths[0] = getTakeVideoPath();
                MediaScannerConnection.scanFile(this, paths, null, null);
                // The recorded video is marked with a video mime type and a non-zero duration,
                // selected, and submitted at once, since a video is picked alone.
                PictureLoader.PictureItem pictureItem = new PictureLoader.PictureItem(getTakeVideoPath());
                pictureItem.setDuration(1L);
                pictureItem.setMimeType("video/mp4");
                selectedPictures.add(pictureItem);
                finishWithSelection();
                Logger.debug("yyyy:onActivityResult kRequestCodeTakeVideo " + paths[0]);
            } else if (requestCode == 1000) {
                boolean send = intent.getBooleanExtra("send", false);
                // The preview returns its full selection, which replaces the local list; "send"
                // means the user confirmed there, otherwise only the label and marks are
                // refreshed.
                selectedPictures = (ArrayList<PictureLoader.PictureItem>) intent.getSerializableExtra("selected_pics");
                if (send) {
                    finishWithSelection();
                } else {
                    updateConfirmButton();
                    gridAdapter.notifyDataSetChanged();
                }
                Logger.debug("yyyy:onActivityResult kRequestCodeSelectInBigPictures");
            }
        } else if (requestCode == 1) {
            // A cancelled capture in camera-only mode leaves nothing to show, because no media
            // were loaded, so the screen closes.
            if (pictureOption.justTakePhoto) {
                Logger.debug("yyyy:onActivityResult bJustTakePhoto=true");
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Grid layout: mixed mode puts the photo and video buttons at positions 0 and 1, photo mode
     * puts the photo button first and the white board second when enabled, and video-only mode has
     * no leading cells.
     */
    private class PictureGridAdapter extends BaseAdapter {
        private final int columns;
        private final int topSpacing;
        private final int itemWidth;
        private final int lastItemWidth;

        public PictureGridAdapter(int columns, int topSpacing, int itemWidth, int lastItemWidth) {
            this.columns = columns;
            this.topSpacing = topSpacing;
            this.itemWidth = itemWidth;
            this.lastItemWidth = lastItemWidth;
        }

        @Override
        public int getCount() {
            if (pictureOption.sourceType == PickerOptions.PictureSourceType.kImageAndVideo) {
                return shownPictures.size() + 2;
            }
            return shownPictures.size() + (pictureOption.selectPicture ? (pictureOption.showWhiteBoard ? 2 : 1) : 0);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (pictureOption.sourceType == PickerOptions.PictureSourceType.kImageAndVideo) {
                if (position == 0) {
                    return 1;
                } else if (position == 1) {
                    return 2;
                } else {
                    return 0;
                }
            }

            if (!pictureOption.selectPicture) {
                return 0;
            }

            if (position == 0) {
                return 1;
            } else if (position == 1 && pictureOption.showWhiteBoard) {
                return 3;
            }

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            // Fixed cells always return the single instances created in initData rather than a
            // recycled convertView.
            if (3 == getItemViewType(position)) {
                view = whiteBoardView;
            } else if (1 == getItemViewType(position)) {
                view = takePhotoButton;
            } else if (2 ==  getItemViewType(position)) {
                view = takeVideoButton;
            } else {
                if (convertView == null) {
                    convertView = new PictureItemView(SelectLocalPicturesNewActivity.this, pictureOption.enablePreview);
                }
                final PictureItemView itemView = (PictureItemView) convertView;
                // Turns the grid position into a shownPictures index by subtracting the leading
                // cells: 2 in mixed mode or with the white board, 1 in plain photo mode, 0 for
                // videos only.
                int index = position;
                if (pictureOption.sourceType == PickerOptions.PictureSourceType.kImageAndVideo) {
                    index -= 2;
                } else if (pictureOption.selectPicture) {
                    if (!pictureOption.showWhiteBoard) {
                        index = position - 1;
                    } else {
                        index -= 2;
                    }
                }

                final PictureLoader.PictureItem clickedPicture;
                // A position beyond the list leaves clickedPicture null, so the click handler
                // below ignores taps on that cell.
                if (index >= shownPictures.size()) {
                    clickedPicture = null;
                } else {
                    PictureLoader.PictureItem item = shownPictures.get(index);
                    clickedPicture = item;
                    itemView.setPicture(item);
                }
                view = itemView;

                // Only picture cells get this listener; the camera and white board cells keep the activity's
                view.setOnClickListener(new View.OnClickListener() {
                    @AutoClick
                    @Override
                    public void onClick(View v) {
                        AutoClickHelper.trackClick(v);
                        if (clickedPicture == null) {
                            return;
                        }

                        // Tapping a video while anything is selected is refused, keeping videos
                        // out of multi-item selections.
                        if (selectedPictures.size() > 0 && clickedPicture.isVideo()) {
                            ToastUtil.showText("不能同时选择图片和视频！");
                            return;
                        }

                        // With no limit (maxCount <= 0) or below the limit, the tap selects, then
                        // opens the preview for photos or finishes at once.
                        if (pictureOption.maxCount <= 0 || selectedPictures.size() < pictureOption.maxCount) {
                            // Only selects when not already selected, since performClick on the
                            // check toggles and would otherwise deselect.
                            if (!((PictureItemView) view).isSelected(clickedPicture)) {
                                ((PictureItemView) view).checkView.performClick();
                            }
                            if (clickedPicture.isPhoto()) {
                                if (pictureOption.enablePreview) {
                                    // The preview opens on the tapped item, converting the grid
                                    // position with the same leading-cell offset, and reports back
                                    // through request 1000.
                                    ShowBigPictureActivity.startSelect(SelectLocalPicturesNewActivity.this,
                                            shownPictures,
                                            pictureOption.sourceType == PickerOptions.PictureSourceType.kImageAndVideo
                                                    || pictureOption.showWhiteBoard ? position - 2 : position - 1,
                                            true, pictureOption.landscape,
                                            selectedPictures,
                                            pictureOption.maxCount,
                                            1000);
                                } else {
                                    finishWithSelection();
                                }
                            } else {
                                finishWithSelection();
                            }
                        } else {
                            // At the limit with a single-pick setup, tapping a different item
                            // swaps the selection to it; notifyDataSetChanged clears the old
                            // cell's mark.
                            if (pictureOption.maxCount == 1 && !((PictureItemView) view).isSelected(((PictureItemView) view).getCurrentPicture())) {
                                selectedPictures.clear();
                                ((PictureItemView) view).checkView.performClick();
                                if (clickedPicture.isPhoto()) {
                                    if (pictureOption.enablePreview) {
                                        ShowBigPictureActivity.startSelect(SelectLocalPicturesNewActivity.this,
                                                shownPictures,
                                                pictureOption.sourceType == PickerOptions.PictureSourceType.kImageAndVideo
                                                        || pictureOption.showWhiteBoard ? position - 2 : position - 1,
                                                true, pictureOption.landscape,
                                                selectedPictures,
                                                pictureOption.maxCount,
                                                1000);
                                    } else {
                                        finishWithSelection();
                                    }
                                }
                                notifyDataSetChanged();
                            } else {
                                ((PictureItemView) view).checkView.performClick();
                            }
                        }

                    }
                });
            }

            // Only the first row is padded on top, and its cells are made taller by the same
            // amount so the image area stays itemWidth square.
            int paddingTop = position / columns == 0 ? topSpacing : 0;
            view.setPadding(0, paddingTop, 0, 0);

            // Every columns-th position is the last column and takes lastItemWidth; e.g. with 4
            // columns, positions 3, 7, 11 and so on.
            int itemWidth = (position + 1) % columns == 0 ? lastItemWidth : this.itemWidth;
            int itemHeight = this.itemWidth + paddingTop;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // New layout params are only set when the size changed, so reused cells avoid a
            // needless relayout.
            if (params == null || itemWidth != params.width || itemHeight != params.height) {
                view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            }

            return view;
        }

        @Override
        public int getViewTypeCount() {
            if (pictureOption.sourceType == PickerOptions.PictureSourceType.kImageAndVideo) {
                return 3;
            }
            return pictureOption.selectPicture ? (pictureOption.showWhiteBoard ? 3 : 2) : 1;
        }
    }

    /**
     * One grid cell showing a thumbnail, a selection mask, a check toggle and a duration badge;
     * setPicture binds it to an item and onBitmapLoaded receives the thumbnail once it has loaded.
     */
    private class PictureItemView extends FrameLayout implements HostStatus.BitmapListener {

        private PictureLoader.PictureItem currentPicture;
        private ImageView thumbView;
        private ImageView maskView;
        private ImageView checkView;
        private TextView durationView;

        public PictureItemView(Context context, boolean radioModel) {
            super(context);
            thumbView = new ImageView(context);
            thumbView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(thumbView);

            maskView = new ImageView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            maskView.setImageResource(DrawableRes2.icon_selected_img_mask);
            maskView.setVisibility(View.INVISIBLE);
            addView(maskView, params);

            checkView = new ImageView(context);
            LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int paddingRight = getResources().getDimensionPixelSize(DimenRes2.dp_5);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            checkView.setLayoutParams(layoutParams);
            checkView.setImageResource(DrawableRes2.bg_selector_picture);

            // The extra left and bottom padding widens the check mark's touch area toward the
            // centre of the cell.
            checkView.setPadding(8 * paddingRight, paddingRight,
                    paddingRight, 8 * paddingRight);
            checkView.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    // Selected items are removed; otherwise single-pick clears the old choice
                    // first, a selected video blocks adding, and canSelectMore enforces the limit
                    // before adding.
                    if (isSelected(currentPicture)) {
                        removeSelected(currentPicture);
                    } else {
                        if (pictureOption.maxCount == 1) {
                            selectedPictures.clear();
                            gridAdapter.notifyDataSetChanged();
                        }
                        if (!selectedPictures.isEmpty() && selectedPictures.get(0).isVideo()) {
                            ToastUtil.showText("不能同时选择图片和视频！");
                            return;
                        }
                        if (!canSelectMore()) {
                            return;
                        }
                        selectedPictures.add(currentPicture);
                    }
                    // The mark is re-read from the list rather than assumed, because the add can
                    // be refused above.
                    updateSelectMark(isSelected(currentPicture));
                    updateConfirmButton();
                }
            });
            addView(checkView);

            durationView = new TextView(context);
            LayoutParams durationParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            durationParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            durationView.setLayoutParams(durationParams);
            durationView.setTextColor(Color.parseColor("#FFFFFF"));
            durationView.setBackgroundColor(Color.parseColor("#000000"));
            durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.f);
            durationView.setPadding(10, 5, 10, 5);
            addView(durationView);
        }

        private boolean isSelected(PictureLoader.PictureItem picture) {
            // Matches by path rather than reference, so an equivalent item object held in the
            // selection still counts as selected.
            for (PictureLoader.PictureItem pictureItem : selectedPictures) {
                if (pictureItem.getPath().equals(picture.getPath())) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Returns right after removing so the for-each does not continue over a modified list and
         * throw ConcurrentModificationException.
         */
        private boolean removeSelected(PictureLoader.PictureItem picture) {
            for (PictureLoader.PictureItem pictureItem : selectedPictures) {
                if (pictureItem.getPath().equals(picture.getPath())) {
                    selectedPictures.remove(pictureItem);
                    return true;
                }
            }
            return false;
        }

        private void updateSelectMark(boolean selected) {
            // Hidden as GONE here while the constructor starts the mask INVISIBLE; both keep it
            // out of view.
            maskView.setVisibility(selected ? View.VISIBLE : View.GONE);
            checkView.setSelected(selected);
        }

        @Override
        public void onBitmapLoaded(Object item, Bitmap bmp) {
            // Failed loads are ignored and the cell keeps whatever it shows.
            if (bmp == null) {
                return;
            }

            PictureLoader.PictureItem pictureItem = (PictureLoader.PictureItem) item;
            cacheBitmap(pictureItem.mediaId, bmp);
            // The image is shown only if this cell still shows that item, because a recycled cell
            // may have been rebound while the load ran.
            if (currentPicture == item) {
                thumbView.setImageBitmap(bmp);
            }
        }

        public PictureLoader.PictureItem getCurrentPicture() {
            return currentPicture;
        }

        public void setPicture(PictureLoader.PictureItem picture) {
            // Rebinding the same item only refreshes the selection mark, which is what a
            // notifyDataSetChanged needs.
            if (currentPicture == picture) {
                updateSelectMark(isSelected(currentPicture));
                return;
            }
            // Cancels the pending load for the previous item so its result is not fetched for a
            // cell that moved on.
            imageLoader.cancel(currentPicture);
            currentPicture = picture;

            if (picture != null) {
                // Videos hide the check mark, as they are picked by tapping the cell, and show a
                // duration badge; e.g. 75000 ms becomes 75 seconds, formatted as "01:15".
                if (picture.isVideo()) {
                    checkView.setVisibility(GONE);
                    durationView.setVisibility(View.VISIBLE);
                    durationView.setText(DateUtils.formatElapsedTime(currentPicture.getDuration() / 1000));
                } else {
                    checkView.setVisibility(VISIBLE);
                    durationView.setVisibility(GONE);
                }
            }


            // A null item shows the take-photo drawable with mask and check hidden.
            if (picture == null) {
                thumbView.setImageResource(DrawableRes2.selector_take_photo_bg);
                maskView.setVisibility(View.INVISIBLE);
                checkView.setVisibility(View.INVISIBLE);
            } else {
                Bitmap bitmap = getCachedBitmap(picture.mediaId);
                // A cache miss sets a null bitmap, clearing any stale thumbnail from a recycled
                // cell until the async load calls onBitmapLoaded.
                thumbView.setImageBitmap(bitmap);
                if (bitmap == null) {
                    imageLoader.load(picture, picture.isPhoto(), picture.mediaId, picture.path, this);
                }
                updateSelectMark(isSelected(currentPicture));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("take_photo_path", takePhotoPath);
        outState.putString("take_video_path", takeVideoPath);
    }
}
