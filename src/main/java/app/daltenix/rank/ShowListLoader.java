/*
 * Loads the show list one period at a time, appending each page's products and period info and
 * merging the level, user, book and follow tables from the ext block. load asks for the period
 * just before the last one loaded, or 0 when nothing is loaded, and hasMore turns false once the
 * last loaded period is 1. The instance only adds to its state and never clears it, so starting
 * over takes a new instance. setFollowing lets callers change a follow flag without reloading.
 */
package app.daltenix.rank;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import androidx.collection.LongSparseArray;

import app.http.client.HttpTask;
import app.net.ApiHost;
import app.daltenix.model.LevelInfo;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;

import com.obvalia.image.MemberInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowListLoader {

    /**
     * Products from every loaded page in arrival order; getProducts hands out this same list.
     */
    private List<ProductInfo> products = new ArrayList<>();
    /**
     * One PeriodInfo per page whose response had an info object; its count says how many products
     * that page appended.
     */
    private List<PeriodInfo> periods = new ArrayList<>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Long, DalteNixInfo> books = new HashMap<>();
    /**
     * Levels are keyed by int level and users by the JSON id field, both filled from ext; getLevel
     * returns null for an unknown level, while getUser substitutes an empty member.
     */
    private final SparseArray<LevelInfo> levels = new SparseArray<>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Long, MemberInfo> users = new HashMap<>();
    /**
     * Follow flags per uid; a uid that has never been seen reads as false in isFollowing.
     */
    private LongSparseArray<Boolean> follows = new LongSparseArray<>();

    /**
     * Returns 0 when no period is loaded, and both load and hasMore treat 0 as nothing loaded yet.
     */
    private long getLastPeriod() {
        if (periods != null && periods.size() != 0) {
            return periods.get(periods.size() - 1).getPeriod();
        } else {
            return 0;
        }
    }

    public LevelInfo getLevel(int level) {
        return levels.get(level);
    }

    public MemberInfo getUser(long uid) {
        MemberInfo memberInfo = users.get(uid);
        // Unknown uids get a new empty MemberInfo so callers never see null; the placeholder is
        // not stored.
        if (memberInfo == null) {
            memberInfo = new MemberInfo();
        }
        return memberInfo;
    }

    public HashMap<Long, DalteNixInfo> getBooks() {
        return books;
    }

    public List<ProductInfo> getProducts() {
        return products;
    }

    public List<PeriodInfo> getPeriods() {
        return periods;
    }

    // Period 1 is the last one
    public boolean hasMore() {
        // Before any load, the last period is 0, so this is true; after pages for periods 3, 2 and
        // 1 it turns false.
        return getLastPeriod() != 1;
    }

    public boolean isFollowing(long uid) {
        return follows.get(uid, false);
    }

    public interface ShowListCallback {
        void onLoadComplete();

        void onError(String error);
    }

    public void load(ShowListCallback callback) {

        JSONObject jsonObject = new JSONObject();
        // Any exception while building or sending the request is swallowed, and then no callback
        // runs.
        try {
            // Example: if the last page was period 5 the request asks for 4; a page whose response
            // lacked info adds no period, so the next call asks for the same period again.
            long lastPeriod = getLastPeriod();
            // Request the period before the last loaded one, or the latest when nothing is loaded
            jsonObject.put("period", lastPeriod != 0 ? lastPeriod - 1 : 0);
            ApiHost.requestLegacy("/ugc/daltenix/product/show/list", jsonObject, new HttpTask.OnTaskFinishListener() {
                @Override
                public void onTaskFinish(HttpTask pTask) {
                    if (pTask.response.success) {
                        JSONObject ent = pTask.response.data.optJSONObject("ent");
                        if (ent != null) {
                            JSONArray items = ent.optJSONArray("items");
                            // Counts only non-null item objects, so it equals the number of
                            // products this page appended.
                            int count = 0;
                            for (int i = 0; items != null && i < items.length(); i++) {
                                JSONObject object = items.optJSONObject(i);
                                if (object != null) {
                                    count++;
                                    ProductInfo productInfo = new ProductInfo();
                                    productInfo.fromJson(object);
                                    products.add(productInfo);
                                }
                            }
                            JSONObject info = ent.optJSONObject("info");
                            // The PeriodInfo is kept only when info is present; without it, the
                            // page's products are still appended.
                            PeriodInfo periodInfo = new PeriodInfo();
                            if (info != null) {
                                periodInfo.parse(info);
                                periodInfo.setCount(count);
                                periods.add(periodInfo);
                            }
                        }

                        JSONObject ext = pTask.response.data.optJSONObject("ext");
                        if (ext != null) {
                            JSONArray levels = ext.optJSONArray("levels");
                            for (int i = 0; levels != null && i < levels.length(); i++) {
                                JSONObject object = levels.optJSONObject(i);
                                if (object != null) {
                                    LevelInfo levelInfo = new LevelInfo();
                                    levelInfo.fromJson(object);
                                    // Keys come from the raw JSON fields, level here, id for users
                                    // and bookid for books, not from the parsed models.
                                    ShowListLoader.this.levels.put(object.optInt("level"), levelInfo);
                                }
                            }

                            JSONArray users = ext.optJSONArray("users");
                            for (int i = 0; users != null && i < users.length(); i++) {
                                JSONObject object = users.optJSONObject(i);
                                if (object != null) {
                                    MemberInfo memberInfo = new MemberInfo();
                                    memberInfo.parse(object);
                                    ShowListLoader.this.users.put(object.optLong("id"), memberInfo);
                                }
                            }

                            JSONArray books = ext.optJSONArray("books");
                            for (int i = 0; books != null && i < books.length(); i++) {
                                JSONObject object = books.optJSONObject(i);
                                if (object != null) {
                                    DalteNixInfo dalteNixInfo = new DalteNixInfo();
                                    dalteNixInfo.fromJson(object);
                                    ShowListLoader.this.books.put(object.optLong("bookid"), dalteNixInfo);
                                }
                            }

                            JSONArray follows = ext.optJSONArray("follows");
                            for (int i = 0; follows != null && i < follows.length(); i++) {
                                JSONObject object = follows.optJSONObject(i);
                                if (object != null) {
                                    long uid = object.optLong("uid");
                                    boolean isfollow = object.optBoolean("isfollow");
                                    // A later page's flag for the same uid replaces the earlier
                                    // one.
                                    ShowListLoader.this.follows.put(uid, isfollow);
                                }
                            }
                        }
                        // onLoadComplete fires on any successful response, even when ent and ext
                        // are both missing and nothing was added.
                        if (callback != null) {
                            callback.onLoadComplete();
                        }
                    } else {
                        if (callback != null) {
                            // On failure, the response's error message is passed on and nothing is
                            // appended.
                            callback.onError(pTask.response.getErrorMessage());
                        }
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    public void setFollowing(long uid, boolean isFollowing) {
        // Changes only the local table; no request is sent from here.
        follows.put(uid, isFollowing);
    }
}
