package app.daltenix.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.client.HttpTask;
import app.net.ApiHost;

/**
 * Likes and unlikes readings on the server (/ugc/daltenix/product/like, action 0 like, 1 unlike).
 * After a success the product's own like flag and count follow, then the callback runs; after a
 * failure nothing changes and the callback gets the server's message.
 */
public class LikeManager {

    public interface LikeCallback {
        void onSuccess();

        void onError(String msg);
    }

    private static final String LIKE_PATH = "/ugc/daltenix/product/like";
    private static final LikeManager instance = new LikeManager();

    private LikeManager() {
    }

    public static LikeManager getInstance() {
        return instance;
    }

    public void like(ProductInfo product, LikeCallback callback) {
        send(product, 0, callback);
    }

    public void unlike(ProductInfo product, LikeCallback callback) {
        send(product, 1, callback);
    }

    private void send(final ProductInfo product, final int action, final LikeCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("action", action);
            params.put("productid", product.getProductId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHost.requestLegacy(LIKE_PATH, params, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.response.success) {
                    if (action == 0 && !product.isLiked()) {
                        product.setLiked(true);
                        product.setLikeCount(product.getLikeCount() + 1);
                    } else if (action == 1 && product.isLiked()) {
                        product.setLiked(false);
                        product.setLikeCount(Math.max(0, product.getLikeCount() - 1));
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (callback != null) {
                    callback.onError(task.response.getErrorMessage());
                }
            }
        });
    }
}
