/*
 * Serializable holder of the parameters a screen is opened with. parse fills the public fields
 * from RouteParams, using the key constants plus two literal keys, "explain" and
 * "sharerewardtext". Callers then read the fields directly.
 */
package com.obvalia.daltenix.learn.ui.common.model;

import app.core.route.RouteParams;

import java.io.Serializable;

public class DalteNixParam implements Serializable {
    public static final String KEY_EXTRA_KEY_MODE = "mode";
    public static final String KEY_EXTRA_KEY_BOOK_ID = "book_id";
    /**
     * The key string is "producType", and senders must use that exact spelling for the product
     * type to be read.
     */
    public static final String KEY_EXTRA_KEY_PRODUCT_TYPE = "producType";
    public static final String KEY_EXTRA_KEY_PRODUCT_ID = "product_id";
    public static final String KEY_EXTRA_KEY_SCENE = "scene";
    public static final String KEY_EXTRA_KEY_PERUSAL_NODE = "nodeid";

    /**
     * The "date" value is read as a long.
     */
    public static final String KEY_EXTRA_KEY_DATE = "date";
    public static final String RECOMMEND_LOCATION = "recommendlocation";

    public static final String KEY_EXTRA_KEY_AUTO_FINISH = "auto_finish";

    public static final String UPGRADE_VIP_ROUTE = "upgradeVipRoute";

    public static final String KEY_URL = "url";

    public static final String KEY_PKG_DLG_ROUTE = "pkg_dlg_route";

    /**
     * Every field is assigned here, so after parse each value comes from RouteParams, even for
     * keys the route did not carry. What a missing key yields depends on RouteParams.
     */
    public void parse(RouteParams params) {
        fromExplain = params.getBoolean("explain");
        mMode = params.getInt(KEY_EXTRA_KEY_MODE);
        mBookId = params.getLong(KEY_EXTRA_KEY_BOOK_ID);
        mProductId = params.getLong(KEY_EXTRA_KEY_PRODUCT_ID);
        mProductType = params.getInt(KEY_EXTRA_KEY_PRODUCT_TYPE);

        sharerewardtext = params.getString("sharerewardtext");

        mScene = params.getInt(KEY_EXTRA_KEY_SCENE);
        mPerusalNodeId = params.getLong(KEY_EXTRA_KEY_PERUSAL_NODE);
        mAutoFinish = params.getInt(KEY_EXTRA_KEY_AUTO_FINISH);
        date = params.getLong(KEY_EXTRA_KEY_DATE);
        mRecommendLocation = params.getInt(RECOMMEND_LOCATION);
        mUpgradeVipRoute = params.getString(UPGRADE_VIP_ROUTE);
        url = params.getString(KEY_URL);
        pkgDlgRoute = params.getString(KEY_PKG_DLG_ROUTE);
    }

    /**
     * These initial values only matter for an instance that parse has never been called on.
     */
    public int mMode = 0;
    public long mBookId = 0;
    public long mProductId = 0;
    public int mProductType = 0;
    public String url;
    public int mScene = 0;
    public long mPerusalNodeId = 0;
    public int mAutoFinish = 0;
    public boolean fromExplain;
    public String pkgDlgRoute;
    public int mRecommendLocation;
    public long date;
    public String mUpgradeVipRoute;

    public String sharerewardtext;
}
