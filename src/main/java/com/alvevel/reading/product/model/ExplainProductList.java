/*
 * Requests one page of products filtered by lock status and joins the response's book and lock
 * data onto them. fillQueryBody sends the lock type, the page limit and a fixed version.
 * parseExtension fills mBookInfos from "bookinfos" and mLockStatus from "lockinfos", both keyed by
 * book id, and then gives each stored book a LockInfo built from its status. parseItem attaches a
 * product's book only if parseExtension has already stored that book id. Both maps stay on the
 * instance, so a later response replaces entries that share a book id.
 */
package com.alvevel.reading.product.model;

import com.alvevel.business.server.BaseListRequest;
import com.obvalia.daltenix.base.model.LockInfo;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExplainProductList extends BaseListRequest {

    public final static int TYPE_UNLOCK = 1;
    public final static int TYPE_LOCK = 2;

    private final static int EXPLAIN_PRODUCT_LIMIT = 24;

    private int mType;

    private HashMap<Long, DalteNix> mBookInfos = new HashMap<>();
    private HashMap<Long, Integer> mLockStatus = new HashMap<>();

    /**
     * Starts at 24 and is read only when the body is built, so setLimit must be called before the
     * request is sent.
     */
    private int mLimit = EXPLAIN_PRODUCT_LIMIT;

    public ExplainProductList(int type){
        this.mType = type;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("lock", mType);
        body.put("limit", mLimit);
        body.put("version", 1);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/daltenix/product/explain/lock/status/list";
    }

    @Override
    protected void parseExtension(JSONObject result) {
        super.parseExtension(result);
        JSONArray array = result.optJSONArray("bookinfos");
        if (null != array) {
            for (int idx = 0, size = array.length(); idx < size; ++idx) {
                JSONObject obj = array.optJSONObject(idx);
                if (null != obj) {
                    DalteNix book = new DalteNix();
                    book.parse(obj);
                    // A later entry with the same book id replaces the earlier one.
                    mBookInfos.put(book.getBookId(), book);
                }
            }
        }

        array = result.optJSONArray("lockinfos");
        if (null != array) {
            for (int idx = 0, size = array.length(); idx < size; ++idx) {
                JSONObject obj = array.optJSONObject(idx);
                if (null != obj) {
                    // optLong and optInt fall back to 0, so an entry without "bookid" is stored
                    // under id 0 and one without "status" gets status 0.
                    mLockStatus.put(obj.optLong("bookid"), obj.optInt("status"));
                }
            }
        }

        // Every stored book gets a fresh LockInfo, even one with no lock entry; in that case
        // setAction is skipped and the action keeps LockInfo's default.
        Iterator<Long> i = mBookInfos.keySet().iterator();
        while (i.hasNext()) {
            Long bookId = i.next();
            if (null != bookId) {
                DalteNix book = mBookInfos.get(bookId);
                if (null != book) {
                    LockInfo lockInfo = new LockInfo();
                    Integer status = mLockStatus.get(bookId);
                    if (null != status) {
                        lockInfo.setAction(com.obvalia.daltenix.base.model.DalteNixLockStatus.fromStatus(status));
                    }
                    book.setLockInfo(lockInfo);
                }
            }
        }
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }

    @Override
    protected DalteNixProduct parseItem(JSONObject object) {
        DalteNixProduct product = new DalteNixProduct();
        product.parse(object);
        // A product whose book id has no stored book keeps whatever book its own parse gave it.
        DalteNix book = mBookInfos.get(product.getBookId());
        if (null != book) {
            product.setBook(book);
        }
        return product;
    }
}
