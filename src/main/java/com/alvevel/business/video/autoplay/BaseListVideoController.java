/*
 * Tracks which video row in a RecyclerView should play, choosing it during scrolling and starting
 * it once scrolling stops. On each onScrolled, updatePlayingItem first pauses the current row if
 * the subclass's shouldPause says it has left the list area. It then scores every attached
 * AutoPlayItem child with computeOffset and records the lowest non-negative score as
 * playingPosition. onScrollStateChanged plays that row when the list goes idle and autoplay is
 * enabled. Both callbacks cache the RecyclerView, so playCurrentVideo does nothing until one of
 * them has run.
 */
package com.alvevel.business.video.autoplay;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvalia.utils.Logger;

abstract public class BaseListVideoController extends RecyclerView.OnScrollListener {
    private boolean autoPlayEnabled = true;
    /**
     * Adapter position of the chosen row, or RecyclerView.NO_POSITION. An int field starts at 0,
     * so the first row counts as chosen before any scroll.
     */
    protected int playingPosition;
    private RecyclerView recyclerView;

    private void updatePlayingItem(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int[] location = new int[2];
        // List bounds are taken in window coordinates, so the comparisons below assume getLocation
        // fills in window coordinates too.
        recyclerView.getLocationInWindow(location);
        int rvTop = location[1];
        int rvBottom = rvTop + recyclerView.getHeight();
        AutoPlayItem playingVideoItem = null;
        if (playingPosition != RecyclerView.NO_POSITION) {
            // findViewByPosition returns null for a row that is no longer laid out; then nothing
            // is paused here and playingVideoItem stays null.
            View playingView = layoutManager.findViewByPosition(playingPosition);
            if (playingView instanceof AutoPlayItem) {
                playingVideoItem = (AutoPlayItem) playingView;
                playingVideoItem.getLocation(location);
                int playingViewTop = location[1];
                // Bottom is the top plus the view's height, the same as for every item below.
                int playingViewBottom = playingViewTop + playingView.getHeight();
                // 检查此视频是否已经离开了屏幕
                if (shouldPause(rvTop, rvBottom, playingViewTop, playingViewBottom)) {
                    playingVideoItem.pause();
                    // Clearing the position lets the search below pick any row, including this
                    // same row again.
                    playingPosition = RecyclerView.NO_POSITION;
                    Logger.log("RecVideoHelper: new pos: " + playingPosition
                            + ",  pause pos " + playingPosition);
                }
            }
        }

        View imWindow = null;
        // Holds the smallest positive offset seen so far, not a coordinate.
        int imWindowTop = Integer.MAX_VALUE;
        for (int index = 0; index < layoutManager.getChildCount(); index++) {
            View childView = layoutManager.getChildAt(index);
            if (childView instanceof AutoPlayItem) {
                AutoPlayItem videoItem = (AutoPlayItem) childView;
                videoItem.getLocation(location);
                int childViewTop = location[1];
                int childViewBottom = childViewTop + childView.getHeight();
                int offset = computeOffset(rvTop, rvBottom, childViewTop, childViewBottom);
                // offset最小的就是需要播放的。
                if (offset > 0) {
                    // Negative offsets mean off-screen and are skipped. Example: offsets 30 then
                    // 10 choose the second child and leave imWindowTop at 10.
                    if (offset < imWindowTop) {
                        imWindow = childView;
                    }
                    imWindowTop = Math.min(imWindowTop, offset);
                } else if (offset == 0) {
                    imWindow = childView;
                    break;
                }
            }
        }

        // If no child scores 0 or more, the previous choice stays, which is NO_POSITION if the row
        // was paused above.
        if (imWindow != null) {
            int newPlayPosition = layoutManager.getPosition(imWindow);
            // Switching rows pauses the old row but does not play the new one; playback starts
            // only when scrolling goes idle.
            if (newPlayPosition != playingPosition) {
                if (playingVideoItem != null) {
                    playingVideoItem.pause();
                    Logger.log("RecVideoHelper: pause pos " + playingPosition);
                }
                playingPosition = newPlayPosition;
                Logger.log("RecVideoHelper: new needPlay pos " + playingPosition);
            }
        }
    }

    public abstract boolean shouldPause(int rvTop, int rvBottom, int childViewTop, int childViewBottom);

    // 这里是去寻找最合适播放的，返回Window中的 offset， -1表示屏幕外，0表示最佳，大于0表示距离 最佳(0) 还有很远
    public abstract int computeOffset(int rvTop, int rvBottom, int childViewTop, int childViewBottom);


    public void playCurrentVideo() {
        Logger.log("yyyy:playCurVideo111：" + playingPosition);
        if (playingPosition == RecyclerView.NO_POSITION || recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The cast requires the view at this position to implement AutoPlayItem; a null view,
        // meaning the row is not laid out, skips playback.
        AutoPlayItem videoItem = (AutoPlayItem) layoutManager.findViewByPosition(playingPosition);
        if (videoItem != null) {
            videoItem.play();
            Logger.log("RecVideoHelper: play pos " + playingPosition);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        this.recyclerView = recyclerView;
        if (newState == RecyclerView.SCROLL_STATE_IDLE && autoPlayEnabled) {
            playCurrentVideo();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        this.recyclerView = recyclerView;

        updatePlayingItem(recyclerView);
    }
}
