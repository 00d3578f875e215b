/*
 * Wraps a DalteNixPageList for one learning session and relays its events to an outer listener. It
 * also sends the legacy HTTP calls that report activity on the session's product. A start method
 * builds a new list, registers this presenter as its listener and refreshes it. The list's
 * onRefresh and onEmpty are passed to the outer callback, and onEmpty is held back until the first
 * page picture has been preloaded. The report, publish, score and submit calls post JSON through
 * ApiHost.requestLegacy; on success they post an EventMessage carrying a ProductRef to the default
 * EventBus, call a result callback, or both. The getters and most reports read the list held in
 * game, so a start method has to run first.
 */
package daltenix.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvalia.daltenix.learn.ui.common.model.DalteNixPageList;
import com.obvalia.daltenix.learn.ui.common.model.PageItem;
import com.obvalia.daltenix.learn.ui.common.model.ShareInfo2;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;

import app.http.client.HttpManager;
import app.http.client.HttpTask;
import app.image.ImageService;
import app.ids.StringIds;
import app.model.ModelParser;
import app.model.user.IdRange;
import app.net.ApiHost;
import app.daltenix.model.ProductInfo;
import com.alvevel.business.app.AppInstanceHolder;
import app.core.route.RouteParams;
import de.greenrobot.event.EventBus;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class DalteNixLearnPresenter implements DalteNixPageList.PageListListener {
    /**
     * Current page list, replaced by every start method and null until one of them runs.
     */
    private DalteNixPageList game;
    /**
     * Set true by reportListenFinish once it passes the in-flight guard; nothing in this class
     * resets it.
     */
    private boolean listenFinished = false;
    /**
     * Guards reportListenFinish against overlapping requests. It is cleared on a missing product
     * or a failed response and left set after a success.
     */
    private boolean listenReporting = false;
    /**
     * Outcome of the latest publishProduct response: true on success, false on failure.
     */
    private boolean publishSucceeded = false;
    /**
     * imageLoaded and startNotified together order the relayed events: onEmpty from the list is
     * passed on only after the first page picture has loaded, whichever of the two arrives first.
     */
    private boolean imageLoaded = false;
    private boolean startNotified = false;
    /**
     * Outer listener for relayed page-list events; when it is null, events are dropped.
     */
    private DalteNixPageList.PageListListener callback;
    private Context context;

    public DalteNixLearnPresenter(Context context) {
        // Keeps the application context so the presenter holds no Activity; it is used only to
        // look up the network error string.
        this.context = context.getApplicationContext();
    }

    public void startLearnRange(long bookId, int startPage, int endPage) {
        // The three start methods differ only in the first constructor argument and the page
        // range. Each resets both ordering flags so the previous session's image state cannot
        // release onEmpty early, and each calls setListener before refresh so no event is missed.
        game = new DalteNixPageList(2, bookId, startPage, endPage);
        imageLoaded = false;
        startNotified = false;
        game.setListener(this);
        game.refresh();
    }

    public void startLearnMode(long bookId, int page) {
        // Learn mode passes 0 as the start page and page as the end page.
        game = new DalteNixPageList(1, bookId, 0, page);
        imageLoaded = false;
        startNotified = false;
        game.setListener(this);
        game.refresh();
    }

    public void startLearnTypeThree(long bookId, int page) {
        // Same as startLearnMode except for the first constructor argument.
        game = new DalteNixPageList(3, bookId, 0, page);
        imageLoaded = false;
        startNotified = false;
        game.setListener(this);
        game.refresh();
    }

    /**
     * Returns the list's read-page-enabled flag.
     */
    public boolean isFinished() {
        return game.isReadPageEnabled();
    }

    /**
     * Returns the list's VIP flag.
     */
    public boolean isReadyToStart() {
        return game.isVip();
    }

    public int getPageCount() {
        return game.getServerPageCn();
    }

    public String getCurrentPageText() {
        return game.getRoute();
    }

    /**
     * Returns the list's ability value, which submitAbilityScore overwrites after a successful
     * score upload.
     */
    public int getCurrentPageIndex() {
        return game.getAbility();
    }

    /**
     * Delegates to itemAt; onRefresh treats a null item at position 0 as an empty list.
     */
    public PageItem getPage(int position) {
        return game.itemAt(position);
    }

    public int getPageTotal() {
        return game.itemCount();
    }

    public ProductInfo getCurrentProduct() {
        return game.getProductInfo();
    }

    @NotNull
    public DalteNixPageList getLearnGame() {
        return game;
    }

    public void setCallback(DalteNixPageList.PageListListener callback) {
        this.callback = callback;
    }

    public void clearPageSelection() {
        // Writing -1 as the read page count clears the selection.
        game.setReadPageCn(-1);
    }

    // Forwarded only once the first page image has been loaded.
    @Override
    public void onEmpty() {
        // The flag is recorded even when the event is not forwarded, so the image callback in
        // onRefresh can deliver onEmpty later. For example, an onEmpty that arrives while the
        // picture is still loading is relayed right after the relayed onRefresh.
        startNotified = true;
        if (imageLoaded && callback != null) {
            callback.onEmpty();
        }
    }

    @Override
    public void onPageListError(String text) {
        if (callback != null) {
            callback.onPageListError(text);
        }
    }

    @Override
    public void onRefresh() {
        // A null first item is reported as an error, and no image is requested.
        PageItem page = game.itemAt(0);
        if (page == null) {
            onPageListError("empty pages !");
            return;
        }

        // Preload the first page picture before reporting the list as ready.
        AppInstanceHolder.get().getImageLoader().preload(page.getPictureUrl(), new ImageService.LoadCallback() {
            @Override
            public void onComplete(boolean success, Bitmap bitmap, String info) {
                // On success, onRefresh is relayed before imageLoaded is set, and then any onEmpty
                // that arrived earlier is relayed, so the callback sees onRefresh first. A failed
                // load becomes onPageListError with the localized network error text.
                if (success) {
                    if (callback != null) {
                        callback.onRefresh();
                    }
                    imageLoaded = true;
                    if (startNotified && callback != null) {
                        callback.onEmpty();
                    }
                } else {
                    onPageListError(context.getString(StringIds.read_network_error));
                }
            }
        });
    }

    /**
     * Static, so it needs no session: it posts the product id and share type. Only a successful
     * response posts a ProductShare event naming the product's book and id. A null product is
     * logged and nothing is sent; a JSONException while building the body is logged and no request
     * is made.
     */
    public static void reportShare(final ProductInfo product, int type) {
        if (product == null) {
            Logger.error("cannot report share start for no product");
            return;
        }

        JSONObject get = new JSONObject();
        long validProductId = product.getProductId();
        try {
            get.put("productid", validProductId);
            get.put("sharetype", type);
            ApiHost.requestLegacy("/ugc/daltenix/product/share", get, new HttpTask.OnTaskFinishListener() {
                @Override
                public void onTaskFinish(HttpTask httpTask) {
                    if (httpTask.response.success) {
                        EventMessage message = new EventMessage(ProductEventType.ProductShare);
                        ProductRef bookRef = new ProductRef();
                        bookRef.ownerId = product.getBookId();
                        bookRef.productId = product.getProductId();
                        message.setData(bookRef);
                        EventBus.getDefault().post(message);
                    }
                }
            });
        } catch (JSONException e) {
            Logger.error("json exception: " + e.getMessage());
        }
    }

    /**
     * Reads the product from the current list and sends its id, with recommendLocation under
     * producttype and a fixed version of 1; a successful response posts a ProductPlay event.
     */
    public void reportPlayStart(int recommendLocation) {
        final ProductInfo product = game.getProductInfo();
        if (product == null) {
            Logger.error("cannot report listen start for no product");
            return;
        }

        JSONObject post = new JSONObject();
        long validProductId = product.getProductId();
        try {
            post.put("productid", validProductId);
            post.put("producttype", recommendLocation);
            post.put("version", 1);
            ApiHost.requestLegacy("/ugc/daltenix/product/play", post, new HttpTask.OnTaskFinishListener() {
                @Override
                public void onTaskFinish(HttpTask httpTask) {
                    if (httpTask.response.success) {
                        EventMessage message = new EventMessage(ProductEventType.ProductPlay);
                        // The product is read again from game when the response arrives, so the
                        // event reflects the list at that moment, not the product captured above.
                        ProductInfo product = game.getProductInfo();
                        ProductRef bookRef = new ProductRef();
                        bookRef.ownerId = product.getBookId();
                        bookRef.productId = product.getProductId();
                        message.setData(bookRef);
                        EventBus.getDefault().post(message);
                    }
                }
            });
        } catch (JSONException e) {
            Logger.error("json exception: " + e.getMessage());
        }
    }

    public void setListenReporting(boolean reporting) {
        this.listenReporting = reporting;
    }

    public boolean isListenReporting() {
        return listenReporting;
    }

    public boolean isListenFinished() {
        return listenFinished;
    }

    /**
     * A call made while listenReporting is true returns at once. On success the callback gets the
     * product's ref and the study bonus, and listenReporting stays true, so later calls are
     * ignored until setListenReporting(false). On a failed response the flag is cleared so the
     * report can be retried.
     */
    public void reportListenFinish(final ListenReportCallback callback, int type, int readType, long prType) {
        if (listenReporting) {
            return;
        }
        listenReporting = true;
        listenFinished = true;

        final ProductInfo product = game.getProductInfo();
        if (product == null) {
            Logger.error("cannot report listen finish for no product");
            listenReporting = false;
            return;
        }

        JSONObject post = new JSONObject();
        long validProductId = product.getProductId();
        try {
            // Body keys: productid, recommendlocation from type, readType, and scene from prType.
            post.put("productid", product.getProductId());
            post.put("recommendlocation", type);
            post.put("readType", readType);
            post.put("scene", prType);

            ApiHost.requestLegacy("/ugc/daltenix/product/read/set", post, new HttpTask.OnTaskFinishListener() {
                @Override
                public void onTaskFinish(HttpTask httpTask) {
                    if (httpTask.response.success) {
                        final ProductRef bookRef = new ProductRef();
                        bookRef.ownerId = product.getBookId();
                        bookRef.productId = product.getProductId();
                        // Starts from parser.create(), so the callback gets a bonus object even
                        // when ext or ext.learninfo is missing from the response.
                        ModelParser<IdRange> parser = new ModelParser<>("/profile/study_info");
                        IdRange studyBonus = parser.create();
                        JSONObject ext = httpTask.response.data.optJSONObject("ext");
                        if (ext != null) {
                            JSONObject studyBonusJson = ext.optJSONObject("learninfo");
                            if (studyBonusJson != null) {
                                studyBonus = parser.parse(studyBonusJson);
                            }
                        }

                        if (callback != null) {
                            callback.onListenReported(bookRef, studyBonus);
                        }
                    } else {
                        listenReporting = false;
                    }
                }
            });
        } catch (JSONException e) {
            Logger.error("json exception: " + e.getMessage());
        }
    }

    public ProductInfo getLearnProduct() {
        return this.game.getOfficialProductInfo();
    }

    /**
     * Asks the server whether the product's recording is complete. A ProductRecordFinish event for
     * the given bookId and productId is posted for every response, successful or not, before any
     * callback runs.
     */
    public void checkProductComplete(final long bookId, final long productId, final RecordFinishCallback callback) {
        RouteParams params = new RouteParams();
        params.putLong("productid", productId);
        ApiHost.requestLegacy("/ugc/daltenix/product/complete/check", params.toJson(),
                new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask httpTask) {
                        EventMessage message = new EventMessage(ProductEventType.ProductRecordFinish);
                        ProductRef bookRef = new ProductRef();
                        bookRef.ownerId = bookId;
                        bookRef.productId = productId;
                        message.setData(bookRef);
                        EventBus.getDefault().post(message);
                        if (httpTask.response.success) {
                            if (callback != null) {
                                JSONObject ext = httpTask.response.data.optJSONObject("ext");
                                JSONObject ent = httpTask.response.data.optJSONObject("ent");
                                // On success, the current list's product takes its score and rank
                                // from ent.info when both that object and the product exist.
                                // onRecordFinished is called only when ext is present, so a
                                // success without ext reaches no callback.
                                final ProductInfo product = game.getProductInfo();
                                if (ent != null) {
                                    JSONObject jsonProduct = ent.optJSONObject("info");
                                    ProductInfo productInfo = new ProductInfo();
                                    if (jsonProduct != null && product != null) {
                                        productInfo.fromJson(jsonProduct);
                                        product.setScore(productInfo.getScore());
                                        product.setRank(productInfo.getRank());
                                    }
                                }
                                if (ext != null) {
                                    JSONObject bonusJson = ext.optJSONObject("learninfo");
                                    IdRange bookBonus = new ModelParser<IdRange>("/profile/study_info").parse(bonusJson);
                                    if (product != null) {
                                        product.setComment(ext.optString("text"));
                                    }
                                    ShareInfo2 shareInfo2 = new ShareInfo2();
                                    shareInfo2.parseJson(ext);
                                    // Page count and duration come from the undopagenum and
                                    // undopageid fields of ent and fall back to 0 when ent is
                                    // absent.
                                    int pageCount = ent != null ? ent.optInt("undopagenum") : 0;
                                    long recommendLocation = ent != null ? ent.optLong("undopageid") : 0L;
                                    shareInfo2.setPageCount(pageCount);
                                    shareInfo2.setDuration(recommendLocation);
                                    callback.onRecordFinished(bookBonus, shareInfo2);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onRecordFailed(httpTask.response.getErrorMessage());
                            }
                        }
                    }
                });
    }

    public boolean isPublished() {
        return publishSucceeded;
    }

    /**
     * Shorthand for publishProduct with scene and limitRecording both set to 0.
     */
    public void publishWithReason(long productId, long recommendLocation, long type, PublishCallback callback) {
        publishProduct(productId, recommendLocation, type, 0, 0, callback);
    }

    /**
     * Posts an empty body. On success the callback runs first, and then a TaskSubmitSuccess event
     * is posted for the current list's product.
     */
    public void submitTask(final TaskSubmitCallback callback) {
        JSONObject postData = new JSONObject();
        try {
            ApiHost.requestLegacy("/ugc/daltenix/task/submit", postData, new HttpTask.OnTaskFinishListener() {
                @Override
                public void onTaskFinish(HttpTask httpTask) {
                    if (httpTask.response.success) {
                        if (callback != null) {
                            callback.onTaskSubmitted();
                        }
                        EventMessage message = new EventMessage(ProductEventType.TaskSubmitSuccess);
                        ProductRef bookRef = new ProductRef();
                        ProductInfo product = game.getProductInfo();
                        bookRef.ownerId = product.getBookId();
                        bookRef.productId = product.getProductId();
                        message.setData(bookRef);
                        EventBus.getDefault().post(message);
                    } else {
                        if (callback != null) {
                            callback.onTaskSubmitFailed(httpTask.response.getErrorMessage());
                        }
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Sends the current product's id and the ability. Only a successful response stores ability in
     * the list, so getCurrentPageIndex keeps the old value after a failure. Exceptions while
     * building or sending are caught, and no callback runs.
     */
    public void submitAbilityScore(final int ability, final ScoreCallback callback) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("productid", this.game.getProductInfo().getProductId());
            postData.put("ability", ability);
            ApiHost.requestLegacy("/ugc/daltenix/product/ability/score/set", postData, new HttpTask.OnTaskFinishListener() {
                @Override
                public void onTaskFinish(HttpTask httpTask) {
                    HttpManager.HttpResult result = httpTask.response;
                    if (result.success) {
                        game.setAbility(ability);
                        if (callback != null) {
                            callback.onScoreSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onScoreFailed(result.getErrorMessage());
                        }
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * The body maps recommendLocation to scene, scene to timestamp and limitRecording to
     * recommendlocation. reason is publish_perusal for any nonzero type and empty for 0.
     */
    public void publishProduct(final long productId, final long recommendLocation, final long type, long scene, long limitRecording, final PublishCallback callback) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("scene", recommendLocation);
            postData.put("productid", productId);
            String reason = "";
            if (type != 0) {
                reason = "publish_perusal";
            }
            postData.put("reason", reason);
            postData.put("timestamp", scene);
            postData.put("recommendlocation", limitRecording);

            ApiHost.requestLegacy("/ugc/daltenix/product/publish", postData, new HttpTask.OnTaskFinishListener() {
                @Override
                public void onTaskFinish(HttpTask httpTask) {
                    HttpManager.HttpResult result = httpTask.response;
                    if (result.success) {
                        EventMessage message = new EventMessage(ProductEventType.ProductPublishFinish);
                        ProductInfo product = game.getProductInfo();
                        ProductRef bookRef = new ProductRef();
                        // ownerId falls back to 0 when the list has no product.
                        bookRef.ownerId = product != null ? product.getBookId() : 0L;
                        bookRef.productId = productId;
                        message.setData(bookRef);
                        EventBus.getDefault().post(message);
                        // Set before the callback runs, so isPublished already returns true inside
                        // onPublished.
                        publishSucceeded = true;
                        ModelParser<IdRange> parser = new ModelParser<>("/profile/study_info");
                        IdRange studyBonus = parser.create();
                        JSONObject ext = result.data.optJSONObject("ext");
                        if (ext != null) {
                            JSONObject studyBonusJson = ext.optJSONObject("learninfo");
                            if (studyBonusJson != null) {
                                studyBonus = parser.parse(studyBonusJson);
                            }
                        }

                        String tips = "";
                        JSONObject ent = result.data.optJSONObject("ent");
                        if (ent != null) {
                            JSONObject jsonProduct = ent.optJSONObject("info");
                            ProductInfo productInfo = new ProductInfo();
                            productInfo.fromJson(jsonProduct);
                            // The score and rank from ent.info are copied only when the list's
                            // product is the one just published, so publishing another product
                            // leaves the current one unchanged. tips comes from ent.readtips and
                            // stays empty without ent.
                            if (product != null && product.getProductId() == productId) {
                                product.setScore(productInfo.getScore());
                                product.setRank(productInfo.getRank());
                            }
                            tips = ent.optString("readtips");
                        }

                        if (callback != null) {
                            callback.onPublished(studyBonus, tips);
                        }
                    } else {
                        if (callback != null) {
                            callback.onPublishFailed(result.getErrorMessage());
                        }
                        publishSucceeded = false;
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Kinds of EventMessage; this class posts TaskSubmitSuccess, ProductPublishFinish,
     * ProductPlay, ProductShare and ProductRecordFinish.
     */
    public enum ProductEventType {
        TaskSubmitSuccess,
        ProductPublishFinish,
        ProductPlay,
        ProductListenFinish,
        ProductShare,
        GetStudyInfoSuccess,
        ProductDeleteFinish,
        ProductRecordFinish,
        DaltenixUnlock
    }

    /**
     * Event payload naming a product and the book that owns it; ownerId is 0 when publishProduct
     * had no current product.
     */
    public static class ProductRef {
        public long productId;
        public long ownerId;
    }

    /**
     * Receives only a successful listen report; a failed response calls nothing.
     */
    public interface ListenReportCallback {
        void onListenReported(ProductRef productRef, IdRange studyBonus);
    }

    /**
     * onRecordFinished comes only for successful responses that carry an ext object;
     * onRecordFailed gets the server's error message.
     */
    public interface RecordFinishCallback {
        void onRecordFinished(IdRange bonus, ShareInfo2 shareInfo2);
        void onRecordFailed(String tips);
    }

    public interface PublishCallback {
        void onPublished(IdRange bonus, String tips);
        void onPublishFailed(String tips);
    }

    public interface ScoreCallback {
        void onScoreSuccess();
        void onScoreFailed(String tips);
    }

    public interface TaskSubmitCallback {
        void onTaskSubmitted();
        void onTaskSubmitFailed(String tips);
    }
}
