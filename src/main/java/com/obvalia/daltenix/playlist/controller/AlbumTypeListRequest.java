/*
 * Fetches one page of albums of a given album type, sending the type and a fixed version of 1 with
 * the base parameters. On the first page only, it reads a collect count and a collect picture from
 * the response's extra data; afterParse then uses those stored values to put a cover entry at the
 * head of the items, except for type 2. Each item object is parsed into a new Album.
 */
package com.obvalia.daltenix.playlist.controller;

import app.net.BaseRequest;
import com.obvalia.daltenix.playlist.model.Album;
import com.obvalia.daltenix.playlist.model.CollectPicture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlbumTypeListRequest extends BaseRequest<Album> {

    private int collectCount;

    @NotNull
    private CollectPicture collectPicture = new CollectPicture();

    public final int getAlbumType() {
        return albumType;
    }

    private int albumType;

    public AlbumTypeListRequest(int albumType) {
        this.albumType = albumType;
    }

    @Override
    protected void parseExtra(@Nullable JSONObject jsonObject) {
        // Load-more pages keep the collect values read from the first page.
        if (isLoadMore()) {
            return;
        }
        collectCount = jsonObject != null ? jsonObject.optInt("collectcount") : 0;
        // An empty JSONObject stands in when the payload or its "collectpicture" key is missing,
        // so parseJson is never handed null.
        collectPicture.parseJson(jsonObject != null ? jsonObject.optJSONObject("collectpicture")!= null ? jsonObject.optJSONObject("collectpicture") : new JSONObject() : new JSONObject());
    }

    @Override
    protected void afterParse(@Nullable JSONObject jsonObject) {
        if (isLoadMore()) {
            return;
        }
        // Type 2 lists get no leading cover entry; for every other type it sits at index 0, ahead
        // of the parsed albums.
        if (albumType != 2) {
            mItems.add(0, Album.withCover(collectCount, collectPicture));
        }
    }

    @Nullable
    @Override
    protected Album parseItem(@Nullable JSONObject jsonObject) {
        Album album = null;
        if (jsonObject != null) {
          album = new Album();
            album.fromJson(jsonObject);
        }
        return album;
    }

    @Override
    protected void fillParams(@Nullable JSONObject jsonObject) throws JSONException {
        super.fillParams(jsonObject);
        if (jsonObject != null) {
            jsonObject.put("albumtype", albumType);
        }
        if (jsonObject != null) {
            jsonObject.put("version", 1);
        }
    }

    @NotNull
    @Override
    protected String getPath() {
        return "/ugc/album/albumtype/list";
    }


}
