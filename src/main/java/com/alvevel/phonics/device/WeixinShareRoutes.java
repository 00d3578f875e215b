/*
 * Registers WeChat routes with the app Router when the module starts: launching a mini program
 * with a fallback route, asking the server for a subscription template, sharing an image, sharing
 * a web page, and sharing a mini program card. Each handler reads its inputs from RouteParams and
 * returns whether it handled the route. Several return true as soon as the work is handed off,
 * before any network reply or share result. The mini program card share decodes its parameters on
 * the calling thread, then builds the thumbnail and share model in a Runnable on NetworkTask's
 * executor.
 */
package com.alvevel.phonics.device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.cydevex.web.WebUtils2;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.share.ShareController;
import com.alvevel.phonics.productaudioplay.video.TvVideo;
import com.alvevel.phonics.share2.ShareHelper;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.obvalia.utils.toast.ToastUtil;

import app.analytics.CommonUtils;
import app.analytics.ReportManager;
import app.analytics.ShareConfig;
import app.http.client.HttpManager;
import app.http.client.HttpTask;
import app.http.client.NetworkTask;
import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

import app.image.ImageService.LoadCallback;
import module.router.RouteModule;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point as a RouteModule; start only registers routes, so no handler exists before start
 * runs.
 */
public class WeixinShareRoutes implements RouteModule {
    @Override
    public void start() {
        registerRoutes();
    }

