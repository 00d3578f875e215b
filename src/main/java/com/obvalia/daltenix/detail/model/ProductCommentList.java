/*
 * Pages through the comments on one item, set by an id and a comment type, and links each comment
 * to its sender and receiver. The constructor loads the last cached first page from a per-id file
 * so items are present before any query, and each later first-page result rewrites that file. Each
 * page's extension fills the users and VIP tables read by parseItem and isVip, and it resets the
 * reply count that increaseComment and decreaseComment adjust locally.
 */
package com.obvalia.daltenix.detail.model;

import com.alvevel.business.app.AppInstanceHolder;
import comment.CommentItem;
import util.JsonFileUtil;

import androidx.collection.LongSparseArray;

import com.alvevel.business.model.ModelUtil;
import com.alvevel.business.model.profile.IVipInfo;
import com.alvevel.business.server.BaseListRequest;
import com.obvalia.image.UserInfo;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCommentList extends BaseListRequest {

  public static final int COMMENT_TYPE_BOOK = 1;

  private static final String K_CACHE_FILE_NAME = "ProductCommentList";
  /**
   * Used for both reading and writing the cache, so the two always agree.
   */
  public static final String DATA_CACHE_CHARSET = "GBK";
  private final LongSparseArray<UserInfo> users = new LongSparseArray<>();
  private long mReplyCount;
  private LongSparseArray<IVipInfo> mVipInfos = new LongSparseArray<>();

  private final long mLiveId;
  private final int mCommentType;

  public ProductCommentList(long liveId, int commentType) {
    mLiveId = liveId;
    mCommentType = commentType;
    loadCache();
  }

  /**
   * One file per id, so lists with different ids keep separate caches.
   */
  private String getCachePath() {
    String path = AppInstanceHolder.getInstance().getPathManager().getCacheDir()
            + "ProductCommentList" + mLiveId + ".dat";
    return path;
  }

  private void loadCache() {
    JSONObject json = JsonFileUtil.readJson(new File(getCachePath()), DATA_CACHE_CHARSET);
    if (null == json) {
      return;
    }
    // Calls the base handler directly rather than the override, so loading the cache does not
    // write it back.
    super.handleQuerySuccResult(json);
  }

  private void saveCache(JSONObject js) {
    // A null result removes the cache file instead of writing one.
    if (null == js) {
      File file = new File(getCachePath());
      file.delete();
      return;
    }
    JsonFileUtil.writeJson(js, new File(getCachePath()), DATA_CACHE_CHARSET);
  }

  public void addItem(CommentItem commentItem) {
    // Inserted at position 0, so a new comment appears first.
    mItems.add(0, commentItem);
    notifyListUpdate();
  }

  /**
   * Only adjusts the local count; the next parsed extension replaces it with the server's count.
   */
  public void decreaseComment() {
    --mReplyCount;
  }

  @Override
  protected void fillQueryBody(JSONObject body) throws JSONException {
    super.fillQueryBody(body);
    body.put("commenttype", mCommentType);
    body.put("bussid", mLiveId);
  }

  @Override
  protected String getQueryUrlSuffix() {
    return "/ugc/generalcomment/comment/list";
  }

  public long getReplyCount() {
    return mReplyCount;
  }

  @Override
  protected void handleQuerySuccResult(JSONObject result) {
    super.handleQuerySuccResult(result);
    // Only first-page results are cached; otherwise a later page would replace the first page on
    // disk.
    if (!isQueryMore()) {
      saveCache(result);
    }
  }

  public void increaseComment() {
    ++mReplyCount;
  }

  /**
   * Unknown uids count as not VIP.
   */
  public boolean isVip(long uid) {
    IVipInfo vipInfo = mVipInfos.get(uid);
    if (vipInfo != null) {
      return vipInfo.isVip();
    }
    return false;
  }

  @Override
  protected void parseExtension(JSONObject extension) {
    JSONArray userArray = extension.optJSONArray("users");
    if (null != userArray && userArray.length() > 0) {
      for (int i = 0; i < userArray.length(); ++i) {
        JSONObject js = userArray.optJSONObject(i);
        UserInfo info = new UserInfo().parse(js);
        users.put(info.id(), info);
      }
    }
    // Reset from each page's extension; a missing count gives 0.
    mReplyCount = extension.optInt("count");

    JSONArray jsonArray = extension.optJSONArray("vipinfos");
    if (null != jsonArray) {
      for (int i = 0; i < jsonArray.length(); ++i) {
        JSONObject js = jsonArray.optJSONObject(i);
        ModelUtil<IVipInfo> parser = new ModelUtil<>("/profile/vip_info");
        IVipInfo vipInfo = (IVipInfo) parser.parse(js);
        if (vipInfo != null) {
          mVipInfos.put(vipInfo.getUid(), vipInfo);
        }
      }
    }
  }

  public void removeItem(CommentItem commentItem) {
    mItems.remove(commentItem);
    notifyListUpdate();
  }

  @Override
  protected CommentItem parseItem(JSONObject js) {
    CommentItem info = new CommentItem().parse(js);
    // Ids absent from the users table give a null sender or receiver.
    info.setSender(users.get(info.getSenderId()));
    info.setReceiver(users.get(info.getReceiverId()));
    return info;
  }
}
