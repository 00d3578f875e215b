/*
 * Sends favourite and play-list changes to the server: marking one audio as collected or not,
 * adding or removing a product from the play list, deleting one play entry, and clearing the whole
 * list. Each call builds a JSON body and sends it through ApiHost. On success it posts a
 * CollectEvent.kCollectChange message on the default EventBus and reports to the optional
 * callback. On failure only the callback hears of it, with the server's error message. Callbacks
 * may be null.
 */
package com.obvalia.daltenix.playlist.controller;


import de.greenrobot.event.EventBus;
import com.obvalia.daltenix.playlist.model.Album;
import com.obvalia.utils.EventMessage;

import app.net.ApiHost;
import app.daltenix.model.ProductInfo;
import app.http.client.HttpManager;
import app.http.client.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayInfoApi {

    /**
     * Sets or clears the collected mark of one audio. The state field is 0 when collect is true
     * and 10 otherwise. albumid is sent only when albumId differs from the id of
     * Album.getPlayListAlbum(). If building the body throws JSONException, nothing is sent and the
     * callback is never called.
     */
    public static void collectAudio(long audioId, long albumId, int audioType, final boolean collect, final CollectCallback callback) {
        JSONObject values = new JSONObject();
        try {
            values.put("audioid", audioId);
            values.put("audiotype", audioType);
            if (albumId != Album.getPlayListAlbum().getAlbumId()) {
                values.put("albumid", albumId);
            }
            values.put("state", collect ? 0 : 10);

            ApiHost.requestLegacy("/ugc/daltenix/audioinfo/collect/set", values, new HttpTask.OnTaskFinishListener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    HttpManager.HttpResult response = task.response;
                    // The change event is posted first, then the callback gets back the collect
                    // flag the caller passed in.
                    if (response.success) {
                        EventBus.getDefault().post(new EventMessage(CollectEvent.kCollectChange));
                        if (callback != null) {
                            callback.onSuccess(collect);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(response.getErrorMessage());
                        }
                    }
                }
            });
        } catch (JSONException e) {

        }
    }

    /**
     * The add flag picks the endpoint: add to the play list when true, remove by product id
     * otherwise. Unlike the other calls, this one goes through ApiHost.request with the caller's
     * tag. A JSONException while building the body skips both the request and the callback.
     */
    public static void updatePlayInfo(Object tag, final ProductInfo product, final boolean add, final CollectCallback callback) {
        JSONObject values = new JSONObject();
        try {
            values.put("productid", product.getProductId());
            values.put("producttype", product.getProductType());

            ApiHost.request(tag, add ? "/ugc/daltenix/playlist/playinfo/add" : "/ugc/daltenix/playlist/playinfo/productid/delete", values, new HttpTask.OnTaskFinishListener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    HttpManager.HttpResult response = task.response;
                    if (response.success) {
                        // The local in-play-list flag changes only after the server accepts. The
                        // product is attached as event data, so receivers can tell which product
                        // changed.
                        product.setInPlayList(add);
                        de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();
                        EventMessage msg = new EventMessage(CollectEvent.kCollectChange);
                        msg.setData(product);
                        bus.post(msg);
                        if (callback != null) {
                            callback.onSuccess(add);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(response.getErrorMessage());
                        }
                    }
                }
            });
        } catch (JSONException e) {

        }
    }

    /**
     * Sends an empty JSON body. Here the callback runs before the change event is posted, the
     * reverse of the two methods above.
     */
    public static void clearPlayList(final PlayInfoCallback callback) {

        ApiHost.requestLegacy("/ugc/daltenix/playlist/playinfo/clear", new JSONObject(), new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpManager.HttpResult response = task.response;
                if (response.success) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    EventBus.getDefault().post(new EventMessage(CollectEvent.kCollectChange));
                } else {
                    if (callback != null) {
                        callback.onFailure(response.getErrorMessage());
                    }
                }
            }
        });
    }


    /**
     * Removes one entry by its play id. A failure to build the body does not stop the request; it
     * is sent with whatever the body holds.
     */
    public static void deletePlayInfo(long playId, final PlayInfoCallback callback) {
        JSONObject values = new JSONObject();

        try {
            values.put("playid", playId);
        } catch (Exception e) {
        }

        ApiHost.requestLegacy("/ugc/daltenix/playlist/playinfo/delete", values, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpManager.HttpResult response = task.response;
                if (response.success) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    EventBus.getDefault().post(new EventMessage(CollectEvent.kCollectChange));
                } else {
                    if (callback != null) {
                        callback.onFailure(response.getErrorMessage());
                    }
                }
            }
        });
    }

    /**
     * The single event type, posted after every successful change made here.
     */
    public enum CollectEvent {kCollectChange}

    /**
     * Result of collectAudio and updatePlayInfo. onSuccess receives the flag the caller passed in
     * (collect or add), not a value read back from the server.
     */
    public interface CollectCallback {

        void onSuccess(boolean collect);

        void onFailure(String errMsg);
    }

    /**
     * Result of clearPlayList and deletePlayInfo, which have no flag to report.
     */
    public interface PlayInfoCallback {

        void onSuccess();

        void onFailure(String errMsg);
    }
}
