/*
 * Holds the user's VIP state and the VIP goods configuration in a process-wide singleton and
 * drives the pop-ups, sharing and order placement built on them. fetchUserVipInfo and
 * fetchGoodInfo fill the cached fields from network responses. The getters, showVipPopup and
 * checkFuncAccess read those fields and mostly fall back to defaults until the matching fetch has
 * succeeded. showVipPopup, shareGoodCard and showPopImage preload an image and hand the rest to
 * the callback classes in this package, some of which call back into placeOrder. A successful
 * order refetches the VIP info, which then posts VIP_UPDATE on EventBus.
 */
package com.alvevel.phonics.vipflow;

import android.app.Activity;
import android.text.TextUtils;

import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.vip.model.PhUserVipInfo;
import com.alvevel.phonics.vip.model.PhVipFunPointInfo;
import com.alvevel.phonics.vip.model.PhVipGoodInfo;
import com.alvevel.phonics.vip.model.PhVipGoodInfoEnt;
import com.google.gson.Gson;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.DateUtil;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import app.http.client.HttpTask;

import com.alvevel.phonics.base.utils.Router;

import de.greenrobot.event.EventBus;
import java.util.List;

import org.json.JSONObject;

public class VipManager {

    /**
     * Filled by fetchGoodInfo, and null until then or after clearCache.
     */
    private PhVipGoodInfoEnt goodInfoEnt;
    /**
     * Filled by fetchUserVipInfo, and null until then or after clearCache.
     */
    private PhUserVipInfo userVipInfo;
    private String aiHomePointRoute;

    /**
     * Being volatile, together with the two null checks in getInstance, ensures that only one
     * instance is created even if threads race on the first call. Other threads also see that
     * instance fully built.
     */
    private static volatile VipManager instance;

    private VipManager() {
    }

    public static VipManager getInstance() {
        if (instance == null) {
            synchronized (VipManager.class) {
                if (instance == null) {
                    instance = new VipManager();
                }
            }
        }
        return instance;
    }

    /**
     * Posted, wrapped in an EventMessage, after the user VIP info has been refreshed.
     */
    public enum VipEvent {
        VIP_UPDATE
    }

    public void clearCache() {
        userVipInfo = null;
        goodInfoEnt = null;
        aiHomePointRoute = null;
    }

    public String getVipBuyRoute() {
        if (goodInfoEnt != null) {
            return goodInfoEnt.getAi_me_vip_buy_page_route();
        }
        return null;
    }

    public String getVipDetailRoute() {
        if (goodInfoEnt != null) {
            return goodInfoEnt.getAi_me_vip_detail_page_route();
        }
        return null;
    }

    /**
     * Prefers the live balance. Without it, falls back to the string last saved by
     * savePointBalance under "<userId>_vip_point", and to "----" if nothing was saved, for example
     * before the first successful fetch.
     */
    public String getPointBalance() {
        if (userVipInfo != null) {
            return userVipInfo.getPoint_balance() + "";
        } else {
            String keyName = AccountManager.getAccount().getUserId() + "_vip_point";
            String value = AccountManager.getStorage().getPreferences().getString(keyName, "");
            value = TextUtils.isEmpty(value) ? "----" : value;
            return value;
        }
    }

    public String getAiHomePointRoute() {
        return aiHomePointRoute;
    }

    public PhUserVipInfo getUserVipInfo() {
        return userVipInfo;
    }

    /**
     * Expects userVipInfo to be loaded. The expiry is in seconds, so it is multiplied by 1000 into
     * milliseconds before formatting as yyyy-MM-dd.
     */
    public String getVipExpireDate() {
        return DateUtil.format(userVipInfo.getExpire_ts() * 1000L, "yyyy-MM-dd");
    }

    /**
     * Only a has_equity value of exactly 1 counts, and a missing info object counts as no equity.
     */
    public boolean hasEquity() {
        return (userVipInfo != null && userVipInfo.getHas_equity() == 1);
    }

    /**
     * Picks the good and scene from two flags. isFreeVipRemainDay selects the ai_me goods over the
     * ai_home goods. is_old_vip == 1 selects the share good with scene 2; otherwise the free good
     * with scene 1 is used. For example, an old VIP with isFreeVipRemainDay false gets
     * ai_home_share and scene 2.
     */
    public void showVipPopup(final Activity activity, final boolean isFreeVipRemainDay) {
        // The fields are copied into locals so a clearCache or refetch cannot swap them between
        // the null check and their use.
        final PhVipGoodInfoEnt goodInfoEnt = this.goodInfoEnt;
        final PhUserVipInfo userVipInfo = this.userVipInfo;
        if (goodInfoEnt == null || userVipInfo == null) {
            return;
        }
        final PhVipGoodInfo goodInfo;
        final int scene;
        if (isFreeVipRemainDay) {
            if (userVipInfo.getIs_old_vip() == 1) {
                scene = 2;
                goodInfo = goodInfoEnt.getAi_me_share();
            } else {
                scene = 1;
                goodInfo = goodInfoEnt.getAi_me_free();
            }
        } else {
            if (userVipInfo.getIs_old_vip() == 1) {
                scene = 2;
                goodInfo = goodInfoEnt.getAi_home_share();
            } else {
                scene = 1;
                goodInfo = goodInfoEnt.getAi_home_free();
            }
        }
        // The dialog appears only after the pop image loads, in PopGoodCallback.
        AppGlobals.getMediaManager().preload(goodInfo.getImg_pop_url(), new PopGoodCallback(this, activity, goodInfo, scene));
    }

