/*
 * Shares a reading record to a social or chat channel and asks the server to open a reading-reward
 * box. share is the entry point. Without WeChat it goes straight to the box request. Otherwise it
 * refreshes the user's study count through FlowerService, passes it as study_days, shares to
 * WeChat moments and requests the box once the share reports a result. shareRecord builds the
 * title, message, link and optional picture, and option keys can override the defaults.
 * shareToChannel then either opens the all-channel share dialog or hands off to the app's share
 * listener. requestOpenBox reports back through BoxOpenCallback.
 */
package app.search;


import app.account.AccountCenter;
import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.net.ApiHost;
import app.net.BaseUrlService;
import app.service.FeatureService;
import app.service.ServiceManager;
import app.service.profile.FlowerService;
import app.service.profile.UserProfileService;
import app.http.client.HttpTask;
import app.study.StudyLevel;
import app.analytics.ShareConfig.ShareChannel;

import cn.cydevex.web.WebUtils2;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.share.ShareHelper;
import com.alvevel.business.share.ShareItem;
import com.alvevel.business.share.WeChatShare;
import com.alvevel.business.share.model.ShareContent;
import com.alvevel.business.util.openbox.BoxOpenRequest;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import app.chat.message.ChatEvent;
import app.image.ImageService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DalteNixShareHelper {

    /**
     * 分享到微信朋友圈
     *
     * @param activity 当前页面上下文
     */
    private static void shareWithOpenBox(final Activity activity, final int location, final BoxOpenRequest.BoxOpenCallback callback,
                                         final Map<String, Object> params) {
        // The box is requested after any share result, whether the share succeeded or not, and
        // with either location the same request is made. A cancelled share requests no box and
        // calls nothing back.
        shareRecord(activity, ShareChannel.kWeiXinCircle, "", new WebUtils2.ShareCallback() {
            @Override
            public void onShareResult(boolean share, ShareChannel channel) {
                if (location == 5) {
                    requestOpenBox(location, params, callback);
                } else {
                    requestOpenBox(location, params, callback);
                }
            }

            @Override
            public void onShareCancel(ShareChannel channel) {

            }
        }, params);
    }

    /**
     * Puts location and then every params entry into the request body. A non-empty
     * key_openbox_host replaces the endpoint path. It is removed from the caller's map only after
     * being copied, so it is also sent in the body. A JSON error is printed, and the request still
     * goes out with the fields added so far.
     */
    public static void requestOpenBox(final int location, final Map<String, Object> params, final BoxOpenRequest.BoxOpenCallback callback) {
        JSONObject jRequest = new JSONObject();
        String path = "/ugc/daltenix/perusal/box/open";
        try {
            jRequest.put("location", location);
            if (params != null) {
                for (Map.Entry<String, Object> iter :
                        params.entrySet()) {
                    jRequest.put(iter.getKey(), iter.getValue());
                }
                String detourUrl = (String) params.get("key_openbox_host");
                if (!TextUtils.isEmpty(detourUrl)) {
                    path = detourUrl;
                    params.remove("key_openbox_host");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiHost.requestLegacy(path,
                jRequest, new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        // On success, ent.info supplies the url and text for onBoxOpened. A
                        // missing ent or info reports onBoxError with an empty message.
                        if (task.response.success) {
                            JSONObject object = task.response.data.optJSONObject("ent");
                            if (object != null) {
                                String url, text;
                                JSONObject infoObject = object.optJSONObject("info");
                                if (infoObject == null) {
                                    callback.onBoxError("");
                                    return;
                                }
                                url = infoObject.optString("url");
                                text = infoObject.optString("text");
                                JSONObject extObject = task.response.data.optJSONObject("ext");

                                // Shadows the outer params. The callback receives only the parsed
                                // perusal under the key perusal, not the request params.
                                Map<String, Object> params = new HashMap<>();
                                if (extObject != null && extObject.optJSONObject("perusalinfo") != null) {
                                    StudyLevel studyLevel = new StudyLevel();
                                    studyLevel.parse(extObject.optJSONObject("perusalinfo"));
                                    params.put("perusal", studyLevel);
                                }

                                callback.onBoxOpened(url, text, params);//阅读奖励
                                // Posted on the default EventBus only after a successful open, and
                                // after the callback has run.
                                EventBus.getDefault().post(new EventMessage(BoxOpenRequest.BoxOpenEventType.OpenBox));
                            } else {
                                callback.onBoxError("");
                            }
                        } else {
                            // An errorCode of -1 goes to onBoxError with the server message. Any
                            // other failure only shows a toast, and the callback gets nothing.
                            if (task.response.errorCode == -1){
                                callback.onBoxError(task.response.getErrorMessage());
                            }else {
                                ToastUtil.show(task.response.getErrorMessage());
                            }
                        }
                    }
                });
    }

    /**
     * @param activity        当前页面上下文
     * @param shareChannel    分享渠道
     * @param shareCallback   分享回调
     * @param options         分享参数, 以下参数不为空时替代默认分享内容, 并从 options 中移除<br>
     *                        key_share_title     <br>
     *                        key_share_msg      <br>
     *                        key_share_url         <br>
     *                        key_share_pic_url       <br>
     *                        study_days 为分享文案中的学习天数
     */
    public static void shareRecord(final Activity activity, final ShareChannel shareChannel,
                                   final String shareInfo,
                                   final WebUtils2.ShareCallback shareCallback,
                                   final Map<String, Object> options) {
        // study_days defaults to "0" and is read through toString, so any value type works. For
        // example, 12 yields a title ending in 学习12天.
        String days = "0";
        if (options != null && options.containsKey("study_days")) {
            days = options.get("study_days").toString();
        }
        // The VIP prefix is added only when the profile service exists and reports isOpen.
        final UserProfileService service = (UserProfileService) ServiceManager.getValue("/profile/user");
        String title = String.format("%s%s已在示例绘本学习%s天,来看看我的学习成果吧～",
                (service != null && service.isOpen()) ? "示例VIP " : "",
                AppInstanceHolder.get().getUser().getNickName(),
                days);
        String msg = String.format("带宝贝畅读「示例绘本」学英语，牛津阅读树、大猫分级等经典原版读物应有尽有");
        String imageUrl;

        // The default link embeds the user id as uid through %d, which needs an integral value.
        String link = String.format(BaseUrlService.getService().getWebUrl()+"/daltenix/share/record-share.html?codetype=14&uid=%d", AppInstanceHolder.get().getUser().getUserId());
        String shareUrl = link;
        final String shareTitle, shareMsg, shareLink, sharePicUrl;
        imageUrl = null;
        // All four casts run before any override is applied. A non-String value therefore throws,
        // and every default is kept. Each non-empty override replaces its default and is removed
        // from the caller's map.
        if (options != null) {
            try {
                String customTitle = (String) options.get("key_share_title");
                String customMsg = (String) options.get("key_share_msg");
                String customUrl = (String) options.get("key_share_url");
                String customPicUrl = (String) options.get("key_share_pic_url");

                if (!TextUtils.isEmpty(customTitle)) {
                    title = customTitle;
                    options.remove("key_share_title");
                }
                if (!TextUtils.isEmpty(customMsg)) {
                    msg = customMsg;
                    options.remove("key_share_msg");
                }
                if (!TextUtils.isEmpty(customUrl)) {
                    shareUrl = customUrl;
                    options.remove("key_share_url");
                }
                if (!TextUtils.isEmpty(customPicUrl)) {
                    imageUrl = customPicUrl;
                    options.remove("key_share_pic_url");
                }
            } catch (Exception e) {
                // ignore
            }
        }

        // Copied into finals so the image-load callback can capture them.
        shareTitle = title;
        shareMsg = msg;
        shareLink = shareUrl;
        sharePicUrl = imageUrl;

        // With a picture URL, the image is preloaded and the share continues in the callback. A
        // failed load shares without both the bitmap and the picture URL.
        if (!TextUtils.isEmpty(sharePicUrl)) {
            AppInstanceHolder.get().getImageService().preload(sharePicUrl, new ImageService.LoadCallback() {
                @Override
                public void onComplete(boolean success, Bitmap bitmap, String path) {
                    if (success && bitmap != null) {
                        shareToChannel(activity, shareChannel, shareTitle, shareMsg, shareLink, bitmap, sharePicUrl, shareCallback);
                    }
                    else {
                        shareToChannel(activity, shareChannel, shareTitle, shareMsg, shareLink, null, null, shareCallback);
                    }
                }
            });
        }
        else {
            shareToChannel(activity, shareChannel, shareTitle, shareMsg, shareLink, null, null, shareCallback);
        }
    }

    private static void shareToChannel(final Activity activity, final ShareChannel shareChannel,
                                       final String shareTitle, final String shareMsg, final String shareLink,
                                       final Bitmap bitmap, final String picUrl, final WebUtils2.ShareCallback shareCallback) {

        // kAll opens the app's share dialog with a web-page payload. It also adds a chat link item
        // whose route wraps the UTF-8 encoded link in /web?url=. Other channels go straight to the
        // share listener.
        if (shareChannel == ShareChannel.kAll) {
            ShareContent content = new ShareContent();
            try {
                // UTF-8 is a charset every Java platform must support, so the empty ShareContent
                // fallback is not reached in practice.
                content = new ShareContent(shareTitle, shareTitle, shareMsg, shareMsg,
                        AccountCenter.getInstance().getAvatarUrl(),
                        "/web?url=" + URLEncoder.encode(shareLink, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ShareHelper shareHelper = new ShareHelper(activity);
            shareHelper.setWebPage(shareTitle, shareMsg, shareLink, bitmap, picUrl);
            shareHelper.setDataSource(new ShareItem(ChatEvent.kPalFishLink, content.toJson().toString()));
            shareHelper.setShareCallback(shareCallback);
            shareHelper.showShareDialog("", true);
        }
        else {
            AppInstanceHolder.get().getShareListener().shareLink(shareChannel, activity,  shareTitle, shareMsg, shareLink, null, bitmap, picUrl, true, shareCallback);
        }
    }

    /**
     * 阅读奖励
     *
     * @param activity 当前页面上下文
     */
    public static void share(final Activity activity, final int location, final BoxOpenRequest.BoxOpenCallback callback, final Map<String, Object> params) {

        // Without WeChat the share step is skipped. Location 5 uses this class's requestOpenBox,
        // and other locations use BoxOpenRequest.open.
        if (!WeChatShare.isWeChatInstalled(activity)) {
            if (location == 5) {
                requestOpenBox(location, params, callback);
            } else {
                BoxOpenRequest.open(location, params, callback);
            }
            return;
        }
        // When the service is missing nothing happens, and the callback is never called.
        final FlowerService flowerService = (FlowerService) ServiceManager.getValue("/profile/study_info/get");
        if (flowerService != null) {
            flowerService.updatePieces(AppInstanceHolder.get().getUser().getUserId(), new FeatureService() {
                @Override
                public void prepare() {
                    // params is copied so that adding study_days and removing override keys later
                    // leave the caller's map unchanged.
                    Map<String, Object> mapTemp = new HashMap<>();
                    if (params != null) {
                        mapTemp.putAll(params);
                    }
                    mapTemp.put("study_days", flowerService.getPieceCount(AppInstanceHolder.get().getUser().getUserId()));
                    shareWithOpenBox(activity, location, callback, mapTemp);
                }

                @Override
                public boolean canHandle(String route) {
                    return false;
                }
            });
        }
    }
}
