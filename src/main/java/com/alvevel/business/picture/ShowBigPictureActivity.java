/*
 * Full-screen pager over a list of pictures, used either as a plain viewer with download and share
 * buttons or as a selection screen with a checkbox and a send button. The static launchers copy
 * the pictures into a shared static list and pass index, mode and limit as intent extras.
 * parseArguments reads the extras back, initData builds the pager over the static list, and
 * initWidgets wires the clicks and the checkbox. In selection mode the chosen pictures build up in
 * selectedPictures and go back to the caller through finishWithResult, along with whether send was
 * pressed.
 */
package com.alvevel.business.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.cydevex.web.WebUtils2;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.share.ShareHelper;
import com.alvevel.business.widget.banner.RoundDotIndicatorView;
import com.alvevel.business.widget.standdlg.DlgListener;
import com.alvevel.business.widget.standdlg.OvalButtonPictureDlg;

import app.media.AdViewBinder;
import app.media.ScreenUtils2;

import com.obvalia.image.ImageHandle;
import com.obvalia.image.ImageTask;
import com.obvalia.utils.media.MediaSaver;
import com.obvalia.utils.media.PermissionManager;
import com.obvalia.utils.toast.ToastUtil;

import app.analytics.ReportManager;
import app.analytics.ShareConfig;
import app.http.log.NativeReporter;
import com.alvevel.phonics.base.utils.Router;
import common.res.R;

import java.io.File;
import java.util.ArrayList;

