/*
 * Lists play records in two modes: the no-argument constructor lists the user's playlist, and the
 * album constructor lists one album's songs and adds "albumid" to the request. parseExtra indexes
 * the response's side tables (product audios, books, products with their raw JSON, users, levels,
 * songs, albums) by id, and parseItem joins each PlayRecord against them. A record whose song,
 * product audio or product cannot be found becomes a null item. getItems turns the parsed records
 * into PlayItems, and removeItem drops one record and notifies listeners.
 */
package com.obvalia.daltenix.playlist.controller;

import android.util.SparseArray;

import androidx.collection.LongSparseArray;

import app.net.BaseRequest;
import app.daltenix.model.AudioInfo;
import app.daltenix.model.LevelInfo;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;
import com.obvalia.image.MemberInfo;
import com.obvalia.daltenix.playlist.model.Album;
import com.obvalia.daltenix.playlist.model.AudioItem;
import com.obvalia.daltenix.playlist.model.PlayItem;
import com.obvalia.daltenix.playlist.model.PlayRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistListRequest extends BaseRequest<PlayRecord> {
    /**
     * The lookup tables are filled without being cleared, so ids from earlier pages stay available
     * and a repeated id replaces the earlier entry.
     */
    private final LongSparseArray<AudioInfo> productAudios = new LongSparseArray<>();
    private final LongSparseArray<DalteNixInfo> books = new LongSparseArray<>();
    private final LongSparseArray<ProductInfo> products = new LongSparseArray<>();
    /**
     * The raw product JSON is kept so parseItem can build a separate ProductInfo for each record
     * instead of sharing the indexed one.
     */
    private final LongSparseArray<JSONObject> productObjs = new LongSparseArray<>();
    private final LongSparseArray<MemberInfo> users = new LongSparseArray<>();
    /**
     * Keyed by level number, not by id, because books refer to their level by that number.
     */
    private final SparseArray<LevelInfo> levels = new SparseArray<>();
    private final LongSparseArray<AudioItem> songs = new LongSparseArray<>();
    private final LongSparseArray<Album> albums = new LongSparseArray<>();

    private final int listType;//0 歌单列表，1 全部歌曲列表
    private final long albumId;
    /**
     * Filled only in playlist mode; in album mode it stays 0.
     */
    private int collectCount;

    public PlaylistListRequest() {
        this.listType = 0;
        this.albumId = 0;
    }

    public PlaylistListRequest(long albumId) {
        listType = 1;
        this.albumId = albumId;
    }

    @Override
    protected void parseExtra(JSONObject jsonObject) {
        JSONArray productAudioArray = jsonObject.optJSONArray("productaudios");
        if (productAudioArray != null && productAudioArray.length() > 0) {
            for (int i = 0, size = productAudioArray.length(); i < size; i++) {
                JSONObject audiosObj = productAudioArray.optJSONObject(i);
                if (audiosObj != null) {
                    AudioInfo audioInfo= new AudioInfo();
                    audioInfo.parse(audiosObj);
                    productAudios.put(audioInfo.getAudioId(), audioInfo);
                }
            }
        }

        JSONArray booksArray = jsonObject.optJSONArray("books");
        if (booksArray != null && booksArray.length() > 0) {
            for (int i = 0, size = booksArray.length(); i < size; i++) {
                JSONObject bookObj = booksArray.optJSONObject(i);
                if (bookObj != null) {
                    DalteNixInfo bookInfo = new DalteNixInfo();
                    bookInfo.parse(bookObj);
                    books.put(bookInfo.getBookId(), bookInfo);
                }
            }
        }

        JSONArray productArray = jsonObject.optJSONArray("products");
        if (productArray != null && productArray.length() > 0) {
            for (int i = 0, size = productArray.length(); i < size; i++) {
                JSONObject productObj = productArray.optJSONObject(i);
                if (productObj != null) {
                    ProductInfo productInfo = new ProductInfo();
                    productInfo.parse(productObj);
                    products.put(productInfo.getProductId(), productInfo);
                    productObjs.put(productInfo.getProductId(), productObj);
                }
            }
        }

        JSONArray userArray = jsonObject.optJSONArray("users");
        if (userArray != null && userArray.length() > 0) {
            for (int i = 0, size = userArray.length(); i < size; i++) {
                JSONObject userObj = userArray.optJSONObject(i);
                if (userObj != null) {
                    MemberInfo user = new MemberInfo();
                    user.parse(userObj);
                    users.put(user.id(), user);
                }
            }
        }

        JSONArray levelArray = jsonObject.optJSONArray("levels");
        if (levelArray != null && levelArray.length() > 0) {
            for (int i = 0, size = levelArray.length(); i < size; i++) {
                JSONObject levelObj = levelArray.optJSONObject(i);
                if (levelObj != null) {
                    LevelInfo level = new LevelInfo();
                    level.parse(levelObj);
                    levels.put(level.getLevel(), level);
                }
            }
        }
        JSONArray songArray = jsonObject.optJSONArray("songs");
        if (songArray != null && songArray.length() > 0) {
            // Songs and albums are filled the same way as the tables above: objects that are not
            // JSON are skipped, and each entry is keyed by its own audio id or album id.
            for (int i = 0; i < songArray.length(); i++) {
                JSONObject songObj = songArray.optJSONObject(i);
                if (songObj != null) {
                    AudioItem song = new AudioItem();
                    song.parseJson(songObj);
                    songs.put(song.getAudioId(), song);
                }
            }
        }
        JSONArray albumArray = jsonObject.optJSONArray("albums");
        if (albumArray != null && albumArray.length() > 0) {
            for (int i = 0; i < albumArray.length(); i++) {
                JSONObject albumObj = albumArray.optJSONObject(i);
                if (albumObj != null) {
                    Album album = new Album();
                    album.fromJson(albumObj);
                    albums.put(album.getAlbumId(), album);
                }
            }
        }
    }

    @Override
    protected void afterParse(JSONObject jsonObject) {
        if (listType == 0) {
            collectCount = jsonObject.optInt("colleccount");
        }

    }

    @Override
    protected String getPath() {
        // The path follows the constructor used: the user's playlist list for mode 0, the
        // single-album song list for mode 1.
        if (listType == 0) {
            return "/ugc/daltenix/playlist/uid/list";
        }
        return "/ugc/album/single/list";
    }

    public int getCollectCount() {
        return collectCount;
    }

    public long getAlbumId() {
      return albumId;
    }

    /**
     * For example, a record with audio type 1 and audio id 42 needs songs[42]; without it the item
     * is null, and with it that song gets the album cover. Any other audio type goes through
     * productAudios, then products by the audio's product id, and is dropped if either is missing.
     */
    @Override
    protected PlayRecord parseItem(JSONObject jsonObject) {
        PlayRecord record = new PlayRecord();
        record.parseJson(jsonObject);
        long albumId = record.getAlbumId();
        Album album = albums.get(albumId);
        // An album id not found on the response falls back to the shared playlist album, so album
        // is never null below.
        if (album == null) {
            album = Album.getPlayListAlbum();
        }
        record.setAlbum(album);
        if (record.getAudioType() == 1) {
            AudioItem audioItem = songs.get(record.getAudioId());
            if (audioItem == null) {
                return null;
            }
            // This changes the AudioItem stored in songs, so a song referenced by several records
            // keeps the cover of the last one parsed.
            audioItem.setCover(album.getCover());
            record.setAudio(audioItem);
        } else {
            AudioInfo audioInfo = productAudios.get(record.getAudioId());
            if (audioInfo == null) {
                return null;
            }
            ProductInfo productInfo = products.get(audioInfo.getProductId());
            if (productInfo == null) {
                return null;
            }
            // The indexed product only proves it exists; a fresh copy is parsed here because
            // setAudio would otherwise change the shared instance.
            productInfo = new ProductInfo();
            productInfo.parse(productObjs.get(audioInfo.getProductId()));
            productInfo.setAudio(audioInfo);
            DalteNixInfo bookInfo = books.get(productInfo.getBookId());
            if (bookInfo != null) {
                // levels.get returns null for an unknown level, and the book, which is shared
                // through books, is changed in place.
                bookInfo.setLevelInfo(levels.get(bookInfo.getLevel()));
                productInfo.setDalteNix(bookInfo);
            } else {
                // A placeholder book with an empty LevelInfo keeps the product's book and level
                // non-null when the book is absent.
                DalteNixInfo tmp = new DalteNixInfo();
                LevelInfo levelInfo = new LevelInfo();
                tmp.setLevelInfo(levelInfo);
                productInfo.setDalteNix(tmp);
            }

            // An unknown uid leaves the user null.
            productInfo.setUser(users.get(productInfo.getUid()));
            record.setAudio(productInfo);
        }
        return record;
    }

    /**
     * The match uses PlayRecord's equals, and listeners are notified even when nothing was
     * removed.
     */
    public void removeItem(PlayRecord record) {
        mItems.remove(record);
        notifyListUpdate();
    }

    /**
     * Builds a new list on each call, so changes to it do not affect the parsed records.
     */
    public ArrayList<PlayItem> getItems() {
        ArrayList<PlayItem> playItems = new ArrayList<>();
        for (int i = 0; i < itemCount(); i++) {
            playItems.add(itemAt(i).toPlayItem());
        }
        return playItems;
    }

    @Override
    protected void handleCate(JSONObject jsonObject) {
        super.handleCate(jsonObject);
        // In album mode the album id goes into the request; a JSONException here is ignored and
        // the request is sent without it.
        if (listType == 1) {
            try {
                jsonObject.put("albumid", albumId);
            } catch (JSONException e) {
                //ignore
            }
        }
    }
}
