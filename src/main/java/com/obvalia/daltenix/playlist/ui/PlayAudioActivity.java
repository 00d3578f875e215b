/*
 * Runs the full-screen player for the shared PlaylistPlayer singleton. The static playAlbum and
 * playAlbumAt methods load an album's items through one static PlaylistListRequest, hand them to
 * the player and then open this screen; if that album is already playing, they just open it. Once
 * created, the activity registers as the player's view and listener. It mirrors play state,
 * progress, play mode, the collected flag and lyrics into its child views, and sends button and
 * drag input back to the player. A playlist panel slides up from the bottom over a mask view. On
 * destroy the activity detaches, cancels a pending request for the current album, resets the
 * player and cancels the play notification.
 */
package com.obvalia.daltenix.playlist.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.share.ShareHelper;
import com.alvevel.business.util.feature.FeatureCheckerImpl;
import com.alvevel.business.widget.FullLoadingEmptyView;
import com.obvalia.daltenix.playlist.controller.PlaybackController;
import com.obvalia.daltenix.playlist.controller.LyricLoader;
import com.obvalia.daltenix.playlist.controller.PlayInfoApi;
import com.obvalia.daltenix.playlist.controller.PlayNotification;
import com.obvalia.daltenix.playlist.controller.PlaylistListRequest;
import com.obvalia.daltenix.playlist.controller.PlaylistPlayer;
import com.obvalia.daltenix.playlist.model.Album;
import com.obvalia.daltenix.playlist.model.Lyric;
import com.obvalia.daltenix.playlist.model.PlayItem;
import com.obvalia.utils.toast.ToastUtil;

import app.ids.AnimationIds;
import app.ids.DrawableIds;
import app.ids.LayoutRes2;
import app.ids.DalteNixShare;
import app.ids.ResourceIds;
import app.ids.StringIds;
import com.alvevel.phonics.base.utils.Router;
import app.analytics.ReportManager;

import lib.base.data.query.QueryList;
import app.media.ScreenUtils2;

import java.util.ArrayList;

