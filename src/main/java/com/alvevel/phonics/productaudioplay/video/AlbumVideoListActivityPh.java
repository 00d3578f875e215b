/*
 * Shows one album's videos in a grid that sizes itself to the screen, and either plays a tapped
 * video or offers a share-to-unlock dialog. The album id and title arrive as intent extras.
 * isSwipeBackEnabled reads them and builds the list model and the grid sizer, and initViews then
 * wires the adapter, applies the layout and starts the first refresh. After a successful share the
 * item is updated locally and an UNLOCK_VIDEO event is posted, which onEventMainThread turns into
 * an unlock on the list model. Configuration changes rebuild the sizer and reapply it to both the
 * adapter and the grid.
 */
package com.alvevel.phonics.productaudioplay.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import butterknife.BindView;

import cn.cydevex.ui.widget.list.HeaderGridView;
import cn.cydevex.ui.widget.queryview.QueryGridView;
import cn.cydevex.web.WebUtils2;

import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.device.WechatApi;
import com.alvevel.phonics.productaudioplay.viewmodel.VideoAlbumListViewModel;
import com.obvalia.daltenix.playlist.model.Album;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import app.analytics.ReportManager;
import app.analytics.ShareConfig;
import com.alvevel.phonics.base.utils.Router;
import app.base.data.list.BaseList.ShellPaperDetailCallback;
import app.media.ScreenUtils2;
import event.bus.core.EventDispatcher;

