/*
 * Portrait screen that shows the poster composed by MakePosterActivityPh and lets the user save it
 * to the picture directory or share it to a chosen channel. The bitmap arrives through MemoryCache
 * under "poster_bitmap", while the cache file path and an event prefix arrive as intent extras
 * from launchShare. Each save or share click reports an achievement_poster event built from that
 * prefix.
 */
package com.alvevel.phonics.user.achievement.poster;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cydevex.web.MediaScanner;
import cn.cydevex.web.ShareController;

import com.alvevel.phonics.app.ImageLoader;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.module.share.ShareUtils;
import com.obvalia.image.MemoryCache;
import com.obvalia.utils.FileUtils;
import com.obvalia.utils.toast.ToastUtils;

import com.alvevel.phonics.base.utils.Router;
import common.kit.social.EventReporter;
import com.alvevel.phonics.base.lottie.SharePlatform;

import java.io.File;

public class SharePosterActivityPh extends PhBaseActivity {
    /**
     * File written by MakePosterActivityPh; it is passed to ShareUtils alongside the bitmap.
     */
    private String cachePath;
    private String sharePrefix;
    private Bitmap posterBitmap;
    @BindView
    ImageView imgPoster;

    /**
     * Registers a Pair of this class name and the /commodity/poster/share path with Router before
     * starting this screen with SINGLE_TOP.
     */
    public static void launchShare(Activity activity, String filePath, String sharePrefix) {
        Intent intent = new Intent(activity, SharePosterActivityPh.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_cache_path", filePath);
        intent.putExtra("share_prefix", sharePrefix);
        Router.getInstance().register(new Pair<>(SharePosterActivityPh.class.getName(), "/commodity/poster/share"));
        activity.startActivity(intent);
    }

    @Override
    protected boolean initData() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Returns false when the cache holds no poster, as after an out-of-memory failure while
        // composing; the path and prefix extras are read either way.
        this.posterBitmap = MemoryCache.getInstance().get("poster_bitmap");
        this.cachePath = this.getIntent().getStringExtra("extra_cache_path");
        this.sharePrefix = this.getIntent().getStringExtra("share_prefix");
        return this.posterBitmap != null;
    }

    @OnClick
    public void back() {
        super.onBackPressed();
    }

    @Override
    protected void getViews() {
    }

    @Override
    protected void initViews() {
        this.imgPoster.setImageBitmap(this.posterBitmap);
    }

    @OnClick
    public void save() {
        // Writes a new file named by the current millis into the picture directory, hands it to
        // MediaScanner, then shows a toast and reports the event.
        File file = new File(ImageLoader.getPathManager().getPictureDir() + System.currentTimeMillis() + ".jpg");
        FileUtils.saveBitmap(this.posterBitmap, file);
        new MediaScanner(this, file);
        ToastUtils.show(2131821625);
        EventReporter.report(this, "achievement_poster", String.format("%s_生成海报_点击", this.sharePrefix));
    }

    @OnClick
    public void share(View view) {
        // Defaults to kWeiXinCircle, so a view id outside the four cases shares there.
        SharePlatform.Channel wx = SharePlatform.Channel.kWeiXinCircle;
        switch(view.getId()) {
            case 2131297458:
                wx = SharePlatform.Channel.kWeiXinCircle;
                break;
            case 2131297469:
                wx = SharePlatform.Channel.kWeiXin;
                break;
            case 2131297485:
                wx = SharePlatform.Channel.kQQ;
                break;
            case 2131297526:
                wx = SharePlatform.Channel.kSina;
        }

        // Only a successful share shows a toast; failures and the start callback produce no
        // feedback.
        ShareUtils.shareImage(this, this.cachePath, this.posterBitmap, wx, new ShareController.ShareListener() {
            @Override
            public void onShareFinished(boolean ok, SharePlatform.Channel platform) {
                if (ok) {
                    ToastUtils.show(2131821686);
                }

            }

            @Override
            public void onShareStarted(SharePlatform.Channel platform) {
            }
        });
        EventReporter.report(this, "achievement_poster", String.format("%s_生成海报_点击分享", this.sharePrefix));
    }

    @Override
    protected int getLayoutResId() {
        return 2131492913;
    }

    @Override
    protected void registerListeners() {
    }
}
