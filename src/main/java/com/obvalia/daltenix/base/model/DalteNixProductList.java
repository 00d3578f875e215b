/*
 * Pages through product lists from the server in one of five modes set by the type passed to a
 * constructor, which decides the request body, the URL path and how each product is linked to its
 * book. Each page's extension is parsed into tables of levels, books, users and VIP records, and
 * parseItem reads those tables to attach a book and an author, so a product only gets them if the
 * extension was parsed first. The new-list mode also skips products whose id was already added.
 */
package com.obvalia.daltenix.base.model;

import android.annotation.SuppressLint;

import androidx.collection.LongSparseArray;

import com.alvevel.business.model.ModelUtil;
import com.alvevel.business.model.profile.IVipInfo;
import com.alvevel.business.server.BaseListRequest;
import com.obvalia.image.UserInfo;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DalteNixProductList extends BaseListRequest {
  public static final int TYPE_USER_PRODUCT_LIST = 1;
  public static final int TYPE_HOT_LIST = 2;
  public static final int TYPE_NEW_LIST = 3;
  public static final int TYPE_SCORE_RANK_LIST = 4;
  public static final int TYPE_CAN_ENROLL_TALENT_SHOW = 5;
  private final int mType;
  @SuppressLint("UseSparseArrays")
  private final HashMap<Long, UserInfo> mUsers = new HashMap<>();
  /**
   * Per-book table for the per-user modes, where products on one page may belong to different
   * books.
   */
  private final LongSparseArray<DalteNix> mBookInfos = new LongSparseArray<>();
  private final LongSparseArray<Level> mLevels = new LongSparseArray<>();
  private final LongSparseArray<IVipInfo> mVipInfos = new LongSparseArray<>();
  private final HashSet<Long> mVipUids = new HashSet<>();
  /**
   * The one book from the extension's bookinfo, shared by every product in the hot, new and
   * score-rank modes.
   */
  private DalteNix mBookInfo;
  private long mPerformerId;
  private final HashSet<Long> mProductIds = new HashSet<>();
  private long mBookId;
  private int mStrategy;

  public static final int STRATEGY_TALENT_SHOW = 1;

  /**
   * The id is the book id for hot, new and score-rank, and the owner uid otherwise; for example
   * TYPE_HOT_LIST with 42 sets mBookId to 42 and leaves mPerformerId at 0.
   */
  public DalteNixProductList(int type, long performerId) {
    mType = type;
    if (TYPE_HOT_LIST == mType ||
            TYPE_NEW_LIST == mType ||
            TYPE_SCORE_RANK_LIST == mType) {
      mBookId = performerId;
    } else {
      mPerformerId = performerId;
    }
  }

  /**
   * Always stores the id as the owner, whatever the type, leaving mBookId at 0.
   */
  public DalteNixProductList(int type, long performerId, int strategy) {
    mType = type;
    mPerformerId = performerId;
    mStrategy = strategy;
  }

  public void deleteProduct(DalteNixProduct product) {
    mItems.remove(product);
    notifyListUpdate();
  }

  @Override
  protected void fillQueryBody(JSONObject body) throws JSONException {
    super.fillQueryBody(body);
    // Per-user modes filter by owner, and talent-show enrollment adds the strategy; the rest send
    // the book id, with rank 0 for hot, 2 for score-rank and no rank for the new list.
    if (mType == TYPE_USER_PRODUCT_LIST) {
      body.put("owner", mPerformerId);
    } else if (mType == TYPE_CAN_ENROLL_TALENT_SHOW) {
      body.put("owner", mPerformerId);
      body.put("strategy", mStrategy);
    } else {
      body.put("bookid", mBookId);
      if (TYPE_HOT_LIST == mType) {
        body.put("rank", 0);
      } else if (TYPE_SCORE_RANK_LIST == mType) {
        body.put("rank", 2);
      }
    }
  }

  @Override
  protected String getQueryUrlSuffix() {
    // Per-user modes share one endpoint, and hot and score-rank share another that tells them
    // apart only by the rank field from fillQueryBody.
    if (mType == TYPE_USER_PRODUCT_LIST || mType == TYPE_CAN_ENROLL_TALENT_SHOW) {
      return "/ugc/daltenix/product/uid/list";
    } else if (TYPE_HOT_LIST == mType || TYPE_SCORE_RANK_LIST == mType) {
      return "/ugc/daltenix/product/rank/list";
    } else {
      return "/ugc/daltenix/product/new/list";
    }
  }

  /**
   * Falls back to ModelUtil's empty VIP model when no record for this uid was parsed.
   */
  public IVipInfo getVipInfo(long uid) {
    IVipInfo vipInfo = mVipInfos.get(uid);
    if (vipInfo == null) {
      vipInfo = (IVipInfo) new ModelUtil("/profile/vip_info").getEmptyModel();
    }
    return vipInfo;
  }

  @Override
  protected void parseExtension(JSONObject ext) {
    super.parseExtension(ext);
    // Levels go first because each book below looks up its level in this table.
    JSONArray levels = ext.optJSONArray("levels");
    if (null != levels) {
      for (int i = 0; i < levels.length(); ++i) {
        Level level = new Level();
        level.parse(levels.optJSONObject(i));
        mLevels.put(level.getLevel(), level);
      }
    }

    JSONArray bookInfos = ext.optJSONArray("bookinfos");
    // Difficulty entries pair with books by position, so entry i belongs to book i; a missing
    // array or entry leaves that book without one.
    JSONArray difficultyInfoArray = ext.optJSONArray("difficultyinfo");
    if (null != bookInfos) {
      int size = bookInfos.length();
      for (int i = 0; i < size; ++i) {
        JSONObject js = bookInfos.optJSONObject(i);
        JSONObject difficultyInfoJson = null;
        if (difficultyInfoArray != null) {
          difficultyInfoJson = difficultyInfoArray.optJSONObject(i);
        }
        if (null != js) {
          DalteNix info = new DalteNix();
          info.parse(js);
          mBookInfos.put(info.getBookId(), info);
          info.setLevelInfo(mLevels.get(info.getLevel()));

          if (difficultyInfoJson != null) {
            DifficultyInfo difficultyInfo = new DifficultyInfo();
            difficultyInfo.parse(difficultyInfoJson);
            info.setBookDifficultyInfo(difficultyInfo);
          }
        }
      }
    }

    JSONObject bookInfo = ext.optJSONObject("bookinfo");
    if (null != bookInfo) {
      DalteNix info = new DalteNix();
      info.parse(bookInfo);
      info.setLevelInfo(mLevels.get(info.getLevel()));
      mBookInfo = info;
    }

    // Keyed by id; a repeated id keeps the last one parsed.
    JSONArray users = ext.optJSONArray("users");
    if (null != users) {
      int size = users.length();
      for (int i = 0; i < size; ++i) {
        JSONObject js = users.optJSONObject(i);
        if (null != js) {
          UserInfo dashboard = new UserInfo().parse(js);
          mUsers.put(dashboard.id(), dashboard);
        }
      }
    }

    JSONArray vipUids = ext.optJSONArray("vipuids");
    if (null != vipUids) {
      int size = vipUids.length();
      for (int i = 0; i < size; ++i) {
        long uid = vipUids.optLong(i);
        mVipUids.add(uid);
      }
    }

    JSONArray vipInfoArray = ext.optJSONArray("vipinfos");
    ModelUtil<IVipInfo> vipInfoParser = new ModelUtil<>("/profile/vip_info");
    if (vipInfoArray != null) {
      for (int i = 0, size = vipInfoArray.length(); i < size; i++) {
        JSONObject vipInfoObj = vipInfoArray.optJSONObject(i);
        if (vipInfoObj != null) {
          IVipInfo vipInfo = (IVipInfo) vipInfoParser.parse(vipInfoObj);
          mVipInfos.put(vipInfo.getUid(), vipInfo);
        }
      }
    }
  }

  @Override
  protected void addToList(Object object) {
    addToList((DalteNixProduct) object);
  }

  protected void addToList(DalteNixProduct product) {
    // Only the new list deduplicates, by product id over everything this instance has added, so an
    // id that reappears on a later page is skipped.
    if (TYPE_NEW_LIST == mType) {
      if (mProductIds.contains(product.getProcutId())) {
        return;
      }
      mProductIds.add(product.getProcutId());
    }
    super.addToList(product);
  }

  @Override
  protected DalteNixProduct parseItem(JSONObject js) {
    DalteNixProduct product = new DalteNixProduct();
    product.parse(js);
    // Book-scoped lists share the single book; per-user lists look up each product's book by its
    // id, getting null if it is absent.
    if (mType == TYPE_HOT_LIST
            || mType == TYPE_NEW_LIST
            || mType == TYPE_SCORE_RANK_LIST) {
      product.setBook(mBookInfo);
    } else if (mType == TYPE_USER_PRODUCT_LIST || mType == TYPE_CAN_ENROLL_TALENT_SHOW) {
      product.setBook(mBookInfos.get(product.getBookId()));
    }
    // An author id missing from the users table gives a null author.
    product.setAuthor(mUsers.get(product.getAuthorId()));
    return product;
  }
}