public class AlbumVideoListActivityPh extends PhBaseActivity
        implements ShellPaperDetailCallback, VideoListAdapter.OnVideoClickListener {


    /**
     * Assigned by AlbumVideoListActivityPh_ViewBinding through findRequiredViewAsType, so the
     * layout must contain this id.
     */
    @BindView(2131297424)
    QueryGridView qgVideos;

    /**
     * List model for the album, created from the intent's album id. It serves as the grid's
     * loader, feeds the adapter and supplies the player queue.
     */
    private AlbumVideoList albumVideoList;
    private VideoListAdapter adapter;
    /**
     * Replaced on every configuration change; the adapter and applyGridLayout both read the
     * current instance.
     */
    private GridSizer gridSizer;
    /**
     * Title from the intent, shown until onDataUpdated replaces it with the loaded album name.
     */
    private String albumTitle;

    /**
     * Applies the precomputed gridSizer to the GridView.
     */
    private void applyGridLayout() {

        //设置列数
        ((HeaderGridView) qgVideos.getRefreshableView()).setNumColumns(gridSizer.columnCount);
        //水平间隔
        ((HeaderGridView) qgVideos.getRefreshableView()).setHorizontalSpacing(gridSizer.horizontalSpacing);
        //垂直间隔
        ((HeaderGridView) qgVideos.getRefreshableView()).setVerticalSpacing(gridSizer.verticalSpacing);
        ((HeaderGridView) qgVideos.getRefreshableView()).setPadding(gridSizer.horizontalSpacing, gridSizer.verticalSpacing + gridSizer.topInset,
                gridSizer.horizontalSpacing, 0);
        ((HeaderGridView) qgVideos.getRefreshableView()).setClipToPadding(false);
        ((HeaderGridView) qgVideos.getRefreshableView()).setClipChildren(false);
    }

    /**
     * Opens the album through the router rather than an explicit intent; String.format inserts the
     * id and title into the path and query string as they are.
     */
    public static void openVideoListRoute(Activity activity, Album album) {
        Router.getInstance().open(activity, String.format("/video/list/%d?title=%s", album.getAlbumId(), album.getTitle()));
    }

    /**
     * The extra keys must match the ones read in isSwipeBackEnabled; a missing id is read back as
     * 0.
     */
    public static void launch(Activity activity, long albumId, String albumTitle) {
        Intent intent = new Intent(activity, AlbumVideoListActivityPh.class);
        intent.putExtra("extra_album_id", albumId);
        intent.putExtra("extra_album_title", albumTitle);
        activity.startActivity(intent);
    }

    /**
     * Everything below runs in onUnlocked, so nothing changes locally until VideoShareHelper
     * reports the unlock for this tv id.
     */
    private void unlockAlbumItem(final TvVideo video) {
        VideoShareHelper.unlockVideo(video.getTvId(), new VideoShareHelper.UnlockCallback() {
            @Override
            public void onUnlocked() {
                // Changes the tapped TvVideo instance directly and refreshes the grid, then posts
                // the same object so UNLOCK_VIDEO handlers such as onEventMainThread can mark it
                // by tv id.
                video.setUnlocked(false);
                adapter.notifyDataSetChanged();
                ReportManager.reportWithTag(AlbumVideoListActivityPh.this, "animation_page", "解锁成功次数");
                ToastUtil.show(2131821799);

                EventMessage message = new EventMessage(VideoAlbumListViewModel.EventType.UNLOCK_VIDEO);
                message.setData(video);
                EventDispatcher.getInstance().post(message);
            }
        });
    }

    @Override
    public void onVideoClick(final TvVideo video) {
        // The dialog path is taken only when isUnlocked() is true and WeChat is installed;
        // otherwise the video opens at once. Both dialog buttons share first and call
        // unlockAlbumItem only when onShareResult reports success.
        if (video.isUnlocked() && WechatApi.isWechatInstalled(this)) {
            UnlockVideoDlg.show(this, video, new UnlockVideoDlg.Listener() {
                @Override
                public void onLeftClick(final TvVideo video) {
                    ReportManager.reportWithTag(AlbumVideoListActivityPh.this, "animation_page", "专辑视频列表解锁弹框点击分享朋友圈");
                    // The left button shares through shareToTv, which takes no explicit channel.
                    VideoShareHelper.shareToTv(AlbumVideoListActivityPh.this, video, new WebUtils2.ShareCallback() {
                        @Override
                        public void onShareResult(boolean success, ShareConfig.ShareChannel shareChannel) {
                            if (success) {
                                unlockAlbumItem(video);
                            }
                        }

                        @Override
                        public void onShareStart(ShareConfig.ShareChannel shareChannel) {

                        }
                    });
                }

                @Override
                public void onRightClick(final TvVideo video) {
                    ReportManager.reportWithTag(AlbumVideoListActivityPh.this, "animation_page", "专辑视频列表解锁弹框点击分享给好友");
                    // The right button shares with the kWeiXinCircle channel.
                    VideoShareHelper.shareVideoWithType(AlbumVideoListActivityPh.this, video, ShareConfig.ShareChannel.kWeiXinCircle, new WebUtils2.ShareCallback() {
                        @Override
                        public void onShareResult(boolean success, ShareConfig.ShareChannel shareChannel) {
                            if (success) {
                                unlockAlbumItem(video);
                            }
                        }

                        @Override
                        public void onShareStart(ShareConfig.ShareChannel shareChannel) {

                        }
                    });
                }

                @Override
                public void onCancel() {
                    ReportManager.reportWithTag(AlbumVideoListActivityPh.this, "animation_page", "放弃解锁次数");
                }
            });

        } else {
            // Starts the player and hands VideoListManager the album id and copyItems() with a
            // start index of 0, whichever video was tapped.
            CartoonVideoActivityPh.launch(this, video);
            VideoListManager.getInstance().start(albumVideoList.getAlbumId(), albumVideoList.copyItems(), 0);
            ReportManager.reportWithTag(AlbumVideoListActivityPh.this, "animation_page", "观看视频次数");
        }
    }

    @Override
    public void onDataUpdated(boolean success, boolean changed, String msg) {
        if (success) {
            // Replaces the intent title with the loaded album name; a failed load keeps the intent
            // title.
            navigationBar.setLeftText(albumVideoList.getAlbumName());
        }
    }

    @Override
    protected void registerListeners() {
        // Subscribes to the load results that arrive in onDataUpdated; albumVideoList must already
        // exist at this point.
        albumVideoList.addQueryListener(this);
    }

    @Override
    protected int getLayoutId() {
        return 2131492892;
    }

    @Override
    protected void initViews() {
        // Depends on albumVideoList and gridSizer from isSwipeBackEnabled. The grid gets the list
        // as its loader before the layout is applied and the first refresh is requested.
        adapter = new VideoListAdapter(this, albumVideoList, this, gridSizer);
        qgVideos.setLoaderAdapter(albumVideoList, adapter);
        applyGridLayout();
        albumVideoList.refresh();
        navigationBar.setLeftText(albumTitle);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Besides turning swipe-back on, this reads the extras and builds the list model and the
        // sizer that registerListeners and initViews use.
        final long id = getIntent().getLongExtra("extra_album_id", 0);
        albumTitle = getIntent().getStringExtra("extra_album_title");
        this.albumVideoList = new AlbumVideoList(id);
        this.gridSizer = new GridSizer(this);

        return true;
    }

    protected void initListeners() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen width and orientation may have changed, so the column count and spacing are
        // recomputed. The adapter gets the new sizer before the grid is laid out again.
        gridSizer = new GridSizer(this);
        adapter.setLayoutConfig(gridSizer);
        applyGridLayout();
    }

    /**
     * Shared size computation for the video grid.
     * Result: itemWidth and spacings in px.
     */
    public static class GridSizer {
        /**
         * Width in px of one cell, shared with the adapter.
         */
        public int itemWidth;
        int columnCount;
        int horizontalSpacing;
        int verticalSpacing;
        /**
         * Top inset derived from itemWidth; it is subtracted from verticalSpacing and added back
         * as top padding.
         */
        int topInset;

        GridSizer(PhBaseActivity activity) {
            // Base gap of 12 dp, for example 36 px at a density of 3.
            int padding = ScreenUtils2.dpToPx(12, activity);
            int screenWidth = ScreenUtils2.getScreenWidth(activity);
            // A portrait phone gets one column with a single gap, a portrait tablet two columns
            // with double gaps, and any landscape screen three columns with double gaps.
            if (ScreenUtils2.isPortrait(activity)) {
                if (ScreenUtils2.isPad(activity)) {
                    columnCount = 2;
                    horizontalSpacing = padding * 2;
                } else {
                    columnCount = 1;
                    horizontalSpacing = padding;
                }
            } else {
                columnCount = 3;
                horizontalSpacing = padding * 2;
            }

            // Gaps sit on both outer edges and between cells, hence columnCount + 1. A portrait
            // phone 1080 px wide with a 36 px gap gives (1080 - 72) / 1 = 1008; a landscape screen
            // 2340 px wide with a 72 px gap gives (2340 - 288) / 3 = 684.
            itemWidth = (screenWidth - (horizontalSpacing * (columnCount + 1)))
                    / columnCount;

            // Scales 28 units per 1059 of item width; for 1008 px this is 28224 / 1059 = 26.65,
            // truncated to 26.
            topInset = (int) (itemWidth * 1.0f / 1059 * 28);

            // The inset is taken off the vertical gap so that spacing plus inset still equals the
            // gap. In the portrait phone example 36 - 26 = 10, and applyGridLayout's top padding
            // of 10 + 26 restores 36.
            if (ScreenUtils2.isPortrait(activity)) {
                if (ScreenUtils2.isPad(activity)) {
                    verticalSpacing = padding * 2 - topInset;
                } else {
                    verticalSpacing = padding - topInset;
                }
            } else {
                verticalSpacing = padding * 2 - topInset;
            }
        }
    }

    @Override
    public void onEventMainThread(EventMessage msg) {
        // Null messages are ignored, and below so is any type other than UNLOCK_VIDEO.
        if (msg == null) {
            return;
        }

        if (msg.getType() == VideoAlbumListViewModel.EventType.UNLOCK_VIDEO) {
            TvVideo unlockItem = (TvVideo) msg.getData();
            if (unlockItem != null) {
                // Marks the item unlocked in the list model by tv id; adapter may still be null if
                // the event arrives before initViews.
                albumVideoList.unlockItem(unlockItem.getTvId());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }
}
