/*
 * Loads recommended albums as list items. From the same response it also builds a map from album
 * id to that album's videos out of the tv array, flagging each video from the lock object by its
 * tv id. The adapter reads the map through getVideosOf to fill each album row. unlockVideo and
 * unlockAllVideos clear flags in place on the mapped videos, and setVideoMap replaces the whole
 * map.
 */
package com.alvevel.phonics.productaudioplay.video;

import androidx.collection.LongSparseArray;

import app.net.BaseRequest;

import com.alvevel.phonics.share2.ShareHelper;
import com.obvalia.daltenix.playlist.model.Album;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendVideoList extends BaseRequest<Album> {
    private LongSparseArray<ArrayList<TvVideo>> videoMap = new LongSparseArray<>();

    @Override
    public void parseExtra(JSONObject jsonObject) {
        super.parseExtra(jsonObject);
        if (jsonObject == null) {
            return;
        }
        // Here the lock object sits under "lock", not "lockforme" as in the album list; a missing
        // one becomes empty, so every flag defaults to false.
        JSONObject lockForMe = jsonObject.optJSONObject("lock");
        if (lockForMe == null) {
            lockForMe = new JSONObject();
        }

        JSONArray array = jsonObject.optJSONArray("tv");

        if (null != array) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonAlbum = array.optJSONObject(i);
                if (jsonAlbum == null) {
                    continue;
                }
                // An entry without an id maps to 0 through optLong, and a later entry with the
                // same id replaces the earlier list.
                long albumId = jsonAlbum.optLong("id");
                JSONArray tvs = jsonAlbum.optJSONArray("tvs");

                if (tvs != null) {
                    ArrayList<TvVideo> list = new ArrayList<>();
                    for (int j = 0; j < tvs.length(); j++) {
                        TvVideo item = new TvVideo();
                        // A null element in tvs still adds a video, because fillFromJson returns
                        // early and leaves the defaults, tv id 0 included.
                        item.fillFromJson(tvs.optJSONObject(j));
                        item.setUnlocked(lockForMe.optBoolean(String.valueOf(item.getTvId())));
                        list.add(item);
                    }

                    // Entries are only added or replaced, never removed, so albums from earlier
                    // responses stay in the map.
                    videoMap.put(albumId, list);
                }
            }
        }

        ShareHelper.getInstance().setMiniProgramId(jsonObject.optString("mpid"));
        ShareHelper.getInstance().setMiniProgramPath(jsonObject.optString("mppath"));
    }

    @Override
    protected String getPath() {
        return "/wechat/wechatcourse/album/tv/recommend/get";
    }

    @Override
    public void onItemAdded(Album item) {
        super.onItemAdded(item);
    }

    public LongSparseArray<ArrayList<TvVideo>> getAlbumVideos() {
        return videoMap;
    }
    public LongSparseArray<ArrayList<TvVideo>> getVideoSparseMap(){
        return videoMap;
    }

    public ArrayList<TvVideo> getVideosOf(long albumId) {
        ArrayList<TvVideo> videos = videoMap.get(albumId);
        if (null == videos) {
            // An unknown album gets a fresh empty list, so callers never see null; a found list is
            // the stored one, so edits to it reach the map.
            return new ArrayList<>();
        }
        return videos;
    }

    @Override
    public Album parseItem(JSONObject jsonObject) {
        Album album = new Album();
        album.fromJson(jsonObject);
        return album;
    }

    public void setVideoMap(LongSparseArray<ArrayList<TvVideo>> videoMap) {
        this.videoMap = videoMap;
    }

    public void unlockVideo(long tvId) {
        for (int i = 0; i < videoMap.size(); i++) {
            long key = videoMap.keyAt(i);
            ArrayList<TvVideo> videos = videoMap.get(key);
            // The one-element array carries the found result out of the inner loop, so the search
            // stops at the first match across all albums.
            final boolean[] res = {false};
            for (final TvVideo video : videos) {
                if (video.getTvId() == tvId) {
                    video.setUnlocked(false);
                    res[0] = true;
                    break;
                }
            }

            if (res[0]) break;
        }
    }

    public void unlockAllVideos() {
        for (int i = 0; i < videoMap.size(); i++) {
            long key = videoMap.keyAt(i);
            ArrayList<TvVideo> videos = videoMap.get(key);
            if (null == videos) {
                continue;
            }

            for (TvVideo item : videos) {
                item.setUnlocked(false);
            }
        }
    }
}
