/*
 * Sends like and unlike requests for products to the server, updates the product's like state and
 * count once a request succeeds, then tells the caller and every registered listener. One shared
 * instance holds the listener list, so components showing the same product can stay in step.
 */
package com.obvalia.daltenix.base.model;

import http.HttpModels;
import http.HttpResponse;

import com.alvevel.business.server.ServerRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DalteNixProductLikeManager {
    public interface OnProductLikeChangedListener {
        void onProductLikeChanged(long productId, boolean isLike);
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and the JVM's class
     * initialisation ensures it is created once.
     */
    private static class SingleInstance {
        private static final DalteNixProductLikeManager sInstance = new DalteNixProductLikeManager();

        static DalteNixProductLikeManager getSharedInstance() {
            return sInstance;
        }
    }

    public interface OnRequestCallBack {
        void onSuccess();

        void onFailed(String content);
    }

    private final static String LIKE_PRODUCT_SUFFIX = "/ugc/daltenix/product/like";

    /**
     * Plain ArrayList: a listener added twice is notified twice, and unregistering removes one
     * copy. Listeners must not register or unregister during notification, because the for-each
     * loop would then throw ConcurrentModificationException.
     */
    private final ArrayList<OnProductLikeChangedListener> mProductLikeChangedListeners;

    private DalteNixProductLikeManager() {
        mProductLikeChangedListeners = new ArrayList<>();
    }

    public static DalteNixProductLikeManager getInstance() {
        return DalteNixProductLikeManager.SingleInstance.getSharedInstance();
    }

    public void like(DalteNixProduct product, OnRequestCallBack callBack) {
        likeAction(product, 0, callBack);
    }

    public void unLike(DalteNixProduct product, OnRequestCallBack callBack) {
        likeAction(product, 1, callBack);
    }

    public void registerOnProductLikeChangedListener(OnProductLikeChangedListener listener) {
        mProductLikeChangedListeners.add(listener);
    }

    public void unRegisterOnProductLikeChangedListener(OnProductLikeChangedListener listener) {
        mProductLikeChangedListeners.remove(listener);
    }

    private void notifyProductLikeChanged(long productId, boolean isLike) {
        for (OnProductLikeChangedListener listener : mProductLikeChangedListeners) {
            listener.onProductLikeChanged(productId, isLike);
        }
    }

    // action: 0 = like, 1 = unlike
    private void likeAction(final DalteNixProduct product, final int action, final OnRequestCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", action);
            jsonObject.put("productid", product.getProcutId());
        } catch (JSONException exception) {

        }

        ServerRequest.post(LIKE_PRODUCT_SUFFIX, jsonObject, new HttpResponse.TaskListener() {
            @Override
            public void onTaskFinish(HttpResponse response) {
                HttpModels.HttpResult httpResult = response.result;
                // On success the local state flips only if it differs from the request, so liking
                // an already liked product leaves the count as it is. Example: with 5 likes and
                // not liked, a successful like gives 6 and liked. onSuccess and the listeners run
                // either way, the callback first.
                if (httpResult.succeeded) {
                    if (product.isLiked() && action == 1) {
                        product.setLikeCount(product.getLikeCount() - 1);
                        product.setIsLiked(false);
                    } else if (!product.isLiked() && action == 0) {
                        product.setLikeCount(product.getLikeCount() + 1);
                        product.setIsLiked(true);
                    }

                    if (null != callBack) {
                        callBack.onSuccess();
                    }

                    notifyProductLikeChanged(product.getProcutId(), product.isLiked());
                } else {
                    if (null != callBack) {
                        callBack.onFailed(httpResult.errorMessage());
                    }
                }
            }
        });
    }
}
