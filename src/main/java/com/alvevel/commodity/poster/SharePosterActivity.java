/*
 * Shows the composed poster and lets the user save or share it. openSharePage passes the cache
 * file path and a report prefix. parseArguments decodes that file once into posterBitmap, which
 * every action then reuses. save writes a copy into the picture directory and hands it to
 * MediaScanner. share maps the tapped view to a channel and passes both the path and the bitmap to
 * ShareHelper. Both actions send a report tagged with the prefix.
 */
package com.alvevel.commodity.poster;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cydevex.web.MediaScanner;
import cn.cydevex.web.WebUtils2;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.share.ShareHelper;
import com.obvalia.utils.FileUtils;
import com.obvalia.utils.toast.ToastUtil;

import app.analytics.ReportManager;
import app.analytics.ShareConfig;
import com.alvevel.phonics.R;
import com.alvevel.phonics.base.utils.Router;
import app.media.AdViewBinder;

import java.io.File;

public class SharePosterActivity extends BaseActivity {
    @BindView(R.id.img_poster)
    ImageView imgPoster;

    private Bitmap posterBitmap;

    private String cachePath;

    private String sharePrefix;

    public static void openSharePage(Activity activity, String path, String sharePrefix) {
        Intent intent = new Intent(activity, SharePosterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_cache_path", path);
        intent.putExtra("share_prefix", sharePrefix);

        // Registers the route path for this class before starting it.
        Router.instance().addRoute(new Pair<>(SharePosterActivity.class.getName(), "/commodity/poster/share"));
        activity.startActivity(intent);
    }

    @OnClick
    public void back() {
        // Goes through BaseActivity's back handling.
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_poster_share;
    }

    @Override
    protected boolean parseArguments() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        cachePath = getIntent().getStringExtra("extra_cache_path");
        sharePrefix = getIntent().getStringExtra("share_prefix");
        // An empty or null path, or a file BitmapFactory cannot decode, makes argument parsing
        // fail.
        if (TextUtils.isEmpty(cachePath)) {
            return false;
        }
        posterBitmap = BitmapFactory.decodeFile(cachePath);
        if (posterBitmap == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        imgPoster.setImageBitmap(posterBitmap);

        AdViewBinder.bind(this, findViewById(R.id.vg_title));
    }

    @OnClick
    public void save() {
        // The name is appended directly to the picture directory string, so that string must end
        // with a separator. The millisecond stamp keeps saves apart.
        File file = new File(AppInstanceHolder.instance().getPathManager().getPictureDir()
                + System.currentTimeMillis() + ".jpg");
        FileUtils.saveBitmap(posterBitmap, file);
        // MediaScanner gets the new file right after it is written.
        new MediaScanner(this, file);
        ToastUtil.show(R.string.save_poster_notice);
        ReportManager.reportWithTag(this, "achievement_poster", String.format("%s_生成海报_点击", sharePrefix));
    }

    @OnClick
    public void share(View view) {
        // A view id matching none of the four buttons falls back to the WeChat Moments channel.
        ShareConfig.ShareChannel channel = ShareConfig.ShareChannel.kWeiXinCircle;
        int id = view.getId();
        if (id == R.id.text_friend) {
            channel = ShareConfig.ShareChannel.kWeiXin;
        } else if (id == R.id.text_circle) {
            channel = ShareConfig.ShareChannel.kWeiXinCircle;
        } else if (id == R.id.text_qq) {
            channel = ShareConfig.ShareChannel.kQQ;
        } else if (id == R.id.text_wb) {
            channel = ShareConfig.ShareChannel.kSina;
        }

        ShareHelper.shareImage(this, cachePath, posterBitmap, channel, new WebUtils2.ShareCallback() {
            @Override
            public void onShareResult(boolean success, ShareConfig.ShareChannel shareChannel) {
                // Only success shows a toast; a failed share gives no message.
                if (success) {
                    ToastUtil.show(R.string.share_poster_succ);
                }
            }

            @Override
            public void onShareStarted(ShareConfig.ShareChannel shareChannel) {

            }
        });
        ReportManager.reportWithTag(this, "achievement_poster", String.format("%s_生成海报_点击分享", sharePrefix));
    }

    @Override
    protected void initWidgets() {

    }
}
