/*
 * Fetches the pages of a picture book's page list and joins each page with the user's recordings,
 * the official recordings and their scores. The constructor picks the id, the path and the request
 * version from type, and it registers the object as its own query listener. parseResponse fills
 * shared state: users, book info, record and evaluation maps, flags and routes. parsePage then
 * reads that state to decorate every PageItem, so a page parsed before any response finds no
 * records. onQueryFinish keeps calling queryMore while hasMore is true and reports through
 * PageListListener.
 */
package com.obvalia.daltenix.learn.ui.common.model;

import androidx.collection.LongSparseArray;

import app.net.BaseRequest;
import app.service.ServiceManager;
import app.service.check.ReadyChecker;
import app.service.feature.ChannelConfigService;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;
import app.daltenix.model.RecordItem;
import app.daltenix.model.RecordScore;

import com.obvalia.image.MemberInfo;

import app.base.data.list.BaseList.ShellPaperDetailCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绘本页列表获取
 */
public class DalteNixPageList extends BaseRequest<PageItem> implements
        ShellPaperDetailCallback {

    /**
     * onRefresh follows the first page, onPageListError any failed page, onEmpty the point where no pages
     * remain.
     */
    public interface PageListListener {
        void onRefresh();
        void onPageListError(String message);
        void onEmpty();
    }

    /**
     * Selects the endpoint, the id field and the version: type 2 uses productId, and 1 or any
     * other value uses bookId. parsePage also treats types 1 and 3 specially.
     */
    private final int type;
    private final int productType;

    private boolean isVipUser;
    /**
     * Replaced only when a response carries bookinfo, so an earlier value survives a response
     * without it. parseProductInfo attaches it to each product.
     */
    private DalteNixInfo bookInfo;
    private long bookId;
    private long productId;
    private ProductInfo productInfo;
    private int recommendLocation;
    private PageListListener listener;
    /**
     * User info keyed by id, filled from each response's users and never cleared, so entries
     * accumulate across responses.
     */
    private final LongSparseArray<MemberInfo> userImages = new LongSparseArray<>();

    private String route;

    /**
     * Page count returned by getPageCn when reading is not enabled. -1, the default and the
     * missing-key value, makes isReadPageEnabled return true.
     */
    private int readPageCn = -1;

    /**
     * Keyed by page id, while both evaluation maps are keyed by record id, so a page reaches its
     * score through its record.
     */
    private LongSparseArray<RecordItem> records = new LongSparseArray<>();
    private LongSparseArray<RecordScore> evaluations = new LongSparseArray<>();

    private LongSparseArray<RecordItem> officialRecords = new LongSparseArray<>();
    private LongSparseArray<RecordScore> officialEvaluations = new LongSparseArray<>();

    private ProductInfo officialProductInfo;

    /**
     * Forced back to 1 in parseResponse unless bookInfo exists and reports a top score.
     */
    private int ability = 1;
    private boolean showScoreAbility = false;
    private String payVipIcon;
    private String payVipRoute;
    private String shareContent;

    private boolean confirmed;

    private String adPic;
    private String adRouter;
    private String cwRouter;

    /**
     * 构造函数
     * @param type 类型
     * @param id bookId or productId
     * @param productType product type
     * @param recommendLocation recommend scene
     */
    public DalteNixPageList(int type, long id, int productType, int recommendLocation) {
        this.type = type;
        this.productType = productType;
        // Type 2 stores the id as productId and every other type treats it as bookId; the id field
        // not used keeps 0.
        if (type == 2) {
            this.productId = id;
        } else {
            this.bookId = id;
        }
        this.recommendLocation = recommendLocation;
        // Registers this object so that onQueryFinish receives each finished query.
        addQueryListener(this);
    }

    /**
     * Null data yields an empty ProductInfo with no user or book attached. Otherwise the user is
     * looked up by uid in userImages and bookInfo is attached, so both must be parsed from the
     * response before this call.
     */
    private ProductInfo parseProductInfo(final JSONObject data) {
        ProductInfo result;
        if (null != data) {
            result = new ProductInfo();
            result.fromJson(data);
            result.setUser(userImages.get(result.getUid()));
            result.setDalteNix(bookInfo);
        } else {
            result = new ProductInfo();
        }

        return result;
    }

    /**
     * Keeps only records that have a non-zero page id and a non-empty url, keyed by page id. A
     * later record for the same page replaces an earlier one, and null or empty input gives an
     * empty map.
     */
    private LongSparseArray<RecordItem> parseRecords(final JSONArray data) {
        LongSparseArray<RecordItem> result = new LongSparseArray<>();
        if (null != data && data.length() != 0) {
            for (int i = 0, j = data.length(); i < j; ++i) {
                final JSONObject recordInfo = data.optJSONObject(i);

                RecordItem item = new RecordItem();
                item.fromJson(recordInfo);

                Long pageId = item.getPageId();
                String url = item.getUrl();

                if (pageId != 0 && null != url && url.length() > 0) {
                    result.put(pageId, item);
                }
            }
        }

        return result;
    }

    /**
     * Keys each score by its record id with no filtering; on duplicate record ids the last entry
     * wins.
     */
    private LongSparseArray<RecordScore> parseEvaluations(final JSONArray data) {
        final LongSparseArray<RecordScore> result = new LongSparseArray<>();
        if (null != data && data.length() != 0) {
            for (int i = 0, j = data.length(); i < j; ++i) {
                final JSONObject evaluationObject = data.optJSONObject(i);

                RecordScore item = new RecordScore();
                item.fromJson(evaluationObject);

                result.put(item.getRecordId(), item);
            }
        }

        return result;
    }

    @Override
    protected void parseResponse(final JSONObject response) {
        super.parseResponse(response);

        route = response.optString("route");

        // Book info is parsed before both product infos because parseProductInfo attaches it to
        // them.
        final JSONObject bookInfoData = response.optJSONObject("bookinfo");
        if (null != bookInfoData) {
            bookInfo = new DalteNixInfo();
            bookInfo.fromJson(bookInfoData);
        }

        // Users are read before any product info because parseProductInfo looks up each product's
        // owner in userImages.
        final JSONArray usersData = response.optJSONArray("users");
        if (null != usersData) {
            for (int i = 0, j = usersData.length(); i < j; ++i) {
                JSONObject userInfo = usersData.optJSONObject(i);
                if (null != userInfo) {
                    MemberInfo item = new MemberInfo().parse(userInfo);
                    userImages.put(item.id(), item);
                }
            }
        }

        isVipUser = response.optBoolean("isvip");

        // Each map is rebuilt from this response, so records from an earlier response are dropped.
        records = parseRecords(response.optJSONArray("records"));
        productInfo = parseProductInfo(response.optJSONObject("productinfo"));

        officialRecords = parseRecords(response.optJSONArray("officialrecords"));
        officialProductInfo = parseProductInfo(response.optJSONObject("officialproductinfo"));

        evaluations = parseEvaluations(response.optJSONArray("evaluations"));

        // Example: ability 3 in the response stays 3 only when bookinfo is present and isTopScore
        // is true; otherwise it becomes 1.
        ability = response.optInt("ability", 1);
        if (null == bookInfo || !bookInfo.isTopScore()) {
            ability = 1;
        }

        officialEvaluations = parseEvaluations(response.optJSONArray("officialevaluations"));

        response.optBoolean("isshowvipbubble", false);

        // A missing key gives -1, which isReadPageEnabled treats as enabled.
        readPageCn = response.optInt("readpagecn", -1);

        response.optBoolean("isshowvipguide", false);

        showScoreAbility = response.optBoolean("isshowscoreability", false);

        payVipIcon = response.optString("payvipicon");
        payVipRoute = response.optString("payviproute");
        shareContent = response.optString("sharecontent");
        confirmed = response.optBoolean("isconfirm");

        adPic = response.optString("adpic");
        adRouter = response.optString("adrouter");
        cwRouter = response.optString("cwrouter");
    }

    @Override
    protected String getPath() {
        // Type 1 reads the official list by book id, type 2 reads the product list by product id,
        // and any other type reads the product list by book id.
        if (type == 1) {
            return "/ugc/daltenix/official/product/bookid/page/list";
        } else if (type == 2) {
            return "/ugc/daltenix/product/productid/page/list";
        } else {
            return "/ugc/daltenix/product/bookid/page/list";
        }
    }

    public ProductInfo getOfficialProductInfo() {
        return officialProductInfo;
    }

    public String getAdPic() {
        return adPic;
    }

    public String getAdRouter() {
        return adRouter;
    }

    public String getCwRouter() {
        return cwRouter;
    }

    public List<PageItem> getPages() {
        return items;
    }

    public DalteNixInfo getBookInfo() {
        return bookInfo;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public String getRoute() {
        return route;
    }

    public int getAbility() {
        return ability;
    }

    public String getShareContent() {
        return shareContent;
    }

    public boolean isVip() {
        return isVipUser;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * True when readPageCn is -1, or when the service at /app/daltenix/config reports check()
     * true. Otherwise it is true only when a channel config exists and is disabled, and a missing
     * service or channel config falls through to false.
     */
    public boolean isReadPageEnabled() {
        ReadyChecker service = (ReadyChecker) ServiceManager.getValue("/app/daltenix/config");
        if (readPageCn == -1 || null != service && service.check()) {
            return true;
        }

        if (ChannelConfigService.getChannelConfig() != null) {
            if (!ChannelConfigService.getChannelConfig().isEnabled()) {
                return true;
            }
        }

        return false;
    }

    public boolean isShowScoreAbility() {
        return showScoreAbility;
    }

    /**
     * Called with each page's JSON; joins the page to the parseResponse maps by page id.
     */
    @Override
    protected PageItem parsePage(final JSONObject pageData) {
        final PageItem item = new PageItem();
        item.parseFrom(pageData);

        // The user's record supplies the record url and, through its record id, the user's
        // evaluation.
        final RecordItem recordItem = records.get(item.getPageId());
        if (null != recordItem) {
            item.setRecord(recordItem.getUrl());
            item.setEvaluation(evaluations.get(recordItem.getRecordId()));
        }


        final RecordItem officialRecordItem = officialRecords.get(item.getPageId());
        if (null != officialRecordItem) {
            item.setOfficialRecord(officialRecordItem.getUrl());
            item.setRecordId(officialRecordItem.getDurationMs());
        }

        // Type 1 reuses the user's evaluation as the official one, type 3 takes it from
        // officialEvaluations, and every other type sets it to null.
        RecordScore psEvaluation = null;
        if (type == 1) {
            psEvaluation = null != recordItem
                    ? evaluations.get(recordItem.getRecordId()) : null;
        } else if (type == 3) {
            psEvaluation = null != officialRecordItem
                    ? officialEvaluations.get(officialRecordItem.getRecordId()) : null;
        }

        item.setOfficialEvaluation(psEvaluation);

        return item;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    /**
     * On failure only onPageListError fires and no further page is requested. On success the first
     * page triggers onRefresh, and the next page is requested while hasMore is true, so one load
     * walks every page and ends with onEmpty.
     */
    @Override
    public void onQueryFinish(boolean success, boolean is_first_page, String err_msg) {
        if (!success) {
            if (null != listener) {
                listener.onPageListError(err_msg);
            }
            return;
        }

        if (is_first_page) {
            if (null != listener) {
                listener.onRefresh();
            }
        }

        if (hasMore()) {
            queryMore();
        } else {
            if (null != listener) {
                listener.onEmpty();
            }
        }
    }

    public void setListener(PageListListener listener) {
        this.listener = listener;
    }

    public void setReadPageCn(int readPageCn) {
        this.readPageCn = readPageCn;
    }

    public void setAbility(int ability) {
        this.ability = ability;
    }

    /**
     * Page count from the base request, bypassing the readPageCn override below.
     */
    public int getServerPageCn() {
        return super.getPageCn();
    }

    /**
     * Example: readPageCn 5, a false service check and an enabled channel config give 5. With
     * readPageCn -1 the base count is returned.
     */
    @Override
    public int getPageCn() {
        if (!isReadPageEnabled()) {
            return readPageCn;
        }
        return super.getPageCn();
    }

    /**
     * Sends productid and producttype for type 2 and bookid otherwise. Version is 2 for type 2, 1
     * for type 1 and 3 for every other type.
     */
    @Override
    protected void appendParams(final JSONObject params) throws JSONException {
        super.appendParams(params);
        if (type == 2) {
            params.put("productid", productId);
            params.put("producttype", productType);
        } else {
            params.put("bookid", bookId);
        }

        if (type == 2) {
            params.put("version", 2);
        } else if (type == 1) {
            params.put("version", 1);
        } else {
            params.put("version", 3);
        }

        // 添加了推荐页面来源统计
        params.put("recommendlocation", recommendLocation);
    }
}
