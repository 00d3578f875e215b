/*
 * Keeps the current play list, its album and the play position on top of PlaybackController.
 * playMode picks one of three ways to move through the list. Mode 0 steps in list order. Mode 1
 * stays on the same item unless next or previous is forced. Mode 2 walks a shuffled order. In mode
 * 2, playIndex is a position in playOrder and getCurrentIndex turns it back into a list index; in
 * the other modes it is the list index itself. Every change of item goes through reset and
 * refreshAfterChange, which play, preload upcoming items on Wi-Fi, save the position and post
 * kChangeCurrentPlay. List, album, mode and position are saved per user in two GBK JSON files and
 * reloaded when the session changes.
 */
package com.obvalia.daltenix.playlist.controller;


import de.greenrobot.event.EventBus;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.cydevex.web.PlayerStatus;
import cn.cydevex.web.WebUtils;

import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.daltenix.playlist.model.Album;
import com.obvalia.daltenix.playlist.model.PlayItem;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.FileUtils;
import com.obvalia.utils.Session;
import com.obvalia.utils.toast.ToastUtil;

import app.core.media.MediaCache;

import lib.core.book.R;
import app.http.client.NetworkUtils;
import app.analytics.ReportManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistPlayer extends PlaybackController implements
        Session.SessionListener {

    private static volatile PlaylistPlayer instance;
    /**
     * Listeners told of position changes; addListener skips duplicates.
     */
    private final ArrayList<PlayStateListener> listeners2 = new ArrayList();
    private ArrayList<PlayItem> playlist = new ArrayList();
    private Album album;
    private int playIndex = 0;
    /**
     * Shuffle permutation for mode 2, where playOrder[position] is a list index. It is not saved;
     * applyPlayMode rebuilds it after loading.
     */
    private int[] playOrder;
    private int playMode = 0;

    /**
     * Set again by play; reset and pause report the time elapsed since then.
     */
    private long startTime = System.currentTimeMillis();
    private Handler handler2 = new Handler(Looper.getMainLooper());
    private final PreloadManager preloader = PreloadManager.Companion.create(5);

    /**
     * Restores the saved list and position first. applyPlayMode(false) then rebuilds the unsaved
     * shuffle order without moving off the saved item.
     */
    private PlaylistPlayer(WebUtils webUtils) {
        super(webUtils);
        loadPersistedState();
        applyPlayMode(false);
        AppInstanceHolder.getInstance().getSession().registerListener(this);
    }

    public static PlaylistPlayer getInstance() {
        if (instance == null) {
            synchronized (PlaylistPlayer.class) {
                if (instance == null) {
                    instance = new PlaylistPlayer(WebUtils.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Both file paths end with the session's user id, so each user has separate saved state.
     */
    private String getModeFileKey() {
        return AppInstanceHolder.getInstance().getPathManager().getDataDir() + "idandmode" + AppInstanceHolder.getInstance().getSession().getUserId();
    }

    private String getPlaylistFileKey() {
        return AppInstanceHolder.getInstance().getPathManager().getDataDir() + "playlist" + AppInstanceHolder.getInstance().getSession().getUserId();
    }

    /**
     * Saves getCurrentIndex(), which is a list index even in shuffle mode, so the saved position
     * still names the same item after the order is reshuffled on load.
     */
    private void savePlayState() {
        JSONObject json = new JSONObject();

        try {
            json.put("playmode", this.playMode);
            json.put("playindex", this.getCurrentIndex());
        } catch (JSONException ignored) {
        }

        FileUtils.writeJson(json, new File(this.getModeFileKey()), "GBK");
    }

    /**
     * Writes every item plus the album. It is called after setPlaylist and from saveAll.
     */
    private void savePlaylist() {
        JSONObject json = new JSONObject();

        try {
            JSONArray array = new JSONArray();
            if (this.playlist != null) {
                Iterator<PlayItem> iterator = this.playlist.iterator();

                while (iterator.hasNext()) {
                    PlayItem item = iterator.next();
                    array.put(item.toJson());
                }
            }

            json.put("playlist", array);
            json.put("album", this.album.toJson());
        } catch (JSONException ignored) {
        }

        FileUtils.writeJson(json, new File(this.getPlaylistFileKey()), "GBK");
    }

    /**
     * Defaults are set first, so a missing or unreadable file leaves an empty list, a blank album,
     * mode 0 and index 0. The two files are read independently of each other.
     */
    private void loadPersistedState() {
        this.playlist.clear();
        this.album = new Album();
        this.playMode = 0;
        this.playIndex = 0;

        String fileKey;

        JSONObject json = FileUtils.readJson(new File(fileKey = this.getPlaylistFileKey()), "GBK");
        if (json != null) {
            this.readPlaylist(json);
        }


        JSONObject modeJson;
        modeJson = FileUtils.readJson(new File(fileKey = this.getModeFileKey()), "GBK");

        if (modeJson != null) {
            this.readPlayState(modeJson);
        }

    }

    private void readPlayState(JSONObject object) {
        this.playMode = object.optInt("playmode");
        this.playIndex = object.optInt("playindex");
    }

    /**
     * Appends items to the list that was just cleared. The album is replaced even when the JSON
     * has no album entry.
     */
    private void readPlaylist(JSONObject object) {
        JSONArray list = object.optJSONArray("playlist");
        if (list != null && list.length() > 0) {
            for (int i = 0; i < list.length(); ++i) {
                JSONObject info = list.optJSONObject(i);
                PlayItem item = new PlayItem();
                item.parse(info);
                this.playlist.add(item);
            }
        }

        JSONObject json = object.optJSONObject("album");
        this.album = new Album();
        album.fromJson(json);
    }

    /**
     * i is a position. In mode 2 it is looked up through playOrder; otherwise it is the list
     * index. Returns null only when the list is empty.
     */
    private PlayItem getItemAt(int i) {
        if (!this.hasPlaylist()) {
            return null;
        } else {
            return playMode == 2 ? playlist.get(playOrder[i]) : playlist.get(i);
        }
    }

    public PlayItem getCurrentItem() {
        PlayItem item = getItemAt(playIndex);
        // Never returns null: an empty list yields a blank PlayItem, so callers such as the
        // notification read title and cover without checks.
        return (item == null) ? new PlayItem() : item;
    }

    /**
     * Reports the milliseconds elapsed since the last play, narrowed to int, under "Ears_During".
     */
    private void reportListenDuration() {
        long duration = System
                .currentTimeMillis() - startTime;

        ReportManager.reportValue(AppContextHolder.getContext(), "Ears_During", (int) duration);
    }
    /**
     * Runs only on Wi-Fi and with a list. It gathers five URLs starting at the current position
     * and wrapping around. With three items and position 1, the positions are 1, 2, 0, 1, 2.
     */
    private void preloadUpcoming() {
        if (!NetworkUtils.isWifiConnected(AppContextHolder.getContext()) || !this.hasPlaylist()) {
            return;
        }
        cancelPreload();
        ArrayList<String> urls = new ArrayList<>();
        int index = playIndex;
        for (int i = 0; i < 5; i++) {
            PlayItem item = this.getItemAt(index);
            if (item != null) {
                urls.add(item.getAudioUrl());
                index++;
                index %= playlist.size();
            }
        }
        preloader.play(urls);
    }

    private void cancelPreload() {
        preloader.play(new ArrayList<>());
    }

    private void notifyListeners(boolean changed) {
        for (int i = 0; i < this.listeners2.size(); ++i) {
            this.listeners2.get(i).onPlayChanged(changed);
        }
    }

    /**
     * With fromBeginning or while active, it plays the current item's URL. Otherwise it rewinds to
     * 0 and sets state 0 without playing. Either way it preloads ahead, saves the position and
     * posts kChangeCurrentPlay, which PlayNotification uses to redraw.
     */
    private void refreshAfterChange(boolean fromBeginning) {
        if (fromBeginning || isActive()) {
            PlayItem item = getCurrentItem();
            play(AppContextHolder.getContext(), item.getAudioUrl());
        } else {
            seekTo(0.0F);
            setState(0);
        }

        preloadUpcoming();
        savePlayState();
        EventBus.getDefault().post(new EventMessage(PlayEvent.kChangeCurrentPlay));
    }

    /**
     * Takes a list index. In mode 2 it is converted to the matching position in playOrder before
     * being stored, and listeners are always told.
     */
    private void setPlayIndex(int i) {
        if (playMode == 2 && playOrder != null) {
            for (int j = 0; j < playOrder.length; ++j) {
                if (playOrder[j] == i) {
                    i = j;
                    break;
                }
            }
        }

        playIndex = i;
        notifyListeners(true);
    }

    /**
     * Does nothing on an empty list. With fromBeginning, mode 2 gets a full reshuffle and starts
     * at the first shuffled position: playOrder[0] is mapped back to position 0 by setPlayIndex.
     * Other modes start at item 0. Without fromBeginning, the current item is kept and only the
     * shuffle order is rebuilt.
     */
    private void applyPlayMode(boolean fromBeginning) {
        if (this.playlist != null && this.playlist.size() != 0) {
            int index;
            if (fromBeginning) {
                index = 0;
                if (this.playMode == 2) {
                    shuffleOrder(true);
                    index = this.playOrder[0];
                }

                this.setPlayIndex(index);
            } else {
                if (playMode == 2) {
                    shuffleOrder(false);
                }

                setPlayIndex(playIndex);
            }
        }
    }

    /**
     * Swaps each slot with a random one. Example without fromBeginning: four items and playIndex
     * 2. Every swap touching slot 2 is skipped, so playOrder[2] stays 2 and position 2 still names
     * list item 2. applyPlayMode(false) and togglePlayMode rely on this to keep the same item
     * current.
     */
    private void shuffleOrder(boolean fromBeginning) {
        this.playOrder = new int[this.playlist.size()];

        int index;
        for (index = 0; index < this.playOrder.length; ++index) {
            this.playOrder[index] = index;
        }

        for (index = 0; index < this.playOrder.length; ++index) {
            int rand = (int) ((double) this.playOrder.length * Math.random());
            // keep the current item in place unless the order starts over
            if (fromBeginning || index != this.playIndex && rand != this.playIndex) {
                int order = this.playOrder[index];
                this.playOrder[index] = this.playOrder[rand];
                this.playOrder[rand] = order;
            }
        }
    }

    public String getAlbumTitle() {
        return album != null ? album.getTitle() : "";
    }

    /**
     * Converts the position back to a list index. In mode 2 with no order built yet, it returns 0.
     */
    public int getCurrentIndex() {
        if (playMode == 2) {
            if (playOrder != null && playOrder.length != 0) {
                return playOrder[playIndex];
            } else {
                return 0;
            }
        } else {
            return playIndex;
        }
    }

    /**
     * Returns the live list field itself, so changes to it affect the player.
     */
    public ArrayList<PlayItem> getPlaylist() {
        return playlist;
    }

    public int getPlayMode() {
        return this.playMode;
    }

    public boolean hasPlaylist() {
        return this.playlist != null && this.playlist.size() > 0;
    }

    /**
     * Expects a non-empty list. In mode 1, an unforced call keeps playIndex, so the same item
     * restarts from the beginning. Otherwise the position advances and wraps to 0 after the last
     * one.
     */
    public void playNext(boolean force) {
        if (force || playMode != 1) {
            playIndex = (playIndex + 1) % playlist.size();
        }

        this.notifyListeners(true);
        reset();
        refreshAfterChange(true);
    }

    /**
     * Mirror of playNext: from position 0 it wraps to the last position.
     */
    public void playPrevious(boolean force) {
        if (force || playMode != 1) {
            if (playIndex != 0) {
                playIndex -= 1;
            } else {
                playIndex = playlist.size() - 1;
            }
        }

        notifyListeners(true);
        reset();
        refreshAfterChange(true);
    }

    public void addListener(PlayStateListener listener) {
        if (!listeners2.contains(listener)) {
            listeners2.add(listener);
        }

    }

    /**
     * Takes a list index and, in mode 2, maps it to its shuffle position as setPlayIndex does. If
     * that position is already current, nothing happens and the item is not restarted.
     */
    public void playAt(int index) {
        if (playMode == 2 && playOrder != null) {
            for (int i = 0; i < playOrder.length; ++i) {
                if (playOrder[i] == index) {
                    index = i;
                    break;
                }
            }
        }

        if (playIndex != index) {
            playIndex = index;
            notifyListeners(true);
            reset();
            refreshAfterChange(true);
        }
    }

    /**
     * Keeps the given list object itself, starts it from the beginning under the current mode, and
     * then saves it. A null or empty list changes nothing, shows a toast and returns false. The
     * toast differs when album is the very Album.getPlayListAlbum() instance.
     */
    public boolean setPlaylist(Album album, ArrayList<PlayItem> items) {
        if (items != null && items.size() != 0) {
            this.album = album;
            playlist = items;
            applyPlayMode(true);
            reset();
            refreshAfterChange(true);
            savePlaylist();
            return true;
        } else {
            if (album == Album.getPlayListAlbum()) {
                ToastUtil.showLong(R.string.player_collect_list_err);
            } else {
                ToastUtil.showLong(R.string.player_play_list_err);
            }

            return false;
        }
    }

    public void removeListener(PlayStateListener listener) {
        listeners2.remove(listener);
    }

    public void saveAll() {
        savePlaylist();
        savePlayState();
    }

    @Override
    public void reset() {
        // After the base reset, this also stops preloading and reports the listen time.
        super.reset();
        cancelPreload();
        reportListenDuration();
    }

    @Override
    public void pause() {
        super.pause();
        reportListenDuration();
    }

    @Override
    public void play(Context context, String url) {
        super.play(context, url);
        startTime = System.currentTimeMillis();
    }

    /**
     * A new user means different save files, so state is reloaded and the shuffle order rebuilt.
     */
    @Override
    public void onSessionChanged() {
        loadPersistedState();
        applyPlayMode(false);
    }

    /**
     * Forwards every state to PlayStatusNotifier. The rest runs only with a non-empty list. State
     * 4 moves on with an unforced playNext, and state 5 goes to playNextPlayable. An active player
     * enables the notification, and kChangeCurrentPlay is posted.
     */
    @Override
    public void onStatusChanged(PlayerStatus status) {
        super.onStatusChanged(status);
        PlayStatusNotifier.getInstance().notifyStatus(getState());
        if (this.playlist != null && this.playlist.size() != 0) {
            if (this.getState() == 4) {
                // Posted to the main looper. The state is checked again when the task runs, so a
                // state change in between skips the move.
                this.handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        if (PlaylistPlayer.this.getState() == 4) {
                            PlaylistPlayer.this.playNext(false);
                        }

                    }
                });
            } else if (this.getState() == 5) {
                this.playNextPlayable();
            }

            if (this.isActive()) {
                PlayNotification.getInstance().setNotifyEnabled(true);
            }

            EventBus.getDefault().post(new EventMessage(PlayEvent.kChangeCurrentPlay));
        }
    }

    /**
     * True if the audio of at least one item is in MediaCache.
     */
    private boolean hasCachedItem() {
        Iterator<PlayItem> iterator = this.playlist.iterator();

        PlayItem item;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            item = iterator.next();
        } while (!MediaCache.getInstance().isCached(item.getAudioUrl()));

        return true;
    }

    /**
     * When offline with something cached, it scans up to list-size positions from the current one,
     * wrapping, and plays the first cached item. The position is turned back into a list index for
     * playAt, which maps it again in mode 2. Example: five items, position 3, only position 0
     * cached; it checks 3, 4, then 0 and plays position 0. With nothing cached it shows a
     * network-error toast and resets. When online it simply calls playNext(false).
     */
    private void playNextPlayable() {
        if (!NetworkUtils.isNetworkConnected(AppContextHolder.getContext())) {
            if (this.hasCachedItem()) {
                int index = this.playIndex;

                for (int i = 0; ; ++i) {
                    if (i >= this.playlist.size()) {
                        index = -1;
                        break;
                    }
                    PlayItem item = this.getItemAt(index);
                    if (item != null) {
                        if (MediaCache.getInstance().isCached(item.getAudioUrl())) {
                            break;
                        }

                        ++index;
                        index %= this.playlist.size();
                    }
                }

                if (index != -1) {
                    this.playAt(this.playMode == 2 ? this.playOrder[index] : index);
                } else {
                    ToastUtil.showShort(R.string.read_network_error);
                    this.reset();
                }
            } else {
                ToastUtil.showShort(R.string.read_network_error);
                this.reset();
            }
        } else {
            this.playNext(false);
        }

    }

    /**
     * Toggles base playback for the current item's URL.
     */
    public void prepareCurrent() {
        PlayItem item = getCurrentItem();
        this.togglePlay(AppContextHolder.getContext(), item.getAudioUrl());
    }

    public long getAlbumId() {
        return album != null ? album.getAlbumId() : 0;
    }
    /**
     * Cycles through modes 0, 1, 2 and back to 0. Leaving mode 2 first turns playIndex into a list
     * index, so the same item stays current. Entering mode 2 builds an order that keeps that item
     * in place. Listeners get false because the item did not change, and only the state file is
     * saved.
     */
    public void togglePlayMode() {
        if (this.playMode == 0) {
            this.playMode = 1;
        } else if (this.playMode == 1) {
            this.playMode = 2;
        } else if (this.playMode == 2) {
            this.playIndex = this.getCurrentIndex();
            this.playMode = 0;
        }

        if (this.playMode == 2) {
            this.shuffleOrder(false);
        }

        this.notifyListeners(false);
        this.savePlayState();
    }

    public interface PlayStateListener {
        void onPlayChanged(boolean changed);
    }

    public enum PlayEvent {
        kChangeCurrentPlay,
        kPreparingState,
        kPlayingState,
        kPlayListLoaded
    }
}
