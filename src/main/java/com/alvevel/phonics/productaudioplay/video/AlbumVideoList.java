/*
 * Pages through one album's videos from the server, sending the album id with each request, and
 * sets each video's unlocked flag from the response's lockforme object by its tv id. The
 * unlock-status view model is observed from construction on. Whenever it reports all TV unlocked,
 * every item's flag is cleared and another page is requested, and the clear is repeated after each
 * finished request. Parsing the response extras also keeps the first album entry for its title and
 * passes the mini-program id and path to the share helper.
 */
package com.alvevel.phonics.productaudioplay.video;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.net.BaseRequest;

import com.alvevel.phonics.gsonparsemodel.UnlockStatus;
import com.alvevel.phonics.share2.ShareHelper;
import com.alvevel.phonics.unlock.UnlockStatusViewModel;
import com.obvalia.daltenix.playlist.model.Album;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumVideoList extends BaseRequest<TvVideo> {
    private long albumId;
    private Album album = new Album();
    private JSONObject lockForMe = new JSONObject();

    public UnlockStatusViewModel unlockStatus = new UnlockStatusViewModel();

    public AlbumVideoList(long albumId) {
        this.albumId = albumId;

        // observeForever binds the observer to no lifecycle owner, so it runs on every status
        // change for as long as the view model keeps it.
        unlockStatus.getUnlockStatus().observeForever(new Observer<UnlockStatus>() {
            @Override
            public void onChanged(@Nullable UnlockStatus unlockStatus) {
                if (null != unlockStatus && unlockStatus.getUnlockAllTV()) {
                    clearUnlocked();
                    loadMore();
                }
            }
        });
    }

    private void clearUnlocked() {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setUnlocked(false);
        }
    }

    @Override
    protected void onRequestFinished(boolean success, String tip) {

        // Repeated on every finished request because a newly parsed page takes its flags from
        // lockforme and could carry true values again.
        if (unlockStatus.getUnlockStatus().getValue() != null && unlockStatus.getUnlockStatus().getValue().getUnlockAllTV()) {
            clearUnlocked();
        }

        super.onRequestFinished(success, tip);
    }

    @Override
    protected void parseExtra(JSONObject jsonObject) {
        super.parseExtra(jsonObject);
        JSONArray array = jsonObject.optJSONArray("albums");
        if (array != null && array.length() > 0) {
            album.fromJson(array.optJSONObject(0));
        }

        // A missing lockforme falls back to an empty object, so parseItem never reads from null
        // and every flag defaults to false.
        lockForMe = jsonObject.optJSONObject("lockforme");
        if (lockForMe == null) {
            lockForMe = new JSONObject();
        }

        ShareHelper.getInstance().setMiniProgramId(jsonObject.optString("mpid"));
        ShareHelper.getInstance().setMiniProgramPath(jsonObject.optString("mppath"));
    }

    @Override
    protected void afterParse(JSONObject jsonObject) {
        super.afterParse(jsonObject);

    }

    @Override
    protected String getPath() {
        return "/wechat/wechatcourse/album/single/list";
    }

    public long getAlbumId() {
        return albumId;
    }

    /**
     * Gives a new list holding the same item objects: callers may reorder or trim it freely, but
     * flag changes on an item show in both lists.
     */
    public ArrayList<TvVideo> copyItems() {
        ArrayList<TvVideo> videos = new ArrayList<>();
        videos.addAll(items);
        return videos;
    }

    public String getAlbumName() {
        return album.getTitle();
    }

    @Override
    protected TvVideo parseItem(JSONObject jsonObject) {

        TvVideo ret = new TvVideo();
        ret.fillFromJson(jsonObject);

        // lockforme keys are tv ids as strings. For example, tvId 42 reads lockforme["42"], and an
        // absent key gives false.
        ret.setUnlocked(lockForMe.optBoolean(String.valueOf(ret.getTvId()), false));

        return ret;
    }

    /**
     * Clears the flag only on the first item whose tv id matches; later duplicates keep theirs,
     * and an unknown id changes nothing.
     */
    public void unlockItem(long id) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getTvId() == id) {
                getItem(i).setUnlocked(false);
                break;
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Unlock status is reloaded after the refresh starts; if it reports all TV unlocked, the
        // observer clears the flags and calls loadMore.
        unlockStatus.loadUnlockStatus();
    }

    @Override
    public void loadMore() {
        super.loadMore();
    }

    @Override
    protected void addParams(JSONObject params) throws JSONException {
        super.addParams(params);
        // Every request carries the album id given at construction, added after the superclass
        // parameters.
        params.put("albumid", albumId);
    }
}
