/*
 * Loads a paged rank list where each item is a RankEntry naming a user and a product, and keeps
 * side tables keyed by id so callers can resolve those ids. parseExtra fills the user, level,
 * product, book and VIP tables from each response, parseRootInfo rebuilds the owner entry from the
 * root object, and parseItem turns each item into a RankEntry. The tables are cleared only on a
 * load that is not a load-more, so later pages add to what earlier pages stored. Lookups return
 * null for unknown ids, except getVipInfo, which falls back to a newly created session.
 */
package app.daltenix.rank;

import androidx.collection.LongSparseArray;

import app.model.ModelParser;
import app.model.user.UserSession;
import app.net.BaseRequest;
import app.daltenix.model.LevelInfo;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;

import com.obvalia.image.MemberInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class DalteNixRankTask extends BaseRequest<RankEntry> {

    /**
     * Each table maps a long id to its parsed model; a put on an existing key replaces the value,
     * so if an id repeats, the last one wins.
     */
    private final LongSparseArray<MemberInfo> users = new LongSparseArray<>();
    /**
     * Keyed by the value of LevelInfo.getLevel() and read back through getLevel(long).
     */
    private final LongSparseArray<LevelInfo> levels = new LongSparseArray<>();
    private final LongSparseArray<DalteNixInfo> books = new LongSparseArray<>();
    private final LongSparseArray<ProductInfo> products = new LongSparseArray<>();
    private final LongSparseArray<UserSession> vipInfos = new LongSparseArray<>();
    /**
     * Starts as an empty entry so getOwner does not return null before the first response;
     * parseRootInfo swaps in a new object rather than editing this one.
     */
    private RankEntry owner = new RankEntry();

    @Override
    protected RankEntry parseItem(JSONObject jsonObject) {
        // The product check reads the products table that parseExtra fills, and on load-more that
        // table still holds earlier pages; for example an item with productid 7 is kept only if
        // some products array carried productId 7.
        RankEntry rankEntry = new RankEntry();
        rankEntry.parse(jsonObject);
        // Entries without a known product are skipped
        if (getProduct(rankEntry.getProductId()) == null) {
            return null;
        }
        return rankEntry;
    }

    @Override
    protected void parseExtra(JSONObject jsonObject) {

        // A fresh load replaces these tables, while a later page adds to them, with the same id
        // overwriting. vipInfos is cleared here as well, so it does not carry over across refreshes.
        if (!isLoadingMore()) {
            vipInfos.clear();
            users.clear();
            levels.clear();
            products.clear();
            books.clear();
        }

        // Every array is optional; a missing key leaves its table as it was, which is empty after
        // a fresh load or the earlier pages' data on load-more.
        JSONArray array = jsonObject.optJSONArray("users");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                MemberInfo memberInfo = new MemberInfo();
                memberInfo.parse(object);
                users.put(memberInfo.id(), memberInfo);
            }
        }

        array = jsonObject.optJSONArray("levels");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                LevelInfo levelInfo = new LevelInfo();
                levelInfo.fromJson(object);
                levels.put(levelInfo.getLevel(), levelInfo);
            }
        }

        array = jsonObject.optJSONArray("products");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                ProductInfo productInfo = new ProductInfo();
                productInfo.fromJson(object);
                products.put(productInfo.getProductId(), productInfo);
            }
        }

        array = jsonObject.optJSONArray("books");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                DalteNixInfo productInfo = new DalteNixInfo();
                productInfo.fromJson(object);
                books.put(productInfo.getBookId(), productInfo);
            }
        }

        array = jsonObject.optJSONArray("vipinfos");
        // One parser is built per response and reused for every element; getVipInfo builds its
        // fallback with the same path, so both produce UserSession the same way.
        ModelParser<UserSession> modelParser = new ModelParser<UserSession>("/profile/vip_info");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                UserSession session = modelParser.parse(array.optJSONObject(i));
                // Keyed by the session's uid, the same key getVipInfo looks up.
                vipInfos.put(session.getUid(), session);
            }

        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected void parseRootInfo(JSONObject jsonObject) {

        owner = new RankEntry();
        // optJSONObject returns null when owner is absent, and RankEntry.parse returns early on
        // null, so the owner then keeps uid, productid and rank at 0.
        JSONObject ownerJsonObject = jsonObject.optJSONObject("owner");
        owner.parse(ownerJsonObject);
    }

    public LevelInfo getLevel(long id) {
        return levels.get(id);
    }

    public MemberInfo getUser(long uid) {
        return users.get(uid);
    }

    public RankEntry getOwner() {
        return owner;
    }

    public DalteNixInfo getBook(long bookId) {
        return books.get(bookId);
    }

    public ProductInfo getProduct(long productId) {
        return products.get(productId);
    }

    public UserSession getVipInfo(long uid) {
        // Never returns null: an unknown uid gets a freshly created session, which is not stored,
        // so each miss builds a new object.
        UserSession session = vipInfos.get(uid);
        if (session == null) {
            session = new ModelParser<UserSession>("/profile/vip_info").create();
        }
        return session;
    }

    @Override
    protected String getPath() {
        return "/ugc/daltenix/product/show/rank/list";
    }
}
