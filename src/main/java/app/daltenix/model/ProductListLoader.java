package app.daltenix.model;

import androidx.collection.LongSparseArray;

import com.obvalia.image.MemberInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;

import app.model.ModelParser;
import app.model.user.UserSession;
import app.net.BaseRequest;

/**
 * A paged list of readings: a user's readings (type 1), a book's hot (2), newest (3) or
 * score-ranked (4) readings, or a user's readings that may enter the talent show (5). The "ext"
 * part brings the books, levels, difficulties, authors and VIP infos the items point at.
 */
public class ProductListLoader extends BaseRequest<ProductInfo> {
    public static final int TYPE_USER_PRODUCT_LIST = 1;
    public static final int TYPE_HOT_LIST = 2;
    public static final int TYPE_NEW_LIST = 3;
    public static final int TYPE_SCORE_RANK_LIST = 4;
    public static final int TYPE_CAN_ENROLL_TALENT_SHOW = 5;

    private final int type;
    private long bookId;
    private long ownerId;
    private int strategy;

    private final LongSparseArray<MemberInfo> users = new LongSparseArray<>();
    private final LongSparseArray<DalteNixInfo> books = new LongSparseArray<>();
    private final LongSparseArray<LevelInfo> levels = new LongSparseArray<>();
    private final LongSparseArray<UserSession> vipInfos = new LongSparseArray<>();
    private final HashSet<Long> productIds = new HashSet<>();
    private DalteNixInfo book;

    /** id is the book for the book lists (2, 3, 4), else the owner. */
    public ProductListLoader(int type, long id) {
        this.type = type;
        if (type == TYPE_HOT_LIST || type == TYPE_NEW_LIST || type == TYPE_SCORE_RANK_LIST) {
            bookId = id;
        } else {
            ownerId = id;
        }
    }

    public ProductListLoader(int type, long ownerId, int strategy) {
        this.type = type;
        this.ownerId = ownerId;
        this.strategy = strategy;
    }

    @Override
    protected String getPath() {
        if (type == TYPE_USER_PRODUCT_LIST || type == TYPE_CAN_ENROLL_TALENT_SHOW) {
            return "/ugc/daltenix/product/uid/list";
        } else if (type == TYPE_HOT_LIST || type == TYPE_SCORE_RANK_LIST) {
            return "/ugc/daltenix/product/rank/list";
        }
        return "/ugc/daltenix/product/new/list";
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        if (type == TYPE_USER_PRODUCT_LIST) {
            body.put("owner", ownerId);
        } else if (type == TYPE_CAN_ENROLL_TALENT_SHOW) {
            body.put("owner", ownerId);
            body.put("strategy", strategy);
        } else {
            body.put("bookid", bookId);
            if (type == TYPE_HOT_LIST) {
                body.put("rank", 0);
            } else if (type == TYPE_SCORE_RANK_LIST) {
                body.put("rank", 2);
            }
        }
    }

    /** The VIP info of a user in the list, or an empty one. */
    public UserSession getVipInfo(long uid) {
        UserSession info = vipInfos.get(uid);
        if (info == null) {
            info = new ModelParser<UserSession>("/profile/vip_info").create();
        }
        return info;
    }

    @Override
    protected void parseExtra(JSONObject ext) {
        super.parseExtra(ext);
        JSONArray levelArray = ext.optJSONArray("levels");
        for (int i = 0; levelArray != null && i < levelArray.length(); i++) {
            LevelInfo level = new LevelInfo();
            level.fromJson(levelArray.optJSONObject(i));
            levels.put(level.getLevel(), level);
        }

        // Difficulties are matched to books by position.
        JSONArray bookArray = ext.optJSONArray("bookinfos");
        JSONArray difficultyArray = ext.optJSONArray("difficultyinfo");
        for (int i = 0; bookArray != null && i < bookArray.length(); i++) {
            JSONObject json = bookArray.optJSONObject(i);
            if (json == null) {
                continue;
            }
            DalteNixInfo info = new DalteNixInfo();
            info.fromJson(json);
            info.setLevelInfo(levels.get(info.getLevel()));
            JSONObject difficultyJson = difficultyArray == null ? null : difficultyArray.optJSONObject(i);
            if (difficultyJson != null) {
                DifficultyInfo difficulty = new DifficultyInfo();
                difficulty.fromJson(difficultyJson);
                info.setDifficultyInfo(difficulty);
            }
            books.put(info.getBookId(), info);
        }

        JSONObject bookJson = ext.optJSONObject("bookinfo");
        if (bookJson != null) {
            book = new DalteNixInfo();
            book.fromJson(bookJson);
            book.setLevelInfo(levels.get(book.getLevel()));
        }

        JSONArray userArray = ext.optJSONArray("users");
        for (int i = 0; userArray != null && i < userArray.length(); i++) {
            JSONObject json = userArray.optJSONObject(i);
            if (json != null) {
                MemberInfo user = new MemberInfo().parse(json);
                users.put(user.id(), user);
            }
        }

        JSONArray vipArray = ext.optJSONArray("vipinfos");
        ModelParser<UserSession> parser = new ModelParser<>("/profile/vip_info");
        for (int i = 0; vipArray != null && i < vipArray.length(); i++) {
            UserSession info = parser.parse(vipArray.optJSONObject(i));
            if (info != null) {
                vipInfos.put(info.getUid(), info);
            }
        }
    }

    @Override
    protected ProductInfo parseItem(JSONObject json) {
        ProductInfo product = new ProductInfo();
        product.fromJson(json);
        // The newest list drops readings it already holds.
        if (type == TYPE_NEW_LIST && !productIds.add(product.getProductId())) {
            return null;
        }
        if (type == TYPE_HOT_LIST || type == TYPE_NEW_LIST || type == TYPE_SCORE_RANK_LIST) {
            product.setDalteNix(book);
        } else {
            product.setDalteNix(books.get(product.getBookId()));
        }
        product.setUser(users.get(product.getUid()));
        return product;
    }
}
