/*
 * Wraps two legacy endpoints for the book feature. loadDetail posts a book id and, on success,
 * builds ProductInfo, DalteNixInfo and related models from the ent and ext sections of the reply
 * into one Detail that it hands to a Callback2; on failure it passes the error message instead.
 * reportShare posts a share record and, once the server accepts it, broadcasts an EventMessage on
 * the default EventDispatcher. Neither method returns a result directly; everything arrives
 * through callbacks after the request completes.
 */
package daltenix.api;

import app.http.client.HttpTask;
import app.net.ApiHost;
import app.daltenix.model.DifficultyInfo;
import app.daltenix.model.LevelInfo;
import app.daltenix.model.LockStatus;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;

import com.obvalia.image.MemberInfo;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;

import event.bus.core.EventDispatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api for learn picture book function
 * <p>
 * /ugc/daltenix/detail
 * /ugc/daltenix/share
 */

public class DalteNixApi {
    /**
     * Results reach the caller only through callback2, which is checked for null inside the
     * listener; with a null callback, a successful reply is not parsed at all.
     */
    public static void loadDetail(long bookId, Callback2 callback2) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("bookid", bookId);
            // The listener runs after the request finishes; success is read from
            // task.response.success, and the parsed payload sits under task.response.data.
            ApiHost.requestLegacy("/ugc/daltenix/detail", requestJson, new HttpTask.OnTaskFinishListener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    if (task.response.success) {
                        if (callback2 != null) {
                            // optJSONObject returns null when the key is missing or is not an
                            // object, so reading ent and ext here never throws.
                            JSONObject entJson = task.response.data.optJSONObject("ent");
                            JSONObject extJson = task.response.data.optJSONObject("ext");

                            ProductInfo productInfo = new ProductInfo();
                            productInfo.fromJson(entJson.optJSONObject("productinfo"));
                            DalteNixInfo bookInfo = new DalteNixInfo();
                            bookInfo.fromJson(entJson.optJSONObject("bookinfo"));
                            LevelInfo levelInfo = new LevelInfo();
                            levelInfo.fromJson(extJson.optJSONObject("levelinfo"));
                            bookInfo.setLevelInfo(levelInfo);
                            String payVipTips = extJson.optString("payviptips");
                            // Each ext flag is copied onto bookInfo through the setter named here;
                            // optBoolean yields false when a key is missing.
                            bookInfo.setRated(extJson.optBoolean("ispublish"));
                            bookInfo.setHighlighted(extJson.optBoolean("isread"));
                            bookInfo.setIgnored(extJson.optBoolean("isreadexplain"));
                            bookInfo.setRecommended(extJson.optBoolean("isbreakthrough"));
                            bookInfo.setHot(extJson.optBoolean("isopenbox"));
                            bookInfo.setPinned(extJson.optBoolean("isfinishbreakthrough"));
                            bookInfo.setPrompt(extJson.optString("breakthroughroute"));
                            DifficultyInfo difficultyInfo = new DifficultyInfo();
                            difficultyInfo.fromJson(extJson.optJSONObject("difficultyinfo"));
                            bookInfo.setDifficultyInfo(difficultyInfo);
                            bookInfo.setLockVisible(extJson.optBoolean("iscourseware"));
                            productInfo.setDalteNix(bookInfo);

                            // explainInfo is always created, so Detail.explain is never null. It
                            // is filled from JSON, linked to the same bookInfo and given a lock
                            // status only when ext holds an explaininfo object; otherwise bookInfo
                            // gets no lock status from this call.
                            ProductInfo explainInfo = new ProductInfo();
                            JSONObject explainJson = extJson.optJSONObject("explaininfo");
                            if (explainJson != null) {
                                explainInfo.fromJson(explainJson);
                                explainInfo.setDalteNix(bookInfo);
                                LockStatus lockStatus = new LockStatus();
                                lockStatus.fromJson(extJson.optJSONObject("lockinfo"));
                                bookInfo.setLockStatus(lockStatus);
                            }

                            // Both users start empty and stay that way when users is absent or
                            // holds no matching id.
                            MemberInfo productUser = new MemberInfo();
                            MemberInfo explainUser = new MemberInfo();

                            // Two separate passes look up the owner of the product and the owner
                            // of the explain entry, and each stops at the first entry whose id
                            // equals the uid. For example, with users [{id:5},{id:9}] and a
                            // product uid of 9, the first pass skips index 0 and parses index 1.
                            // Null array entries are skipped.
                            JSONArray userArray = extJson.optJSONArray("users");
                            if (userArray != null) {
                                int len = userArray.length();
                                for (int i = 0; i < len; ++i) {
                                    JSONObject eachJson = userArray.optJSONObject(i);
                                    if (eachJson != null && eachJson.optLong("id") == productInfo.getUid()) {
                                        productUser.parse(eachJson);
                                        break;
                                    }
                                }
                                for (int i = 0; i < len; ++i) {
                                    JSONObject eachJson = userArray.optJSONObject(i);
                                    if (eachJson != null && eachJson.optLong("id") == explainInfo.getUid()) {
                                        explainUser.parse(eachJson);
                                        break;
                                    }
                                }
                            }

                            productInfo.setUser(productUser);
                            explainInfo.setUser(explainUser);

                            // Unlike the other flags, showHelp falls back to true when ishelp is
                            // missing, while showShareBook falls back to false.
                            boolean showShareBook = extJson.optBoolean("isshowsharebook", false);
                            String vipText = extJson.optString("payviptext");
                            String vipUrl = extJson.optString("payviproute", "");
                            String vipImg = extJson.optString("payvipicon", "");
                            boolean ishelp = extJson.optBoolean("ishelp", true);
                            String vipUpgradeUrl =  extJson.optString("upgradeviproute","");
                            String vipWindow1 =  extJson.optString("pkgwindow1","");
                            String vipWindow2 =  extJson.optString("pkgwindow2","");

                            String exchangeUrl = extJson.optString("explainunlockroute");
                            String shareContent = extJson.optString("sharecontent");
                            String shareRewardText = extJson.optString("sharerewardtext");
                            String readRoute = extJson.optString("readrouter");
                            // Detail is filled field by field and delivered in a single onSuccess
                            // call, so the caller receives the product, the explain entry and the
                            // ext extras together.
                            Detail detail = new Detail();
                            detail.product = productInfo;
                            detail.explain = explainInfo;
                            detail.payVipTips = payVipTips;
                            detail.showShareBook = showShareBook;
                            detail.payVipText = vipText;
                            detail.payVipRoute = vipUrl;
                            detail.payVipIcon = vipImg;
                            detail.showHelp = ishelp;
                            detail.upgradeVipRoute=vipUpgradeUrl;
                            detail.pkgWindow1 =vipWindow1;
                            detail.pkgWindow2 =vipWindow2;
                            detail.explainUnlockRoute = exchangeUrl;
                            detail.shareContent = shareContent;
                            detail.shareRewardText = shareRewardText;
                            detail.readRoute = readRoute;
                            callback2.onSuccess(detail);
                        }
                    } else {
                        if (callback2 != null) {
                            // On failure only the response's error message reaches the caller;
                            // nothing from the data is parsed.
                            callback2.onFailure(task.response.getErrorMessage());
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Used as the tag of the event posted after a share report succeeds.
     */
    public enum ShareScene {
        BookShare
    }

    /**
     * Receives either the assembled Detail or the server's error message after loadDetail's
     * request finishes.
     */
    public interface Callback2 {
        void onSuccess(Detail detail);

        void onFailure(String message);
    }

    /**
     * Plain holder filled by loadDetail; product and explain are always set, and the remaining
     * fields hold whatever ext supplied or the fallbacks chosen there.
     */
    public static class Detail {
        public ProductInfo product;
        public ProductInfo explain;
        public String payVipTips;
        public boolean showShareBook;
        public String payVipText;
        public String payVipRoute;
        public String payVipIcon;
        public String upgradeVipRoute;
        public String pkgWindow1;
        public String pkgWindow2;
        public String explainUnlockRoute;
        public String shareContent;
        public String shareRewardText;
        public String readRoute;
        public boolean showHelp;
    }

    /**
     * A null book is logged and dropped before any request is made.
     */
    public void reportShare(DalteNixInfo bookInfo, int shareType) {
        if (null == bookInfo) {
            Logger.log("cannot report share start for no product");
            return;
        }
        JSONObject params = new JSONObject();
        long id = bookInfo.getBookId();
        try {
            params.put("bookid", id);
            params.put("sharetype", shareType);
            ApiHost.requestLegacy("/ugc/daltenix/share", params,
                    new HttpTask.OnTaskFinishListener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            // Only a successful reply triggers the broadcast; a failed report does
                            // nothing.
                            if (task.response.success) {
                                EventMessage eventMessage =
                                        new EventMessage(ShareScene.BookShare);
                                // The event carries a ProductRef whose ownerId is the book id,
                                // which lets listeners tell which book was shared.
                                DalteNixLearnPresenter.ProductRef ref
                                        = new DalteNixLearnPresenter.ProductRef();
                                ref.ownerId = bookInfo.getBookId();
                                eventMessage.setData(ref);
                                EventDispatcher.getDefault().post(eventMessage);
                            }
                        }
                    });
        } catch (JSONException e) {
            // The catch covers the params.put calls, so a failure there is logged and no request
            // is sent.
            Logger.log("json exception: " + e.getMessage());
        }
    }
}