    final void shareGoodCard(final Activity activity, final PhVipGoodInfo goodInfo, final int scene) {
        AppGlobals.getMediaManager().preload(goodInfo.getImg_share_url(), new ShareCallback(this, activity, scene, goodInfo));
    }

    private void showPopImage(Activity activity, String image, String route) {
        AppGlobals.getMediaManager().preload(image, new PopImageCallback(this, activity, route));
    }

    /**
     * 检查用户权益并进行弹窗提醒
     */
    public boolean checkFuncAccess(Activity activity, String funcKey) {
        if (userVipInfo == null || TextUtils.isEmpty(funcKey)) {
            // 权益未加载或未指定功能时默认放行
            return true;
        }
        // An empty or missing list, like a key with no matching entry after the loop, also lets
        // the caller proceed.
        List<PhVipFunPointInfo> pointInfoList = userVipInfo.getFunc_point_list();
        if (pointInfoList == null || pointInfoList.size() <= 0) {
            return true;
        }
        for (int n = 0, N = pointInfoList.size(); n < N; n++) {
            PhVipFunPointInfo pointInfo = pointInfoList.get(n);
            // Only the first entry with this func_key decides, and its has_func flag is returned
            // as is. When access is denied, the user is sent toward route_buy, either through the
            // pop image when one is set or directly.
            if (TextUtils.equals(pointInfo.getFunc_key(), funcKey)) {
                boolean access = pointInfo.isHas_func();
                if (!access) {
                    if (!TextUtils.isEmpty(pointInfo.getPop_image_url())) {
                        showPopImage(activity, pointInfo.getPop_image_url(), pointInfo.getRoute_buy());
                    } else {
                        Router.getInstance().open(activity, pointInfo.getRoute_buy());
                    }
                }
                return access;
            }
        }
        return true;
    }

    /**
     * Builds the order body from the current user id, good id and scene. ref_order_id is the
     * current time in milliseconds as a string. On success, the VIP info is refetched so the
     * cached state and the event listeners pick up the grant; on failure, the server's error
     * message is shown as a toast.
     */
    final void placeOrder(int scene, long goodId) {
        JSONObject orderJson = new JSONObject();
        try {
            orderJson.put("uid", AccountManager.getAccount().getUserId());
            orderJson.put("good_id", goodId);
            orderJson.put("scene", scene);
            orderJson.put("ref_order_id", System.currentTimeMillis() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetworkConfig.createRequest("/aitradeapi/app/user/good/order/add", orderJson, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                try {
                    if (task.response.success) {
                        fetchUserVipInfo();
                        ToastUtil.show("领取成功");
                    } else {
                        ToastUtil.show(task.response.getErrorMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void fetchUserVipInfo() {
        JSONObject basicJson = new JSONObject();
        try {
            basicJson.put("equity_category", "vip");
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetworkConfig.createRequest("/aitradeapi/app/user/equity/info/get", basicJson, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                try {
                    if (task.response.success) {
                        // If ent is missing, calling toString on it throws, and the catch only
                        // logs it, so neither the fields nor the event are updated.
                        JSONObject entJson = task.response.data.optJSONObject("ent");
                        userVipInfo = new Gson().fromJson(entJson.toString(), PhUserVipInfo.class);
                        // The balance is saved to preferences so getPointBalance still has a value
                        // after clearCache.
                        savePointBalance(userVipInfo.getPoint_balance());

                        JSONObject extJson = task.response.data.optJSONObject("ext");
                        if (extJson != null) {
                            // optString yields an empty string when the key is absent, so the
                            // route becomes empty rather than null. Without ext, the previous
                            // route is kept.
                            aiHomePointRoute = extJson.optString("ai_home_point_click_route");
                        }
                        // Posted only after the fields are set, so subscribers read the new state.
                        EventBus.getDefault().post(new EventMessage(VipEvent.VIP_UPDATE));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void fetchGoodInfo() {
        // No request body is sent. On success, the goods configuration replaces the cached one; no
        // event is posted, so readers see it on their next call.
        NetworkConfig.createRequest("/aitradeapi/app/activity/good/info/get", null, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                try {
                    if (task.response.success) {
                        JSONObject entJson = task.response.data.optJSONObject("ent");
                        goodInfoEnt = new Gson().fromJson(entJson.toString(), PhVipGoodInfoEnt.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stored as a string under "<userId>_vip_point", so a balance of 120 is saved as "120", which
     * is the form getPointBalance reads back.
     */
    private void savePointBalance(int balance) {
        String keyName = AccountManager.getAccount().getUserId() + "_vip_point";
        AccountManager.getStorage().getPreferences().edit().putString(keyName, balance + "").apply();
    }

}
