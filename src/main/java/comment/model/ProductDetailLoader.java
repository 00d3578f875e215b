/*
 * Fetches one product's detail and builds a ProductInfo from the response. It fills in the product
 * fields and share text, attaches the book info with its difficulty info, and sets as owner the
 * member whose id matches the product's uid, together with the follow flag. The vip info parsed
 * from ext goes to DetailCallback.onSuccess alongside the product, and a failed request passes the
 * error message to onFailure instead.
 */
package comment.model;

import app.http.client.HttpManager;
import app.http.client.HttpTask;
import app.model.ModelParser;
import app.model.user.UserSession;
import app.net.ApiHost;
import app.daltenix.model.DifficultyInfo;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;

import com.obvalia.image.MemberInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailLoader {

    public static void loadProductDetail(long productId, final DetailCallback callback) {
        JSONObject param = new JSONObject();
        try {
            // Building and sending the request both sit inside the try, so an exception thrown
            // there is swallowed and no callback fires.
            param.put("productid", productId);
            ApiHost.requestLegacy("/ugc/daltenix/product/detail", param,
                    new HttpTask.OnTaskFinishListener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            final HttpManager.HttpResult res = task.response;

                            if (res.success) {
                                // Without a callback, the response is not parsed at all.
                                if (callback != null) {
                                    JSONObject ent = task.response.data.optJSONObject("ent");
                                    JSONObject ext = task.response.data.optJSONObject("ext");
                                    ProductInfo productInfo = new ProductInfo();
                                    productInfo.fromJson(ent.optJSONObject("productinfo"));
                                    productInfo.setShareDescription(ext.optString("sharerewardtext"));

                                    DalteNixInfo dalteNixInfo = new DalteNixInfo();
                                    // Difficulty info is read from ext, not ent, and is attached
                                    // to the book object already set on productInfo, so
                                    // productInfo sees it through the book.
                                    dalteNixInfo.fromJson(ent.optJSONObject("bookinfo"));
                                    productInfo.setDalteNix(dalteNixInfo);

                                    DifficultyInfo difficultyInfo = new DifficultyInfo();
                                    difficultyInfo.fromJson(ext.optJSONObject("difficultyinfo"));

                                    dalteNixInfo.setDifficultyInfo(difficultyInfo);

                                    // Starts empty; if no user's id matches productInfo.getUid(),
                                    // this unparsed member is still set as the owner and carries
                                    // only the follow flag.
                                    MemberInfo member = new MemberInfo();

                                    JSONArray users = ext.optJSONArray("users");
                                    if (users != null) {
                                        // The scan stops at the first user whose id matches;
                                        // elements that are not objects fail the null check and
                                        // are skipped.
                                        for (int index = 0, count = users.length(); index < count; index++) {
                                            JSONObject userObject = users.optJSONObject(index);
                                            if (userObject != null && userObject.optLong("id") == productInfo.getUid()) {
                                                member.parse(userObject);
                                                break;
                                            }
                                        }
                                    }
                                    // Parsed with the same vip_info parser that CommentListModel
                                    // uses; a missing vipinfo object is handed to the parser as
                                    // null.
                                    UserSession vipInfo = new ModelParser<UserSession>("/profile/vip_info").parse(ext.optJSONObject("vipinfo"));
                                    member.setFollow(ext.optBoolean("isfollow"));
                                    productInfo.setUser(member);
                                    if (null != callback) {
                                        callback.onSuccess(productInfo, vipInfo);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(res.getErrorMessage());
                                }
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    public interface DetailCallback {
        void onSuccess(ProductInfo productInfo, UserSession vipInfo);
        void onFailure(String errorMsg);
    }
}