public class PlayAudioActivity extends BaseActivity implements PlaybackController.PlaybackView,
        PlaybackController.StateListener, PlaylistPlayer.PlayStateListener,
        VgPlayConroller.PlayControllerListener, PlayProgressView.OnDragProgressListener,
        PlayInfoApi.CollectCallback, LyricLoader.LyricCallback {

    /**
     * Shared by every load started from the static entry points; each new load cancels the
     * previous one, so only the latest request's callback can reach the player.
     */
    private static PlaylistListRequest playlistRequest;

    /**
     * getCurrentItem() is dereferenced here, so the player must already hold a current item before
     * this is called; SINGLE_TOP reuses an instance already on top instead of stacking a second
     * one.
     */
    public static void launch(Activity activity) {
        long albumId = PlaylistPlayer.getInstance().getCurrentItem().getAlbumId();
        // Maps this class name to a path that carries the current album id, so album 42 registers
        // "/daltenix/album/play/42".
        Router.getInstance().register(new Pair<>(PlayAudioActivity.class.getName(),
                String.format("/daltenix/album/play/%d", albumId)));
        Intent intent = new Intent(activity, PlayAudioActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    private TextView titleView;
    private VgPlayProgress progressView;
    private VgPlayConroller playControllerView;
    private View playlistView;
    private ImageView shareButton;
    private ImageView collectButton;
    private ImageView backButton;
    private TextView albumTitleView;
    private View maskView;
    private ObjectAnimator slideAnimator;
    private PlaylistPlayer playerController;
    private LyricLoader lyricController;
    PlaylistAdapter adapter;
    private ListView listView;
    private SongContentViewPager contentPager;

    public static void playAlbum(Activity activity, Album album) {
        // -1 means no start index; loadAndPlay then skips playAt and leaves the position to
        // setPlaylist.
        playAlbumAt(activity, album, -1);
    }

    public static void playAlbumAt(Activity activity, Album album, int index) {
        // A query still in flight would otherwise call back and replace the playlist after this
        // one.
        if (playlistRequest != null) {
            playlistRequest.cancelQuery();
        }
        // Same album and already playing: the screen is opened without reloading the list.
        if (album.getAlbumId() == PlaylistPlayer.getInstance().getAlbumId() && PlaylistPlayer.getInstance().isPlaying()) {
            launch(activity);
            return;
        }

        int errId;
        // This is an identity check against the shared play-list album object. That object gets
        // the no-argument request and the collect-list error text; any other album gets a request
        // for its id and the album error text.
        if (album == Album.getPlayListAlbum()) {
            playlistRequest = new PlaylistListRequest();
            errId = StringIds.player_collect_list_err;
        } else {
            playlistRequest = new PlaylistListRequest(album.getAlbumId());
            errId = StringIds.player_play_list_err;
        }

        loadAndPlay(activity, album, index, playlistRequest, errId);
    }

    /**
     * Shows a full-screen loader and refreshes the request, then waits for onDataChanged. hasMore
     * true is treated as a usable result: a non-empty list goes to setPlaylist and, if accepted,
     * the screen opens after 200 ms. hasMore false dismisses the loader and shows errorRes as a
     * toast.
     */
    private static void loadAndPlay(Activity activity, Album album, int index,
                                    PlaylistListRequest request, int errorRes) {
        FullLoadingEmptyView.Companion.showFullLoading(activity);
        request.refresh();
        request.registerCallback(new QueryList.ShellPaperDetailCallback() {
            @Override
            public void onDataChanged(boolean hasMore, boolean needRefresh, String msg) {
                if (hasMore) {
                    // This branch leaves the loader shown and only re-notifies the list; nothing
                    // is played yet.
                    if (request.isEmpty()) {
                        request.notifyListUpdate();
                    } else {
                        PlaylistPlayer playlistPlayer = PlaylistPlayer.getInstance();
                        ArrayList<PlayItem> list = request.getItems();
                        // If the player rejects the list, the loader is dismissed and the screen
                        // is not opened.
                        boolean ok = playlistPlayer.setPlaylist(album, list);
                        if (ok) {
                            // Index 3 with 5 items plays item 3; index 7 with 5 items, or -1,
                            // skips playAt and keeps the player's own position.
                            if (index != -1 && index < list.size()) {
                                playlistPlayer.playAt(index);
                            }
                            // The screen is opened 200 ms after the playlist is set, and the
                            // loader is dismissed in the same step.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PlayAudioActivity.launch(activity);
                                    FullLoadingEmptyView.Companion.dismissAfterDelay(activity);
                                }
                            }, 200);
                        } else {
                            FullLoadingEmptyView.Companion.dismissAfterDelay(activity);
                        }
                    }
                } else {
                    FullLoadingEmptyView.Companion.dismissAfterDelay(activity);
                    ToastUtil.showToast(errorRes);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes2.activity_play_audio;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(ResourceIds.tvTitle);
        progressView = findViewById(ResourceIds.vgProgress);
        playControllerView = findViewById(ResourceIds.vgController);
        playlistView = findViewById(ResourceIds.vgPlaylist);
        collectButton = findViewById(ResourceIds.imvCollect);
        shareButton = findViewById(ResourceIds.imvShare);
        backButton = findViewById(ResourceIds.imvBack);
        albumTitleView = findViewById(ResourceIds.tvAlbumTitle);
        maskView = findViewById(ResourceIds.vgBlack);
        contentPager = findViewById(ResourceIds.vpContent);

        adjustViews(findViewById(ResourceIds.vgNav));

        // When the feature check passes, share is removed and the collect button gets a 10 dp
        // right margin instead.
        if (FeatureCheckerImpl.getInstance().isSupported()) {
            shareButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) collectButton.getLayoutParams();
            layoutParams.rightMargin = ScreenUtils2.dpToPx(10, this);
        }

    }

    /**
     * Always returns true. It also marks the player as attached before any view reads its state,
     * and the flag is cleared again in onDestroy.
     */
    @Override
    protected boolean parseArguments() {
        ReportManager.reportWithTag(this, "Ears_Playlist", "播放页面进入");

        playerController = PlaylistPlayer.getInstance();
        playerController.setAttached(true);
        lyricController = new LyricLoader();
        return true;
    }

    @Override
    public void onDragProgress(float progress) {
        // The dragged fraction, from 0 to 1, goes straight to the player's seek.
        playerController.seekTo(progress);
    }

    /**
     * Fills every view from the player's current state rather than from intent extras. View sizes
     * are only known after layout, which is why the pager update and the panel placement are
     * posted.
     */
    @Override
    protected void initData() {
        albumTitleView.setText(playerController.getAlbumTitle());
        listView = findViewById(ResourceIds.lvList);
        adapter = new PlaylistAdapter(this);
        listView.setAdapter(adapter);

        refreshSongInfo();
        playControllerView.setPlayState(playerController.isPlaying());
        progressView.setLoadingState(playerController.isPreparing());
        final int index = playerController.getCurrentIndex();
        // Jumps the list straight to the playing row; scrollToPlaying handles later changes.
        listView.setSelection(index);
        listView.post(new Runnable() {
            @Override
            public void run() {
                contentPager.updateIndicators(playerController.getCurrentItem());
                contentPager.setLyricVisible(playerController.isPlaying());
            }
        });
        playlistView.post(new Runnable() {
            @Override
            public void run() {
                // getHeight() is still 0 before layout, hence the post. Pushing the panel down by
                // its own height hides it, and hidePlaylist and onBackPressed read translationY 0
                // as "shown".
                playlistView.setTranslationY(playlistView.getHeight());
                playlistView.setVisibility(View.VISIBLE);
            }
        });
        // The background bitmap is loaded at the screen's width and height.
        Bitmap bitmap = AppInstanceHolder.getInstance().getImageService().loadResourceBitmapSized(
                DrawableIds.bg_read_end_page, ScreenUtils2.getScreenWidth(this), ScreenUtils2.getScreenHeight(this));
        rootView.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    @Override
    protected void initWidgets() {
        // The listener and state-listener registrations are undone in onDestroy; until then the
        // player calls back into this activity.
        playerController.setView(this);
        playerController.addListener(this);
        playerController.addStateListener(this);
        playControllerView.setOnPlayConrollerListener(this);
        progressView.setOnDragListener(this);
        // The close button and the mask both hide the panel.
        findViewById(ResourceIds.tvPlaylistClose).setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.handleClick(v);
                hidePlaylist();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.handleClick(v);
                onBackPressed();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.handleClick(v);
                ShareHelper shareHelper = new ShareHelper(PlayAudioActivity.this);
                PlayItem item = playerController.getCurrentItem();
                DalteNixShare.shareAudioAlbum(PlayAudioActivity.this, shareHelper, item, null);
            }
        });
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.handleClick(v);
                PlayItem item = playerController.getCurrentItem();
                // Sends the opposite of the item's current collected flag; the outcome arrives in
                // onSuccess or onFailure.
                PlayInfoApi.collectAudio(item.getAudioId(), item.getAlbumId(), item.getAudioType(), !item.isCollected(), PlayAudioActivity.this);
            }
        });
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.handleClick(v);
                hidePlaylist();
            }
        });
        // The pager asks for a page's lyric, and the loader answers through onLyricLoaded or
        // onLyricFailed.
        contentPager.setLyricListener(new SongContentViewPager.LyricListener() {
            @Override
            public void onLyricChanged(PlayItem item) {
                lyricController.loadLyric(item, PlayAudioActivity.this);
            }
        });
    }

    /**
     * Returns early once the panel sits below 0, whether it is fully hidden or already sliding
     * down. Any running slide is cancelled first so two animators never drive translationY at
     * once.
     */
    private void hidePlaylist() {
        if (playlistView.getTranslationY() > 0) {
            return;
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        slideAnimator = ObjectAnimator.ofFloat(playlistView, "translationY", 0, playlistView.getHeight());
        slideAnimator.start();
        maskView.setVisibility(View.GONE);
    }

    /**
     * Always animates from the panel's full height up to 0, then shows the mask that catches taps
     * outside the panel.
     */
    private void showPlaylist() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        slideAnimator = ObjectAnimator.ofFloat(playlistView, "translationY", playlistView.getHeight(), 0);
        slideAnimator.start();
        maskView.setVisibility(View.VISIBLE);
        ReportManager.reportWithTag(this, "Ears_Playlist", "列表点击");
    }

    @Override
    public void onLeftClick() {
        // Arrow buttons map to previous and next on the player, both passing true.
        playerController.playPrevious(true);
    }

    @Override
    public void onProgress(int position, int duration) {
        progressView.updateProgress(position, duration);
    }

    @Override
    public void onFailure(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onRightClick() {
        playerController.playNext(true);
    }

    @Override
    public void onLyricLoaded(PlayItem item, Lyric lyric) {
        contentPager.updateLyric(item, lyric);
    }

    @Override
    public void onPlaylistClick() {
        showPlaylist();
    }

    @Override
    public void onLyricFailed(PlayItem item) {
        contentPager.setLyricEmpty(item);
    }

    /**
     * The title, mode and collect icon are refreshed on every call. Only a real track change
     * scrolls the list, zeroes the progress bar, stops the old lyric and updates the pager
     * indicators.
     */
    @Override
    public void onPlayChanged(boolean changed) {
        refreshSongInfo();
        if (changed) {
            scrollToPlaying();
            progressView.updateProgress(0, 0);
            contentPager.stopLyric();
            contentPager.updateIndicators(playerController.getCurrentItem());
        }
    }

    /**
     * Reports the result of collectAudio. The flag is written to whatever item is current when the
     * reply arrives, and saveAll then stores the player's items.
     */
    @Override
    public void onSuccess(boolean collected) {
        ToastUtil.showToast(collected ? StringIds.add_to_favorites_success_player : StringIds.remove_from_favorites_success);
        playerController.getCurrentItem().setCollected(collected);
        refreshCollectIcon();
        playerController.saveAll();
    }

    /**
     * A fully shown panel (translationY 0) is hidden instead of leaving the screen; otherwise the
     * activity finishes with the fade-in and slide-down transition.
     */
    @Override
    public void onBackPressed() {
        if (playlistView.getTranslationY() == 0) {
            hidePlaylist();
        } else {
            super.onBackPressed();
            overridePendingTransition(AnimationIds.fade_in, AnimationIds.bottom_out);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Guards against a configuration change arriving before these fields are assigned.
        if (contentPager != null && playerController != null) {
            contentPager.bindSong(playerController.getCurrentItem());
        }
    }

    /**
     * Cleanup runs inside try, so an exception here is printed instead of thrown. Leaving the
     * screen resets the player and removes its notification.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            playerController.setAttached(false);
            playerController.removeListener(this);
            playerController.removeStateListener(this);
            // Only a request for the player's current album is cancelled and cleared; a request
            // for another album is left running.
            if (playlistRequest != null && playlistRequest.getAlbumId() == PlaylistPlayer.getInstance().getAlbumId()) {
                playlistRequest.cancelQuery();
                playlistRequest = null;
            }
            playerController.reset();
            PlayNotification.getInstance().cancelNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPlayOrPauseClick() {
        playerController.prepareCurrent();
    }

    @Override
    public void onModeClick() {
        ReportManager.reportWithTag(this, "Ears_Playlist", "切换播放模式");
        playerController.togglePlayMode();
    }

    /**
     * The state code is not read; play, lyric and loading visibility come straight from the
     * player's flags.
     */
    @Override
    public void onStateChanged(int state) {
        playControllerView.setPlayState(playerController.isPlaying());
        contentPager.setLyricVisible(playerController.isPlaying());
        progressView.setLoadingState(playerController.isPreparing());
    }

    private void refreshCollectIcon() {
        PlayItem playItem = playerController.getCurrentItem();
        int resId = playItem.isCollected() ? DrawableIds.icon_collected : DrawableIds.icon_collect;
        collectButton.setImageResource(resId);
    }

    private void refreshSongInfo() {
        PlayItem item = playerController.getCurrentItem();
        titleView.setText(item.getTitle());
        playControllerView.setModeState(playerController.getPlayMode());
        refreshCollectIcon();
    }

    /**
     * Rows are rebound, and the list only jumps when the current index falls outside the seven
     * rows starting at the first visible one. With first = 10, indices 10–16 stay put, while 9 or
     * 17 trigger setSelection.
     */
    private void scrollToPlaying() {
        adapter.notifyDataSetChanged();
        int current = playerController.getCurrentIndex();
        int first = listView.getFirstVisiblePosition();
        if (current < first || current > first + 6) {
            listView.setSelection(current);
        }
    }

    @Override
    public void onSeekProgress(float progress) {
        progressView.setProgress(progress);
    }

    @Override
    public void onDragStart() {
    }
}
