/*
 * Holds share content for one activity and sends it either through a picker dialog or straight to
 * a channel. Setters fill the shared fields: title, description, url, thumbnail, image path, mini
 * program data and dataSource. shareTo then picks a share-manager call based on shareType.
 * buildAndShowDialog builds numbered items, and the picked number comes back through
 * onShareSelected: 1–5 map to channels, 6 copies the url and 7 takes the in-app path. That path
 * may first write the thumbnail to a temp file on a background executor and upload it via
 * uploadHandler. It then puts the returned url into the dataSource JSON and starts
 * PalFishShareActivity.
 */
package com.alvevel.business.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.cydevex.web.WebUtils2;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.util.ClipboardUtil;
import com.alvevel.business.util.feature.FeatureCheckerImpl;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.channel.ChannelInfo;
import com.obvalia.utils.dialog.DialogHandle;
import com.obvalia.utils.toast.ToastUtil;

import app.module.res.Drawables;
import app.business.base.Strings;
import app.net.ApiHost;
import app.analytics.ReportManager;
import app.analytics.ShareConfig;
import app.http.client.HttpManager;
import app.http.client.HttpTask;
import app.http.client.NetworkTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 统一分享助手
 * 可传入分享类型和内容
 */

public class ShareHelper implements ShareDlg.ShareListener {
    /**
     * Starts as the share name given to the constructor; setShareContent overwrites it.
     */
    private String title;
    private String description;
    private String url;
    private String imageUrl;
    private Bitmap thumbnail;
    private ShareType shareType;
    private String imagePath;
    private String mediaUrl;
    /**
     * True only when setShareContent got a non-empty title and description; it is passed through
     * to every share-manager call that takes it.
     */
    private boolean hasTitleAndDesc;
    private WebUtils2.ShareCallback shareCallback;
    private ShareDlgNew shareDialog;
    private Bitmap miniProgramThumb;
    private WXMiniProgramObject miniProgramObject;
    private ShareStartListener startListener;
    /**
     * When true, buildAndShowDialog adds the item numbered 3, which onShareSelected maps to kSina.
     */
    private boolean sinaEnabled = true;
    /**
     * Its text is a JSON string. isImageData reads is_image_data from it, and addImageUrl writes
     * image_url into it before the in-app share.
     */
    private ShareItem dataSource;
    /**
     * When non-empty, it is the report tag for the preview-shown and dialog-closed events in
     * buildAndShowDialog.
     */
    private String previewTag;
    private String previewText = "";
    /**
     * Shown next to the share dialog for kPreViewImage; an earlier one is dismissed before a new
     * one is made.
     */
    private SharePreViewImageDialog previewDialog;

    private final Activity activity;

    /**
     * Defaults to a web-page share with a generic name as the first title.
     */
    public ShareHelper(Activity activity) {
        this(activity, "分享给好友", ShareType.kWebPage);
    }

    public ShareHelper(Activity activity, ShareType shareType) {
        this(activity, "分享给好友", shareType);
    }

    public ShareHelper(Activity activity, String shareName, ShareType shareType) {
        this.activity = activity;
        this.title = shareName;
        this.shareType = shareType;
    }