public class ShowBigPictureActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Shared between the static launchers and the activity instance. launch replaces it before
     * starting the screen. Pager pages, saving, sharing and the checkbox all index into it by
     * pager position, so the pictures never travel in the intent.
     */
    private static ArrayList<PictureLoader.PictureItem> pictures = new ArrayList<>();

    private ViewPagerFixed viewPager;
    private int currentIndex = 0;
    /**
     * Set just before onPageScrolled changes the checkbox from code, so the checked-change
     * listener skips that one change instead of treating it as a user selection.
     */
    private boolean ignoreCheckChange = false;
    /**
     * Selection limit; zero or below means unlimited.
     */
    private int maxCount;
    private CheckBox selectCheckBox;
    private boolean selectable;
    private ArrayList<PictureLoader.PictureItem> selectedPictures;
    private TextView sendButton;
    private ImageView backButton;
    private View topBar;
    private View bottomBar;
    private ImageView shareButton;
    private ImageView downloadButton;
    private LinearLayout operatorContainer;
    private RoundDotIndicatorView indicator;
    private ShareHelper shareDialog;
    private boolean landscape;
    private String businessScene;

    /**
     * Tells whether another picture may be added. With maxCount 3 and two selected it returns
     * true. With three selected it shows the "at most" toast with the limit and returns false.
     */
    private boolean canSelectMore() {
        if (maxCount <= 0) {
            return true;
        }

        if (selectedPictures.size() < maxCount) {
            return true;
        }

        ToastUtil.showToast(getString(R.string.select_x_pics_at_most, maxCount));
        return false;
    }

    /**
     * Requests the storage permission, and once it is granted saves the picture on the current
     * page. Only a handle whose file is already cached is saved: the file is decoded to a bitmap
     * and stored under its file name with ".jpg" appended. An uncached picture is silently
     * skipped, and a denial shows a toast.
     */
    private void saveImage() {
        PermissionManager.getInstance().requestPermission(ShowBigPictureActivity.this, new PermissionManager.PermissionCallback() {
            @Override
            public void onResult(boolean hasPermission) {
                if (hasPermission) {

                    PictureLoader.PictureItem picture = pictures.get(viewPager.getCurrentItem());
                    ImageHandle imageHandle = AppInstanceHolder.getInstance()
                            .getImageManager()
                            .createImageHandle(ShowBigPictureActivity.this,
                                    ImageTask.ImageType.kOrdinaryUri,
                                    picture.getPath());

                    if (imageHandle.isFileCached()) {
                        File sourceFile = new File(imageHandle.getFilePath());
                        Bitmap bitmap = BitmapFactory.decodeFile(imageHandle.getFilePath());
                        MediaSaver.INSTANCE.saveBitmap(bitmap, sourceFile.getName() + ".jpg");
                        ToastUtil.showMessage(ScreenUtils2.isChinese() ? "已保存" : "Saved");
                        trackEvent("下载图片成功");
                    }
                } else {
                    ToastUtil.showToastRes(R.string.permission_storage_deny_for_save);
                }
            }
        });
    }

    /**
     * With permission already held the save runs at once. Otherwise an explanation dialog is shown
     * first, and its confirm button starts the permission request through saveImage.
     */
    private void requestSaveImage() {
        trackEvent("点击下载图片");
        if (PermissionManager.getInstance().hasPermission(ShowBigPictureActivity.this)) {
            saveImage();
        } else {
            OvalButtonPictureDlg.show(ShowBigPictureActivity.this,
                    R.drawable.dlg_permission_second_photo,
                    new DlgListener() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            saveImage();
                        }
                    });
        }
    }

    /**
     * Matches by path rather than by object identity. A selected item therefore counts as the same
     * picture as a pager item with an equal path, even when the two are separate objects, such as
     * after passing through the intent.
     */
    private boolean containsPicture(PictureLoader.PictureItem pictureItem) {
        for (PictureLoader.PictureItem picture : selectedPictures) {
            if (picture.getPath().equals(pictureItem.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the current selection under "selected_pics" and the send flag under "send" with
     * RESULT_OK. Send, the back button and the back key all go through here, differing only in the
     * flag.
     */
    private void finishWithResult(boolean send) {
        Intent intent = new Intent();
        intent.putExtra("selected_pics", selectedPictures);
        intent.putExtra("send", send);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static void start(Context context, ArrayList<ImageHandle> items, int index) {
        startWithScene(context, items, index, null);
    }

    /**
     * Each handle becomes a PictureItem from its cached file path when cached, else from its URL.
     * A null list yields an empty list, which launch ignores. No selection or request code is
     * passed, so this opens the plain viewer.
     */
    public static void startWithScene(final Context context, ArrayList<ImageHandle> items, int index, String businessScene) {
        ArrayList<PictureLoader.PictureItem> pictures = new ArrayList<>();

        if (null != items) {
            for (ImageHandle imageHandle : items) {
                if (imageHandle.isFileCached()) {
                    pictures.add(new PictureLoader.PictureItem(imageHandle.getFilePath()));
                } else {
                    pictures.add(new PictureLoader.PictureItem(imageHandle.getUrl()));
                }
            }
        }
        launch(context, pictures, index, false, false, null, 0, 0, businessScene);
    }

    public static void startSelect(final Context context,
                                   ArrayList<PictureLoader.PictureItem> items,
                                   int index,
                                   boolean selectable,
                                   boolean landscape,
                                   ArrayList<PictureLoader.PictureItem> selectedPictures,
                                   int maxCount,
                                   int requestCode) {
        launch(context, items, index, selectable, landscape, selectedPictures, maxCount, requestCode, null);
    }

    /**
     * Does nothing when items is null or empty. Otherwise it replaces the static list with a copy
     * of items, stores the other arguments as extras and registers the class name with its route
     * before starting. In selectable mode the context must be an Activity, because the screen is
     * started for a result with requestCode.
     */
    public static void launch(final Context context,
                              ArrayList<PictureLoader.PictureItem> items,
                              int index,
                              boolean selectable,
                              boolean landscape,
                              ArrayList<PictureLoader.PictureItem> selectedPictures,
                              int maxCount,
                              int requestCode,
                              String businessScene
    ) {
        Intent intent = new Intent(context, ShowBigPictureActivity.class);
        if (null == items || items.size() == 0) {
            return;
        }

        pictures = new ArrayList<>(items);
        intent.putExtra("index", index);
        intent.putExtra("select_able", selectable);
        intent.putExtra("selected_pics", selectedPictures);
        intent.putExtra("count", maxCount);
        intent.putExtra("landscape", landscape);
        intent.putExtra("business_scene", businessScene);
        Router.getInstance().register(new Pair<String, String>(ShowBigPictureActivity.class.getName(), "/app/util/show_big_picture"));
        if (selectable) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Removes only the first item with a matching path and returns at once, so the loop never goes
     * on iterating over the list it just modified.
     */
    private boolean removePicture(PictureLoader.PictureItem pictureItem) {
        for (PictureLoader.PictureItem picture : selectedPictures) {
            if (picture.getPath().equals(pictureItem.getPath())) {
                selectedPictures.remove(picture);
                return true;
            }
        }
        return false;
    }

    /**
     * Events are reported only when a business scene was given at launch; otherwise calls are
     * dropped.
     */
    private void trackEvent(String event) {
        if (!TextUtils.isEmpty(businessScene)) {
            ReportManager.reportTag(businessScene, event);
        }
    }

    /**
     * The share helper is created once and then reused. Each call shares the current page's
     * picture, using its path and a bitmap loaded through a fresh image handle, and reports a
     * success event when the callback says the share went through.
     */
    private void sharePicture() {
        trackEvent("点击分享图片");
        if (null == shareDialog) {
            shareDialog = new ShareHelper(ShowBigPictureActivity.this, ShareHelper.ShareType.kImage);
        }
        PictureLoader.PictureItem item = pictures.get(viewPager.getCurrentItem());
        ImageHandle imageHandle = AppInstanceHolder.getInstance()
                .getImageManager()
                .createImageHandle(ShowBigPictureActivity.this,
                        ImageTask.ImageType.kOrdinaryUri,
                        item.getPath());
        shareDialog.setWebPage("", "", item.path, imageHandle.loadBitmap(), item.path);
        shareDialog.setImagePath(item.path);
        shareDialog.setShareCallback(new WebUtils2.ShareCallback() {
            @Override
            public void onShareResult(boolean share, ShareConfig.ShareChannel shareChannel) {
                if (share) {
                    trackEvent("分享图片成功");
                }
            }

            @Override
            public void onShareCancel(ShareConfig.ShareChannel channel) {

            }
        });
        shareDialog.showShareDialog("", false);
    }

    /**
     * Only selection mode updates the label. With maxCount 9 and two selected it reads the OK
     * label plus "(2/9)". Without a limit it shows "(2)", or the bare label when nothing is
     * selected.
     */
    private void updateSendButton() {
        if (selectable) {
            if (maxCount > 0) {
                sendButton.setText(getString(R.string.ok) + "(" + selectedPictures.size() + "/" + maxCount + ")");
            } else {
                if (selectedPictures.isEmpty()) {
                    sendButton.setText(getString(R.string.ok));
                } else {
                    sendButton.setText(getString(R.string.ok) + "(" + selectedPictures.size() + ")");
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_big_picture;
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPagerFixed) findViewById(R.id.viewPager);
        selectCheckBox = (CheckBox) findViewById(R.id.checkBox);
        backButton = (ImageView) findViewById(R.id.ivBack);
        downloadButton = (ImageView) findViewById(R.id.ivDownload);
        shareButton = (ImageView) findViewById(R.id.ivShare);
        operatorContainer = (LinearLayout) findViewById(R.id.llOperatorContainer);
        indicator = (RoundDotIndicatorView) findViewById(R.id.indicator);
        sendButton = (TextView) findViewById(R.id.bnSend);
        topBar = findViewById(R.id.vgTop);
        bottomBar = findViewById(R.id.vgBottom);
    }

    @Override
    protected boolean parseArguments() {
        maxCount = this.getIntent().getIntExtra("count", 0);
        selectedPictures = (ArrayList<PictureLoader.PictureItem>)
                getIntent().getSerializableExtra("selected_pics");
        currentIndex = getIntent().getIntExtra("index", 0);
        selectable = getIntent().getBooleanExtra("select_able", false);
        landscape = getIntent().getBooleanExtra("landscape", false);
        businessScene = getIntent().getStringExtra("business_scene");
        return true;
    }

    @Override
    protected void initData() {
        indicator.setIndex(currentIndex, pictures.size());

        viewPager.setAdapter(new MyAdapter());
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(this);
        viewPager.setEnabled(false);

        if (!selectable) {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.GONE);
            operatorContainer.setVisibility(View.GONE);
        }

        adjustViews(topBar);

        updateSendButton();
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.recordClick(v);

        int id = v.getId();
        if (R.id.bnSend == id) {
            finishWithResult(true);
        } else if (R.id.ivBack == id) {
            finishWithResult(false);
        } else if (R.id.ivDownload == id) {
            requestSaveImage();
        } else if (R.id.ivShare == id) {
            sharePicture();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdViewBinder.setStatusBarLight(this, false);

        // When savedInstanceState is present the activity logs a trace and finishes right away
        // instead of rebuilding its pages.
        if (savedInstanceState != null) {
            NativeReporter.log("crashTrace", "reinstall activity");
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the back button, so the caller still receives the current
        // selection with send false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

        ignoreCheckChange = true;

        currentIndex = position;

        // In viewer mode selectedPictures can be null, and every page is then treated as
        // unselected.
        if (null != selectedPictures && containsPicture(pictures.get(currentIndex))) {
            if (!selectCheckBox.isChecked()) {
                selectCheckBox.setChecked(true);
            } else {
                ignoreCheckChange = false;
            }
        } else {
            if (selectCheckBox.isChecked()) {
                selectCheckBox.setChecked(false);
            } else {
                ignoreCheckChange = false;
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        indicator.setIndex(position, pictures.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applied on each resume, so the landscape request holds after the screen returns to the
        // foreground.
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    protected void initWidgets() {
        backButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @AutoClick
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoClickHelper.recordClick(buttonView);
                // Swallows exactly the one change made by onPageScrolled and resets the flag.
                if (ignoreCheckChange) {
                    ignoreCheckChange = false;
                    return;
                }

                if (isChecked) {
                    // With a limit of one, checking a different picture replaces the selection.
                    // Example: with [A] selected, checking B gives [B].
                    if (maxCount == 1
                            && !selectedPictures.isEmpty()
                            && !containsPicture(pictures.get(currentIndex))) {
                        selectedPictures.clear();
                        selectedPictures.add(pictures.get(currentIndex));
                    } else {
                        // Otherwise the picture is added when under the limit and not yet present.
                        // If the limit is reached the box is unchecked again; that change returns
                        // here with isChecked false and finds nothing to remove.
                        if (canSelectMore()
                                && !containsPicture(pictures.get(currentIndex))) {
                            selectedPictures.add(pictures.get(currentIndex));
                        } else if (!containsPicture(pictures.get(currentIndex))) {
                            selectCheckBox.setChecked(false);
                        }
                    }
                } else {
                    if (containsPicture(pictures.get(currentIndex))) {
                        removePicture(pictures.get(currentIndex));
                    }
                }

                updateSendButton();
            }
        });
    }

    /**
     * Every page gets a fresh zoom view built from an image handle for the picture's path. The
     * view itself is the page key, which isViewFromObject checks by identity, and destroyItem
     * removes it from the pager.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pictures == null ? 0 : pictures.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // selectable is passed on so that tap-to-close works only in viewer mode.
            ViewZoomAndCover imageView = new ViewZoomAndCover(ShowBigPictureActivity.this, selectable);
            imageView.setPicture(AppInstanceHolder.getInstance()
                    .getImageManager()
                    .createImageHandle(ShowBigPictureActivity.this, ImageTask.ImageType.kOrdinaryUri, pictures.get(position).getPath()));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
