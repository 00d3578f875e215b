/*
 * Runs the achievement-page treasure box. It checks whether a box is available and shows the box
 * view. When the box is tapped, it either opens the box directly or first asks for a WeChat
 * Moments share. The instance flags gate openBox so that only one box flow runs at a time. The
 * static chain runs openBoxAfterStudyCheck, then the study-info update, then shareThenOpenBox,
 * then requestShareContent, then the HTTP reply in ShareContentListener, and finally doShare. The
 * share result then decides whether BoxOpenRequest.open runs.
 */
package com.alvevel.commodity.ui;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.WebUtils2;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.share.ShareHelper;
import com.alvevel.business.share.ShareItem;
import com.alvevel.business.share.WeChatShare;
import com.alvevel.business.share.model.ShareContent;
import com.alvevel.business.util.openbox.BoxOpenRequest;
import com.alvevel.business.util.openbox.ExpOpenBoxView;

import com.obvalia.utils.toast.ToastUtil;

import lib.share.base.data.ShareType;

import app.net.ApiHost;
import app.service.FeatureService;
import app.service.ServiceManager;
import app.service.profile.FlowerService;
import app.service.profile.UserProfileService;
import app.commodity2.BoxStatus;
import com.obvalia.base.EventLogger;
import com.alvevel.phonics.R.string;
import app.analytics.ReportManager;
import app.analytics.ShareConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementBoxHelper {

    /**
     * Starts true, so openBox does nothing until setShared(false) is called. onBoxOpened sets it
     * back to true, so each reset allows at most one successful opening.
     */
    private boolean shared = true;
    /**
     * While true, openBox returns at once. It is set before the async query and cleared in four
     * cases: the query fails, no box exists, the view cannot be created, or the box view is
     * dismissed.
     */
    private boolean boxOpening;

    public AchievementBoxHelper() {
    }

    public void setShared(boolean isShared) {
        shared = isShared;
    }

    /**
     * Does nothing if the box was already shared, the activity is finished, or a box flow is in
     * progress. Otherwise it shows a progress HUD while BoxStatus is queried.
     */
    public void openBox(Activity activity) {
        if (shared || BaseActivity.isActivityFinished(activity) || boxOpening) {
            return;
        }
        // Set before the asynchronous query, so repeated taps while the query is in flight are
        // ignored.
        boxOpening = true;
        XCProgressHUD.show(activity);
        BoxStatus.query(new BoxStatus.BoxCallback() {
            @Override
            public void onFail(String errCode, String errMsg) {
                // Clearing the flag here lets a later openBox call retry after a failed status
                // query.
                boxOpening = false;
                XCProgressHUD.dismiss(activity);
                reportOpenBoxError(errCode, errMsg);
            }

            @Override
            public void onResult(boolean noBox) {
                XCProgressHUD.dismiss(activity);
                // noBox false means a box is available to show; the else branch only releases the
                // flag.
                if (!noBox) {
                    ReportManager.reportWithTag(activity, "My_Collection", "宝箱点击");
                    ReportManager.reportWithTag(activity, "Share_Event", "成就页宝箱弹窗");
                    ExpOpenBoxView.BoxConfig boxConfig = new ExpOpenBoxView.BoxConfig(true);
                    boxConfig.dismissOnClick = true;
                    // create may return null; then the flag is released and nothing is shown.
                    final ExpOpenBoxView view = ExpOpenBoxView.create(activity, 1, boxConfig);
                    if (null == view) {
                        boxOpening = false;
                        return;
                    }
                    view.setOnDismissListener(new ExpOpenBoxView.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Once the view is up, dismissal is the point that releases the flag,
                            // including after a prize has been shown.
                            boxOpening = false;
                        }
                    });
                    view.setOnBoxClickListener(new ExpOpenBoxView.OnBoxClickListener() {
                        @Override
                        public void onBoxClick() {
                            ReportManager.reportWithTag(activity, "Share_Event", "成就页打开宝箱按钮");
                            // The current time is the box click time. A share result arriving
                            // less than 2 seconds after the share starts counts as a failed share.
                            openBoxAfterStudyCheck(activity, new ShareFailCallback() {
                                        @Override
                                        public void onFail() {
                                            // On a share judged as failed, the tip is toasted and
                                            // the box view restarts so the user can try again
                                            // while the view stays open.
                                            ToastUtil.show(activity.getResources().getString(string.wx_share_fail_tips));
                                            view.restart();
                                        }
                                    }, System.currentTimeMillis(),
                                    2,
                                    new BoxOpenRequest.BoxOpenCallback() {
                                        @Override
                                        public void onBoxOpened(String prizeId, String prizeName, Map extra) {
                                            // Marks the box as shared so any later openBox call
                                            // returns before querying.
                                            setShared(true);
                                            view.showResult(prizeId, prizeName);
                                            JSONObject jsonObject = new JSONObject();

                                            try {
                                                // The JSON body for the visit request; a
                                                // JSONException is only printed, and the request is
                                                // still sent.
                                                jsonObject.put("position_id", 7);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // No listener is passed, so the response of this visit
                                            // request is not handled.
                                            ApiHost.request(null, "/wechat/aibackend/app/levelreport/visit", jsonObject, null);
                                        }

                                        @Override
                                        public void onBoxError(String errMsg) {
                                            // On an open error, the box view is closed and the
                                            // message is shown in an alert. The error is logged
                                            // with an empty code, since only a message is
                                            // available here.
                                            view.dismiss();
                                            BoxOpendNoticeAlert.show(activity, errMsg);
                                            reportOpenBoxError("", errMsg);
                                        }
                                    }, null);
                        }
                    });
                } else {
                    boxOpening = false;
                }
            }

        });
    }

    /**
     * Packs the code and message into a JSON string and logs it under a fixed event name and id. A
     * JSONException is swallowed, so the log is still written with whatever fields were set.
     */
    public static void reportOpenBoxError(String code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errerCode", code);
            jsonObject.put("errerMsg", msg);
        } catch (JSONException e) {
        }
        EventLogger.log("新版成就主页_成就页自动开宝箱失败", "1006", jsonObject.toString());
    }

    /**
     * Called by shareThenOpenBox when the share result comes back too soon to count as a real
     * share.
     */
    public interface ShareFailCallback {
        void onFail();
    }

    /**
     * Posts the share type to the share-text endpoint. ShareContentListener then handles the
     * reply, loading the thumbnail and calling doShare with this channel and callback. The from
     * and extras arguments are not put into the request body.
     */
    public static void requestShareContent(final Activity activity, int sharetype,
                                           final ShareConfig.ShareChannel channel, final String from,
                                           final WebUtils2.ShareCallback callback, Map<String, Object> extras) {
        if (extras != null && extras.containsKey("study_days")) {
            extras.get("study_days").toString();
        }
        // If the profile service is not registered, no request is made and the callback is never
        // called.
        UserProfileService service = (UserProfileService) ServiceManager.getValue("/profile/user");
        if (service == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("sharetype", sharetype);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiHost.request("share", "/ugc/daltenix/enshare/text/get", jsonObject,
                new ShareContentListener(activity, channel, callback));
    }

    /**
     * For the kAll channel, builds a share dialog from the web-page fields plus a link item. For
     * any other channel, it shares straight through the app's share manager with the same fields.
     */
    static void doShare(Activity activity, ShareConfig.ShareChannel channel, String title, String describe,
                        String url, Bitmap thumb, String thumbUrl, WebUtils2.ShareCallback callback) {
        if (channel == ShareConfig.ShareChannel.kAll) {
            String wxPath = "";
            ShareContent link = new ShareContent();
            try {
                link = new ShareContent(title, title, describe, describe, null, "/web?url=" + URLEncoder.encode(url, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ShareHelper _shareHelper = new ShareHelper(activity);
            _shareHelper.setWebPage(title, describe, url, thumb,
                    thumbUrl);
            ShareItem dataSource = new ShareItem(ShareType.kPalFishLink, link.toJson().toString());
            _shareHelper.setDataSource(dataSource);
            _shareHelper.setShareCallback(callback);

            _shareHelper.showShareDialog(wxPath, true);

        } else {
            // Shares directly on the chosen channel without a dialog.
            AppInstanceHolder.getInstance().getShareManager().shareWithItem(channel, activity, title, describe,
                    url, thumb, thumbUrl, true, null, callback);
        }
    }

    /**
     * If WeChat is not installed, the box opens at once with no share step. Otherwise the study
     * pieces for the current user are refreshed. prepare then continues into shareThenOpenBox, and
     * canHandle passes the failure reason to callback.onBoxError.
     */
    public static void openBoxAfterStudyCheck(final Activity activity, final ShareFailCallback failCallback, final long startTime, final int boxType, final BoxOpenRequest.BoxOpenCallback callback, final Map<String, Object> prizeExtraInfo) {
        if (!WeChatShare.isWeChatInstalled(activity)) {
            BoxOpenRequest.open(boxType, prizeExtraInfo, callback);
            return;
        }

        FlowerService studyInfo = (FlowerService) ServiceManager.getValue("/profile/study_info/get");
        // If the study-info service is missing, no callback fires, so the caller's box view is
        // left as it is.
        if (studyInfo != null) {
            studyInfo.updatePieces(AppInstanceHolder.getInstance().getAccount().getUserId(),
                    new FeatureService() {
                        @Override
                        public boolean canHandle(String failReason) {
                            // The failure reason is reported as a box error before returning
                            // false.
                            callback.onBoxError(failReason);

                            return false;
                        }

                        @Override
                        public void prepare() {
                            // study_days carries the current user's piece count into the share
                            // request and, later, into the box-open request.
                            Map<String, Object> extra = new HashMap();
                            extra.put("study_days", studyInfo.getPieceCount(
                                    AppInstanceHolder.getInstance().getAccount().getUserId()));
                            shareThenOpenBox(activity, failCallback, startTime, boxType, callback, extra);
                        }
                    });
        }
    }

    private static void shareThenOpenBox(final Activity activity, final ShareFailCallback failCallback, final long startTime,
                                         final int boxType, final BoxOpenRequest.BoxOpenCallback callback, final Map<String, Object> prizeExtraInfo) {
        // Captured when the share flow begins, before the share text is fetched. The elapsed time
        // therefore also includes the network request and the time spent in the share dialog.
        final long shareStartTime = System.currentTimeMillis();
        WebUtils2.ShareCallback shareCallback = new WebUtils2.ShareCallback() {
            @Override
            public void onShareResult(boolean isSuc, ShareConfig.ShareChannel sharedChannel) {
                // coming back within 2 seconds is treated as a failed share
                long time = (System.currentTimeMillis() - shareStartTime) / 1000;
                // Integer division truncates the elapsed seconds. A result after 1.9 s gives 1,
                // which counts as a failed share. A result after 2.0 s gives 2, which opens the
                // box. Only the elapsed time decides; isSuc is not read.
                if (time < 2) {
                    if (failCallback != null) {
                        failCallback.onFail();
                    }

                } else {
                    // Opens the box with the study_days map built in prepare as the prize extra
                    // info.
                    BoxOpenRequest.open(boxType, prizeExtraInfo, callback);
                }
            }

            // A cancelled share calls neither failCallback nor open, so the box view simply stays
            // up.
            @Override
            public void onShareCancel(ShareConfig.ShareChannel sharedChannel) {

            }
        };

        // Requests share type 11 and shares to WeChat Moments, passing the time-checking callback
        // above.
        requestShareContent(activity, 11,
                ShareConfig.ShareChannel.kWeiXinCircle, "", shareCallback, prizeExtraInfo);
    }
}
