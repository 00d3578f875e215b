/*
 * Sends server requests for shell hongbao actions: checking, opening and generating one, plus
 * loading the hongbao config. Check and open share requestShellAction, which parses the response's
 * ent and ext objects into a WishDetail, GrabInfo, VipInfo and MemberInfo. It stores the detail in
 * ShellPaperManager and then hands the results to the callback. Each result arrives through an
 * HttpTask finish listener, and every callback may be null.
 */
package com.alvevel.phonics.shellhongbao;

import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.shellhongbao2.GrabInfo;
import com.alvevel.phonics.shellhongbao2.VipInfo;
import com.alvevel.phonics.shellhongbao2.WishConfig;
import com.alvevel.phonics.shellhongbao2.WishDetail;
import com.obvalia.image.MemberInfo;
import com.obvalia.utils.Logger;

import app.http.client.HttpManager;
import app.http.client.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ShellHongbaoApi {
    public interface ShellGenCallback {
        void onGenerated();
        void onGenerateFailed(String error);
    }

    public interface ShellCheckCallback {
        void onCheckSuccess(WishDetail shellPaper, VipInfo vipInfo, MemberInfo memberInfo, String tips);
        void onCheckFailed(String error);
    }

    public interface HongbaoConfigCallback {
        void onConfigLoaded(WishConfig wishConfig);
        void onConfigFailed();
    }

    public static void checkShellHongbao(long pid, ShellCheckCallback callback) {
        requestShellAction(pid, "/activity/shellhongbao/check", callback);
    }

    /**
     * Sends type 0 and succeeds only when the response holds an "ent" object. configObj is null
     * when "config" is absent and is passed to parse as is. Any other outcome calls
     * onConfigFailed, which carries no reason.
     */
    public static void fetchHongbaoConfig(final HongbaoConfigCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 0);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }

        NetworkConfig.createRequest("/activity/hongbao/config",
                jsonObject,
                new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpManager.HttpResult result = task.response;
                if (result.success) {
                    JSONObject entObj = result.data.optJSONObject("ent");
                    if (entObj != null) {
                        JSONObject configObj = entObj.optJSONObject("config");
                        WishConfig wishConfig = new WishConfig();
                        wishConfig.parse(configObj);
                        if (callback != null) {
                            callback.onConfigLoaded(wishConfig);
                        }
                        return;
                    }
                }

                if (callback != null) {
                    callback.onConfigFailed();
                }
            }
        });

    }

    public static void openShellHongbao(long pid, ShellCheckCallback callback) {
        requestShellAction(pid, "/activity/shellhongbao/open", callback);
    }

    /**
     * Sends the hongbao id and the current user's uid; url selects the action. A JSON error is
     * only logged, and the request is still sent.
     */
    public static void requestShellAction(long pid, String url, ShellCheckCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", pid);
            jsonObject.put("uid", AppGlobals.getAppLike().getUid());
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }

        final ShellCheckCallback finalCallback = callback;
        NetworkConfig.createRequest(url,
                jsonObject,
                new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpManager.HttpResult result = task.response;
                if (result.success) {
                    JSONObject entObj = result.data.optJSONObject("ent");
                    JSONObject extObj = task.response.data.optJSONObject("ext");

                    // Both ent and ext must be present; a successful response missing either is
                    // reported through onCheckFailed, just like a failed one.
                    if (entObj != null && extObj != null) {
                        JSONObject infoObj = entObj.optJSONObject("info");
                        WishDetail detail = new WishDetail();
                        detail.parse(infoObj);

                        JSONObject grabObj = entObj.optJSONObject("grabinfo");
                        GrabInfo grabInfo = new GrabInfo();
                        grabInfo.parse(grabObj);

                        // 刷新用户领的壳
                        detail.updateMyGrabCn(grabInfo.getGrabShellCn());

                        JSONObject vipInfoObj = extObj.optJSONObject("vipinfo");
                        VipInfo vipInfo = new VipInfo();
                        vipInfo.parse(vipInfoObj);

                        JSONObject userinfoObj = extObj.optJSONObject("userinfo");
                        MemberInfo memberInfo = new MemberInfo();
                        memberInfo.parse(userinfoObj);

                        // Status 0 selects the "headtips" text; any other status selects "tips".
                        String tips = extObj.optString((detail.getStatus() == 0) ? ("headtips") :
                                ("tips"));

                        // The cache is updated before the callback runs; ShellPaperManager delays
                        // its own listener notification to a later main-thread pass.
                        ShellPaperManager.getInstance().updatePaper(detail);

                        if (finalCallback != null) {
                            finalCallback.onCheckSuccess(detail, vipInfo, memberInfo, tips);
                        }

                        return;
                    }
                }

                if (finalCallback != null) {
                    finalCallback.onCheckFailed(result.getErrorMessage());
                }
            }
        });
    }

    /**
     * Request keys receive the parameters as follows: pid to uid, theme to htype, clabelId to
     * bussid, shellCount to partcn, dCount to shellcn and wishDesc to wishtext.
     */
    public static void generateShellHongbao(long pid, int theme, long clabelId, int shellCount,
                     int dCount, String wishDesc, ShellGenCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", pid);
            jsonObject.put("htype", theme);
            jsonObject.put("bussid", clabelId);
            jsonObject.put("partcn", shellCount);
            jsonObject.put("shellcn", dCount);
            jsonObject.put("wishtext", wishDesc);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }

        final ShellGenCallback finalCallback = callback;
        NetworkConfig.createRequest("/activity/shellhongbao/gen",
                jsonObject,
                new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpManager.HttpResult result = task.response;
                // Success carries no data; on failure the callback gets the result's error
                // message.
                if (result.success) {
                    if (finalCallback != null) {
                        finalCallback.onGenerated();
                    }
                } else if (finalCallback != null) {
                    finalCallback.onGenerateFailed(result.getErrorMessage());
                }
            }
        });
    }
}