    public void setShareCallback(WebUtils2.ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void setDataSource(ShareItem dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Adds an image_url key to dataSource's JSON text. Does nothing without a dataSource, and if
     * the text is not valid JSON the exception is printed and the text stays as it was.
     */
    private void addImageUrl(String imageUrl) {
        if (dataSource == null) {
            return;
        }
        String json = dataSource.getText();
        try {
            JSONObject object = new JSONObject(json);
            object.put("image_url", imageUrl);
            dataSource.setText(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only with a dataSource. When its JSON flags image data and a thumbnail is set, the
     * image is uploaded before the share starts; otherwise the in-app share opens at once.
     */
    private void shareBitmapAsFile(int selectedIndex, boolean checked) {
        if (dataSource != null) {
            if (isImageData(dataSource.getText()) && thumbnail != null) {
                // The file is written off the main thread. The result goes back through
                // uploadHandler, so the upload request starts from that handler's thread.
                NetworkTask.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The fixed name means each call reuses one temp file, so any previous
                        // copy is deleted first.
                        File file = new File(AppInstanceHolder.getInstance().getStorage().getTempPath(), "shared_palfish_tmp.png");
                        if (file.exists()) {
                            file.delete();
                        }

                        try {
                            FileOutputStream fs = new FileOutputStream(file);
                            // Compressed as JPEG at quality 100, which matches the image/jpeg type
                            // given to the upload form part.
                            boolean written = thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fs);
                            fs.close();
                            // If compress reports failure, no message is sent and the share never
                            // starts.
                            if (!written) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        // message.obj carries the written file; handleMessage ignores messages
                        // without an obj.
                        Message message = Message.obtain();
                        message.obj = file;
                        uploadHandler.sendMessage(message);
                    }
                });
            } else {
                shareToPalFish();
            }
        }
    }

    /**
     * Created with no explicit Looper, so it is bound to the looper of the thread that builds this
     * helper.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.obj != null) {
                ArrayList<HttpManager.FormPart> parts = new ArrayList<>();
                File file = (File) msg.obj;
                // The file is sent in a form part named data, with busstype sent alongside as a
                // JSON parameter.
                parts.add(new HttpManager.FormPart(file, "data", "image/jpeg"));
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("busstype", "palfish_photo");
                } catch (JSONException e) {
                }

                ApiHost.requestList("/upload/photo", parts, jsonObject, new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        HttpManager.HttpResult result = task.response;
                        // On success the url is read from data.origin.url and written into the
                        // dataSource JSON before the in-app share opens. On failure a toast is
                        // shown and nothing is shared.
                        if (result.success) {
                            JSONObject data = result.data;
                            JSONObject origin = data.optJSONObject("origin");
                            String url = origin.optString("url");
                            addImageUrl(url);
                            shareToPalFish();
                        } else {
                            Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

        }
    };

    /**
     * Returns false for null, empty or non-JSON text, and whenever is_image_data is missing or
     * does not read as true.
     */
    private boolean isImageData(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }

        boolean isImage = false;
        try {
            JSONObject object = new JSONObject(json);
            isImage = object.optBoolean("is_image_data", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isImage;
    }

    /**
     * Tells the start listener first, then opens the in-app share screen with the current
     * dataSource and callback. The report's group tag is chosen by ChannelInfo.isServicer().
     */
    private void shareToPalFish() {
        if (startListener != null) {
            startListener.onShareStart();
        }
        PalFishShareActivity.start(activity, dataSource, shareCallback);
        ReportManager.reportWithTag(AppContextHolder.getContext(), ChannelInfo.isServicer() ? "group_servicer" : "group_customer", "分享给伴鱼好友");
    }

    /**
     * One-shot image share that skips the dialog: builds a kImage helper and sends it straight to
     * the given channel.
     */
    public static void shareImage(Activity activity, String imgPath, Bitmap thumb, ShareConfig.ShareChannel channel, WebUtils2.ShareCallback callback) {
        ShareHelper helper = new ShareHelper(activity, ShareType.kImage);
        helper.setThumbnail(thumb);
        helper.setShareCallback(callback);
        helper.setImagePath(imgPath);
        helper.shareTo(channel);
    }

    @Override
    public void onShareSelected(int selectedIndex, boolean checked) {
        ShareConfig.ShareChannel channel = null;
        switch (selectedIndex) {
            case 1:
                channel = ShareConfig.ShareChannel.kWeiXin;
                break;
            case 2:
                channel = ShareConfig.ShareChannel.kWeiXinCircle;
                break;
            case 3:
                channel = ShareConfig.ShareChannel.kSina;
                break;
            case 4:
                channel = ShareConfig.ShareChannel.kQzone;
                break;
            case 5:
                channel = ShareConfig.ShareChannel.kQQ;
                break;
            case 6:
                // copy this url
                ClipboardUtil.copyText(activity, url);
                return;
            case 7:
                shareBitmapAsFile(selectedIndex, checked);
                return;
        }

        if (dataSource != null) {
            ReportManager.reportWithTag(AppContextHolder.getContext(), ChannelInfo.isServicer() ? "group_servicer" : "group_customer", "分享给外部渠道");
        }

        // When checked is false, a not-installed toast is shown instead of sharing.
        if (!checked) {
            ToastUtil.show("该应用未安装");
        } else {
            shareTo(channel);
        }
    }

    public void setStartListener(ShareStartListener startListener) {
        this.startListener = startListener;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setWebPage(String title, String description, String url, Bitmap thumb, String imageUrl) {
        setShareContent(title, description, url, thumb, imageUrl, false);
    }

    /**
     * A null description becomes an empty string, while hasTitleAndDesc is worked out from the raw
     * arguments; both give the same result for null or empty.
     */
    public void setShareContent(String title, String description, String url, Bitmap thumb, String imageUrl, boolean needDot) {
        this.title = title;
        this.description = description == null ? "" : description;
        this.url = url;
        this.thumbnail = thumb;
        this.imageUrl = imageUrl;
        this.hasTitleAndDesc = !TextUtils.isEmpty(title) && !TextUtils.isEmpty(description);
    }

    public void setThumbnail(Bitmap thumb) {
        this.thumbnail = thumb;
    }

    public void setMiniProgram(WXMiniProgramObject miniProgram, Bitmap thumb) {
        this.miniProgramObject = miniProgram;
        this.miniProgramThumb = thumb;
    }

    /**
     * A null channel does nothing. Each share type picks its own share-manager method: kImage and
     * kPreViewImage share one path, and kText sends only the description. For kMiniProgram,
     * imageUrl travels in params.imagePath.
     */
    public void shareTo(ShareConfig.ShareChannel channel) {
        if (channel != null) {
            if (shareType == ShareType.kWebPage) {
                AppInstanceHolder.getInstance().getShareManager().shareWithItem(channel, activity, title, description, url, thumbnail, imageUrl, hasTitleAndDesc, dataSource, shareCallback);
            } else if (shareType == ShareType.kMusic) {
                AppInstanceHolder.getInstance().getShareManager().shareLink(channel, activity, title, description, mediaUrl, url, thumbnail, imageUrl, hasTitleAndDesc, shareCallback);
            } else if (shareType == ShareType.kVideo) {
                AppInstanceHolder.getInstance().getShareManager().shareLinkToQzone(channel, activity, title, description, mediaUrl, url, thumbnail, imageUrl, hasTitleAndDesc, shareCallback);
            } else if (shareType == ShareType.kImage || shareType == ShareType.kPreViewImage) {
                AppInstanceHolder.getInstance().getShareManager().shareImage(channel, activity, title, imageUrl, thumbnail, imagePath, shareCallback);
            } else if (shareType == ShareType.kMiniProgram) {
                com.alvevel.business.share.ShareListener.ShareParams params = new com.alvevel.business.share.ShareListener.ShareParams();
                params.channel = channel;
                params.title = title;
                params.description = description;
                params.url = url;
                params.imagePath = imageUrl;
                params.thumbnail = thumbnail;
                AppInstanceHolder.getInstance().getShareManager().shareMiniProgram(activity, params, miniProgramThumb, miniProgramObject, hasTitleAndDesc, shareCallback, null);
            } else if (shareType == ShareType.kText) {
                AppInstanceHolder.getInstance().getShareManager().shareText(channel, activity, description, shareCallback);
            }
        }
    }

    /**
     * Both wrappers go through showShareDialogSafe, so a failure while building the dialog returns
     * null instead of throwing.
     */
    public DialogHandle showShareDialog(String shareName, boolean needDot) {
        return showShareDialogSafe(shareName, needDot, false, false, null);
    }

    public DialogHandle showShareDialogWithListener(String shareName, boolean needDot, boolean showHomework, ShareDlg.ShareListener listener) {
        return showShareDialogSafe(shareName, needDot, showHomework, false, listener);
    }

    /**
     * Item ids are the numbers onShareSelected switches on. When the feature checker reports no
     * support, the external items come first in this order: circle (2), friend (1), homework, Sina
     * (3), QQ (5); otherwise none of them are added. The in-app item (7) follows when
     * showShortVideo is set. The homework item is added last only if it was not already placed.
     */
    public DialogHandle buildAndShowDialog(String shareName, boolean needDot, boolean showHomework, boolean showShortVideo, ShareDlg.ShareListener listener) {
        ArrayList<ShareDlgNew.Item> shareList = new ArrayList<>();
        ShareDlgNew.Item homeworkItem = null;
        if (showHomework) {
            homeworkItem = new ShareDlgNew.Item(8, Drawables.share_class_icon, this.activity.getString(Strings.palfish_class), true);
        }

        // Records whether the homework item is already among the external items, so it is not
        // added twice.
        boolean isInHiggExam = false;
        if (!FeatureCheckerImpl.getInstance().isSupported()) {
            shareList.add(new ShareDlgNew.Item(2
                    , Drawables.share_circle
                    , this.activity.getString(Strings.wx_circle)
                    , WeChatShare.isWeChatInstalled(this.activity)));
            shareList.add(new ShareDlgNew.Item(1
                    , Drawables.share_friend
                    , this.activity.getString(Strings.wx_friend)
                    , WeChatShare.isWeChatInstalled(this.activity)));

            if (showHomework) {
                shareList.add(homeworkItem);
                isInHiggExam = true;
            }

            if (sinaEnabled) {
                shareList.add(new ShareDlgNew.Item(3
                        , Drawables.share_sina
                        , this.activity.getString(Strings.sina)
                        , WebShareUtils.isWebShareSupported(this.activity)));
            }

            // QQ is listed when installed or when the share config asks to always show it; its
            // enabled flag still follows the installed check.
            if (QqInstallChecker.isQqInstalled(this.activity) || (ShareConfigHolder.getShareConfig() != null
                    && ShareConfigHolder.getShareConfig().alwaysShowQq())) {
                shareList.add(new ShareDlgNew.Item(5
                        , Drawables.share_qqfriend
                        , this.activity.getString(Strings.qq)
                        , QqInstallChecker.isQqInstalled(this.activity)));
            }
        }

        if (showShortVideo) {
            shareList.add(new ShareDlgNew.Item(7
                    , Drawables.share_huiben
                    , activity.getString(Strings.app_name)
                    , true));
        }

        if (showHomework && !isInHiggExam) {
            shareList.add(homeworkItem);
        }

        // Only one share dialog per helper: an open one is dismissed before a new one replaces it.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }

        shareDialog = new ShareDlgNew();

        // For preview-image shares the preview dialog is shown first, and the share dialog gets a
        // dismiss listener that closes the preview and reports the close. The cast needs activity
        // to be a FragmentActivity; otherwise it throws and showShareDialogSafe returns null.
        if (shareType == ShareType.kPreViewImage) {
            if (previewDialog != null) {
                previewDialog.dismiss();
            }
            previewDialog = SharePreViewImageDialog.Factory.newInstance(showShortVideo, previewText);
            previewDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "preview");

            if (!TextUtils.isEmpty(previewTag)) {
                ReportManager.reportTag(previewTag, "分享海报_show");
            }

            // A listener passed in replaces this helper as the receiver of selections, so this
            // class's onShareSelected is then not called.
            return shareDialog.show(activity, needDot, showShortVideo, listener == null ? this : listener, shareList, new DialogHandle.OnDismissListener() {
                @Override
                public void onDismiss(DialogHandle dialog) {
                    try {
                        previewDialog.dismiss();
                        if (!TextUtils.isEmpty(previewTag)) {
                            ReportManager.reportTag(previewTag, "分享弹窗关闭");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        return shareDialog.show(activity, needDot, showShortVideo, listener == null ? this : listener, shareList);
    }

    /**
     * Catches any exception from building or showing the dialog, prints it and returns null, so
     * callers must handle a null handle.
     */
    public DialogHandle showShareDialogSafe(String shareName, boolean needDot, boolean showHomework, boolean showShortVideo, ShareDlg.ShareListener listener) {
        try {
            return buildAndShowDialog(shareName, needDot, showHomework, showShortVideo, listener);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public enum ShareType {
        kImage,
        kText,
        kWebPage,
        kMusic,
        kVideo,
        kMiniProgram,
        kPreViewImage

    }

    public interface ShareStartListener {
        void onShareStart();
    }
}