    private void registerRoutes() {
        // The handler instance is created once here and reused for every matching route.
        Router.Router().register("/weixin/share/mini/:id", new MiniProgramShareHandler(this));
        Router.Router().register("/weixin/miniprogram", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                String path = params.getString("path");
                String id = params.getString("id");
                int type = params.getInt("type", 0);
                try {
                    // path arrives URL-encoded; a null path stays null instead of being decoded,
                    // and type defaults to 0 when the parameter is absent.
                    path = path == null ? null : URLDecoder.decode(path, "utf-8");
                } catch (UnsupportedEncodingException ignored) {

                }
                if (!WechatApi.launchMiniProgram(activity, id, path, type)) {
                    // 小程序打不开时改走 fallback 路由
                    String fallback = params.getString("fallback");
                    // TextUtils.isEmpty treats null and the empty string alike, so either one ends
                    // in the install-WeChat toast and a false result.
                    if (TextUtils.isEmpty(fallback)) {
                        ToastUtil.show("请安装微信app");
                        return false;
                    } else {
                        try {
                            String fallbackRoute = URLDecoder.decode(fallback, "utf-8");
                            // The http test runs on the decoded text, but the still-encoded
                            // original is appended, so a web address such as http%3A%2F%2F...
                            // stays escaped as a single url query value instead of splitting on
                            // its own ? and & characters.
                            if (fallbackRoute.startsWith("http")) {
                                fallbackRoute = "/web?url=" + fallback;
                            }
                            return Router.Router().open(activity, fallbackRoute);
                        } catch (Exception ignored) {
                            return false;
                        }
                    }
                }
                // Reached only when the mini program launched.
                return true;
            }
        });

        // Same steps as the handler above, registered under a pattern that carries an :id segment.
        Router.Router().register("/weixin/miniprogram/:id", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                String path = params.getString("path");
                String id = params.getString("id");
                int type = params.getInt("type", 0);
                try {
                    path = path == null ? null : URLDecoder.decode(path, "utf-8");
                } catch (UnsupportedEncodingException ignored) {

                }
                if (!WechatApi.launchMiniProgram(activity, id, path, type)) {
                    // 小程序打不开时改走 fallback 路由
                    String fallback = params.getString("fallback");
                    if (TextUtils.isEmpty(fallback)) {
                        ToastUtil.show("请安装微信app");
                        return false;
                    } else {
                        try {
                            String fallbackRoute = URLDecoder.decode(fallback, "utf-8");
                            if (fallbackRoute.startsWith("http")) {
                                fallbackRoute = "/web?url=" + fallback;
                            }
                            return Router.Router().open(activity, fallbackRoute);
                        } catch (Exception ignored) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });

        Router.Router().register("/weixin/subscription", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                // If put throws, the exception is printed and the request still goes out with
                // whatever fields were already set.
                JSONObject request = new JSONObject();
                try {
                    request.put("appid", WechatApi.getAppId());
                    request.put("type", params.getValue("type"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The route returns true right away; the template lookup and the subscribe request
                // happen later in this callback, and a failed request or a reply without an ent
                // object is dropped without any message to the user.
                NetworkConfig.createRequest("/ugc/daltenix/wechat/subscribe/gettmplateid", request, new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        HttpManager.HttpResult httpResult = task.response;
                        if (httpResult.success) {
                            JSONObject template = httpResult.data.optJSONObject("ent");
                            task.response.data.optJSONObject("ext");
                            if (template != null) {
                                SubscribeMessage.Req subscribeMessage = new SubscribeMessage.Req();
                                // optInt and optString yield 0 and an empty string when the keys
                                // are missing, so the subscribe request is still sent with those
                                // values.
                                subscribeMessage.scene = template.optInt("scene");
                                subscribeMessage.templateID = template.optString("templateid");
                                WechatApi.getInstance().sendRequestAsync(subscribeMessage);
                            }
                        }
                    }
                });
                return true;
            }
        });

        Router.Router().register("/weixin/shareBmpWithDlg", new Router.RouteHandler() {
            @Override
            public boolean handle(final Activity activity, RouteParams routeRequest) {
                // The bitmap travels as an untyped object in the route params and is cast here.
                // Analytics reporting is attached only when page_from is rank_share; for any other
                // source the result callback is null.
                ShareController.shareImage(activity, routeRequest.getString("path"), (Bitmap) routeRequest.getObject("bitmap"), null, TextUtils.equals(routeRequest.getString("page_from"), "rank_share") ? new Function1<ShareConfig.ShareChannel, Unit>() {
                    @Override
                    public Unit invoke(ShareConfig.ShareChannel shareChannel) {
                        // Maps the chosen channel to a report: kWeiXin, kWeiXinCircle, or null
                        // when the sheet was closed without a choice, each with source 2 marking
                        // this image share. Other channels report nothing.
                        if (shareChannel == ShareConfig.ShareChannel.kWeiXin) {
                            ReportManager.report(activity.getBaseContext(), false, 2, CommonUtils.buildParams("source", "2", "third_party_analytics_name", "自拼-课程tab_点击分享到微信好友"), "3.2_PHONICS_kecheng_page.2_Default_area.2_A4360044_ele");
                        } else if (shareChannel == ShareConfig.ShareChannel.kWeiXinCircle) {
                            ReportManager.report(activity.getBaseContext(), false, 2, CommonUtils.buildParams("source", "2", "third_party_analytics_name", "自拼-课程tab_点击分享到微信朋友圈"), "3.2_PHONICS_kecheng_page.2_Default_area.2_A4360045_ele");
                        } else if (shareChannel == null) {
                            ReportManager.report(activity.getBaseContext(), false, 2, CommonUtils.buildParams("source", "2", "third_party_analytics_name", "自拼-课程tab_点击关闭分享"), "3.2_PHONICS_kecheng_page.2_Default_area.2_A4360046_ele");
                        }
                        return null;
                    }
                } : null);
                return true;
            }
        });

        Router.Router().register("/weixin/shareWebpage", new Router.RouteHandler() {
            @Override
            public boolean handle(final Activity activity, RouteParams routeRequest) {
                // The inputs are final so the callbacks below can capture them.
                final String url = routeRequest.getString("url");
                final String cover = routeRequest.getString("cover");
                final String title = routeRequest.getString("title");
                final String desc = routeRequest.getString("desc");
                final String pageFrom = routeRequest.getString("page_from");
                final ShareController shareController = new ShareController(activity);
                // Reporting is wired only for course_share, with source 1 to tell it apart from
                // the image share route; other page_from values share without reporting.
                if (TextUtils.equals(pageFrom, "course_share")) {
                    shareController.setResultCallback(new Function1<ShareConfig.ShareChannel, Unit>() {
                        @Override
                        public Unit invoke(ShareConfig.ShareChannel shareChannel) {
                            if (shareChannel == ShareConfig.ShareChannel.kWeiXin) {
                                ReportManager.report(activity.getBaseContext(), false, 2, CommonUtils.buildParams("source", "1", "third_party_analytics_name", "自拼-课程tab_点击分享到微信好友"), "3.2_PHONICS_kecheng_page.2_Default_area.2_A4360044_ele");
                            } else if (shareChannel == ShareConfig.ShareChannel.kWeiXinCircle) {
                                ReportManager.report(activity.getBaseContext(), false, 2, CommonUtils.buildParams("source", "1", "third_party_analytics_name", "自拼-课程tab_点击分享到微信朋友圈"), "3.2_PHONICS_kecheng_page.2_Default_area.2_A4360045_ele");
                            } else if (shareChannel == null) {
                                ReportManager.report(activity.getBaseContext(), false, 2, CommonUtils.buildParams("source", "1", "third_party_analytics_name", "自拼-课程tab_点击关闭分享"), "3.2_PHONICS_kecheng_page.2_Default_area.2_A4360046_ele");
                            }
                            return null;
                        }
                    });
                }
                // The share sheet appears only after the cover loads; if loading fails nothing is
                // shared, though the route has already returned true.
                AppGlobals.getMediaManager().loadOriginal(cover, new LoadCallback() {
                    @Override
                    public void onComplete(boolean success, Bitmap bitmap, String imageUrl) {
                        if (success) {
                            // The loaded bitmap becomes the share thumbnail, and the cover URL is
                            // passed along as well.
                            shareController.shareContent(title,desc, url,bitmap,cover);
                            shareController.showShareSheetDefault(activity.getString(R.string.work_share), false);
                        }
                    }
                });
                return true;
            }
        });
    }

    /**
     * Handles /weixin/share/mini/:id by sending a mini program card through the kWeiXin channel.
     */
    static class MiniProgramShareHandler extends Router.RouteHandler {

        MiniProgramShareHandler(WeixinShareRoutes weixinShareRoutes) {
        }

        @Override
        public boolean handle(Activity activity, RouteParams params) {
            // Checks for WeChat first, so nothing is queued when the share cannot happen.
            if (!WechatApi.isWechatInstalled(activity)) {
                ToastUtil.show("请安装微信");
                return false;
            }
            String id = params.getString("id");
            // Each text parameter defaults to an empty string, so the single-argument
            // URLDecoder.decode, which uses the platform default charset, never receives null.
            String path = params.getString("path", "");
            path = URLDecoder.decode(path);
            String title = params.getString("title", "");
            title = URLDecoder.decode(title);
            String desc = params.getString("desc", "");
            desc = URLDecoder.decode(desc);
            String imgUrl = params.getString("imgUrl", "");
            imgUrl = URLDecoder.decode(imgUrl);
            // Thumbnail creation and the share run on NetworkTask's executor; handle returns true
            // once the task is queued, not when the share finishes.
            NetworkTask.getExecutor().execute(new ShareMiniProgramTask(this, imgUrl, activity, title, desc, id, path));
            return true;
        }

        /**
         * Holds the decoded share inputs and the activity so run can build the card off the
         * calling thread.
         */
        static class ShareMiniProgramTask implements Runnable {
            final String imgUrl;
            final Activity activity;
            final String title;
            final String desc;
            final String id;
            final String path;


            ShareMiniProgramTask(MiniProgramShareHandler miniProgramShareHandler, String imgUrl, Activity activity, String title, String desc, String id, String path) {
                this.imgUrl = imgUrl;
                this.activity = activity;
                this.title = title;
                this.desc = desc;
                this.id = id;
                this.path = path;
            }

            @Override
            public void run() {
                // The only field set on this TvVideo is the mini program cover, so imgUrl is the
                // sole input ShareHelper gets for the thumbnail.
                TvVideo video = new TvVideo();
                video.setMpCover(imgUrl);
                Bitmap bitmap = ShareHelper.INSTANCE.createThumbnail(video);
                // Falls back to a bundled default image when no thumbnail could be made, so the
                // card still carries an image.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.img_image_default_small_mp);
                }
                ShareController.ShareCompanion.ShareModel model = new ShareController.ShareCompanion.ShareModel();
                model.setMiniProgramImage(bitmap);
                model.setTitle(title);
                model.setContent(desc);
                WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                miniProgramObject.webpageUrl = "https://share.example";
                // In the WeChat SDK, userName is the mini program's original id, so the id route
                // parameter has to be that id.
                miniProgramObject.userName = id;
                // The path was decoded once in handle and is used as it arrived.
                miniProgramObject.path = path;
                // Asks WeChat to return a share ticket for the shared card.
                miniProgramObject.withShareTicket = true;
                model.setMiniProgram(miniProgramObject);
                ShareCallbackAdapter shareCallback = new ShareCallbackAdapter(this);
                // Sends the model through the data manager on the kWeiXin channel, compressing the
                // image as JPEG.
                AppGlobals.getDataManager().shareWithModel(ShareConfig.ShareChannel.kWeiXin, activity, model, false, shareCallback, Bitmap.CompressFormat.JPEG);
            }
            /**
             * Receives the share start and result; neither method takes any action.
             */
            static class ShareCallbackAdapter implements WebUtils2.ShareCallback {


                final ShareMiniProgramTask task;

                ShareCallbackAdapter(ShareMiniProgramTask task) {
                    this.task = task;
                }

                @Override
                public void onShareStart(ShareConfig.ShareChannel shareChannel) {

                }

                @Override
                public void onShareResult(boolean success, ShareConfig.ShareChannel shareChannel) {

                }
            }
        }
    }
}
