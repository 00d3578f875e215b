/*
 * Keeps one process-wide album video list that serves as a play queue. start seeds it with videos
 * already on hand, loadList fetches the next page and reports a copy of the whole list to a
 * callback, and reset cancels and drops it. A loading flag blocks overlapping fetches until the
 * registered listener fires. The private subclass changes paging by mode: mode 0 sends the seed
 * count as the offset once, and mode 1 drops fetched videos that match a seeded tv id.
 */
package com.alvevel.phonics.productaudioplay.video;

import app.base.data.list.BaseList.ShellPaperDetailCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListManager {
    private boolean loading;
    private CachedVideoList cache;

    /**
     * The holder class is initialised on first use, so the single instance is created lazily and
     * thread-safely by class loading.
     */
    public static VideoListManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final VideoListManager instance = new VideoListManager();
    }

    public void reset() {
        if (cache != null) {
            cache.cancelQuery();
        }
        cache = null;
        loading = false;
    }

    public ArrayList<TvVideo> getList() {
        if (cache == null) {
            return new ArrayList<>();
        }
        return cache.copyItems();
    }

    public void start(long albumId, final ArrayList<TvVideo> items, int mode) {
        reset();
        cache = new CachedVideoList(albumId, items, mode);
    }

    public void loadList(final LoadCallback callback) {
        if (cache == null) {
            if (null != callback) {
                // With no list started, the callback at once gets an empty list and hasMore false.
                callback.onLoaded(getList(), false);
            }
            return;
        }

        if (loading) {
            return;
        }

        // A fresh listener is registered on every call; it reports only on success, but clears
        // loading either way, and it checks cache because reset may have dropped it.
        cache.registerQueryListener(new ShellPaperDetailCallback() {
            @Override
            public void onResult(boolean success, boolean noMore, String message) {
                if (success && cache != null) {
                    callback.onLoaded(getList(), cache.hasMore());
                }
                loading = false;
            }
        });
        // Unlock status is reloaded with each page so the list's observer can clear flags when all
        // TV is unlocked.
        cache.unlockStatus.loadUnlockStatus();
        cache.fetchNext();

        loading = true;
    }

    public interface LoadCallback {
        void onLoaded(final ArrayList<TvVideo> items, boolean hasMore);
    }

    private static class CachedVideoList extends AlbumVideoList {
        private int initialCount;
        private int mode;

        public CachedVideoList(long albumId, final ArrayList<TvVideo> items, int mode) {
            super(albumId);
            this.items.addAll(items);
            // The seeded videos are added first, so getItem(i) for i below initialCount returns
            // exactly the seeds.
            this.initialCount = items.size();
            this.mode = mode;
        }

        /**
         * Asks for the page after the items held now. A list that was only seeded has no "more"
         * flag from the server yet, so the flag is set first.
         */
        void fetchNext() {
            mHasMore = true;
            queryMore();
        }

        @Override
        public ArrayList<TvVideo> copyItems() {
            ArrayList<TvVideo> videos = new ArrayList<>();
            videos.addAll(items);
            return videos;
        }

        @Override
        protected TvVideo parseItem(JSONObject jsonObject) {
            TvVideo video = super.parseItem(jsonObject);

            // Example: seeds with tv ids 5 and 7 and a fetched page of 7 and 9 give null for 7 and
            // keep 9.
            if (mode == 1) {
                for (int i = 0; i < initialCount; i++) {
                    if (video.getTvId() == getItem(i).getTvId()) {
                        return null;
                    }
                }
            }

            return video;
        }

        @Override
        protected void addParams(JSONObject params) throws JSONException {
            super.addParams(params);

            // Example: 10 seeded videos in mode 0 send offset 10 on the first request only;
            // initialCount then becomes 0, so later requests send no offset.
            if (mode == 0 && initialCount > 0) {
                params.put("offset", initialCount);
                initialCount = 0;
            }
        }
    }
}
