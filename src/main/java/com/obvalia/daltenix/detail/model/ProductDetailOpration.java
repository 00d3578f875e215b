/*
 * Fetches one product's detail by id and builds a product with its book, difficulty info and
 * author, plus the author's VIP record, for a listener. The request is asynchronous. The callback
 * reads the ent block for product and book, and the ext block for share reward text, difficulty,
 * users, VIP and follow state. It then reports success or the server's error to the listener.
 */
package com.obvalia.daltenix.detail.model;

import http.HttpResponse;

import com.alvevel.business.model.ModelUtil;
import com.alvevel.business.model.profile.IVipInfo;
import com.alvevel.business.server.ServerRequest;
import com.obvalia.image.UserInfo;
import com.obvalia.daltenix.base.model.DifficultyInfo;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailOpration {


  /**
   * Receives either the assembled product with its author's VIP record or the server's error
   * message.
   */
  public interface OnGetProductDetailListener {
    void onGetProductDetailSuc(DalteNixProduct product, IVipInfo vipInfo);

    void onGetProductDetailFail(String msg);
  }

  public static void getProductDetail(final long productId,
                                      final OnGetProductDetailListener listener) {
    try {
      JSONObject postBody = new JSONObject();
      postBody.put("productid", productId);
      ServerRequest.post("/ugc/daltenix/product/detail", postBody, new HttpResponse.TaskListener() {
        @Override
        public void onTaskFinish(final HttpResponse response) {
          if (response.result.success) {
            // With no listener the response is not parsed at all.
            if (null != listener) {
              JSONObject data = response.result.data.optJSONObject("ent");
              JSONObject extension = response.result.data.optJSONObject("ext");

              DalteNixProduct product = new DalteNixProduct();
              product.parse(data.optJSONObject("productinfo"));
              product.setSharerewardtext(extension.optString("sharerewardtext"));
              DalteNix dalteNix = new DalteNix();
              dalteNix.parse(data.optJSONObject("bookinfo"));
              product.setBook(dalteNix);

              DifficultyInfo difficultyInfo = new DifficultyInfo();
              difficultyInfo.parse(extension.optJSONObject("difficultyinfo"));
              dalteNix.setBookDifficultyInfo(difficultyInfo);

              // Starts empty and is filled only from the user whose id matches the product's
              // author id; if none matches, the author is this empty object, still carrying the
              // follow flag.
              UserInfo userInfo = new UserInfo();
              JSONArray users = extension.optJSONArray("users");
              if (null != users) {
                int size = users.length();
                for (int i = 0; i < size; ++i) {
                  JSONObject js = users.optJSONObject(i);
                  if (null != js && js.optLong("id") == product.getAuthorId()) {
                    userInfo.parse(js);
                    break;
                  }
                }
              }
              ModelUtil<IVipInfo> parser = new ModelUtil<>("/profile/vip_info");
              // A single VIP record from ext.vipinfo, passed to the listener alongside the product
              // rather than stored on it.
              IVipInfo vipInfo = (IVipInfo) parser.parse(extension.optJSONObject("vipinfo"));

              userInfo.setFollow(extension.optBoolean("isfollow"));
              product.setAuthor(userInfo);

              if (null != listener) {
                listener.onGetProductDetailSuc(product, vipInfo);
              }
            }
          } else {
            if (null != listener) {
              listener.onGetProductDetailFail(response.result.getErrorMessage());
            }
          }
        }
      });
    } catch (Exception e) {
    }
  }

}
