/*
 * Static entry points that prepare a ShareController for one kind of content and then either show
 * its share sheet or send straight to one channel. Each method first loads an image through the
 * app's media manager and does all controller work inside the load callback, so the controller is
 * filled asynchronously, after the call has returned. Inside the callback the order is fixed: set
 * the content, then the optional structured share config, listener and sink, then open the sheet
 * or dispatch, so the sheet or channel starts with the finished setup.
 */
package com.alvevel.phonics.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.cydevex.web.WebUtils2;

import com.alvevel.business.share.ShareItem;
import com.alvevel.business.share.model.ShareContent;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.moments.model.Moment;

import app.analytics.ShareConfig;
import app.chat.message.ChatEvent;
import app.image.ImageService;
import app.daltenix.model.ProductInfo;

import com.obvalia.daltenix.playlist.model.PlayItem;

public class ShareHelper {

    public static void shareMusicCourse(final Context context,
                                        final ShareController shareController,
                                        final PlayItem albumInfo,
                                        WebUtils2.ShareCallback callback) {
        // The album title fills the single %s of the invitation text; the string is built before
        // the image load, so the callback only uses the finished text.
        final String content = String.format("我正在听「%s」,你也一起来吧", albumInfo.getTitle());
        AppGlobals.getMediaManager().loadOriginal(albumInfo.getCoverUrl(), new ImageService.LoadCallback() {
            @Override
            public void onComplete(boolean success, Bitmap bitmap, String imagePath) {
                // Only a successful cover load leads to a share; on failure the call ends quietly,
                // with no sheet shown and no listener attached.
                if (success) {
                    shareController.shareContent(
                            content,
                            "听音乐，练英语",
                            "https://www.reading-app.example/klian/web/dist/m/pay/buy-course.html?commodityid=288975303852044&courseid=279619381258242&channel=42002",
                            bitmap,
                            albumInfo.getCoverUrl()
                    );
                    // The listener is attached before the sheet opens. The sheet's second argument
                    // follows whether setShareConfig was called, as in the other methods; none is
                    // set here, so it is false.
                    shareController.setShareListener(callback);
                    shareController.showShareSheetDefault(context.getString(R.string.share), false);
                }
            }
        });
    }

    /**
     * 播客内容分享
     */
    public static void shareMoment(ShareController shareController,
                                   String caption,
                                   Moment moment) {
        // A null channel makes the shared path show the share sheet instead of dispatching to a
        // single channel.
        shareMomentWithCallback(shareController, caption, moment,null);
    }

    public static void shareMomentWithCallback(ShareController shareController,
                                                      String caption,
                                                      Moment moment,
                                                      ShareConfig.ShareChannel channel) {
        // The author's avatar serves as the share image, both as the loaded bitmap and as the URL
        // passed alongside it.
        AppGlobals.getMediaManager().loadOriginal(moment.getAuthor().avatarStr(), new ImageService.LoadCallback() {
            @Override
            public void onComplete(boolean success, Bitmap bitmap, String imagePath) {

                // Unlike shareMusicCourse, the success flag is not checked, so sharing goes ahead
                // with whatever bitmap the loader handed back.
                String shareTitle = String.format("%s在乐读成长圈发布新动态啦！", moment.getAuthor().name());
                String shareContent = moment.getText();
                // Falls back to getTextContent when the plain text is null or empty, so a post
                // without its own text still gets a body.
                if (TextUtils.isEmpty(shareContent)) {
                    shareContent = moment.getTextContent();
                }
                // The podcast template takes three %d values: the lesson id, a fixed 4 for the src
                // parameter, and the current uid; each must be integral or String.format throws.
                shareController.shareWithMediaUrl(
                        shareTitle,
                        shareContent,
                        moment.getAudio(),
                        String.format(ShareUrl.kPodcastShareUrl.getUrl(),
                                moment.getLessonId(),
                                4,
                                AppGlobals.getAppLike().getUid()
                        ),
                        bitmap,
                        moment.getAuthor().avatarStr()
                );
                // Records whether a structured podcast item was attached; it is passed on as the
                // sheet's second argument.
                boolean hasShareConfig = false;
                ShareContent shareInfo = moment.buildShareInfo();
                if (shareInfo != null) {
                    // Only video moments whose buildShareInfo is non-null get the podcast
                    // ShareItem; for any other moment the sheet is opened with false.
                    if (moment.isVideo()) {
                        shareController.setShareConfig(new ShareItem(ChatEvent.kSharePodcast, shareInfo.toJsonWithAction().toString()));
                        hasShareConfig = true;
                    }

                }

                // With no channel, the sheet is shown only for a non-empty caption; an empty
                // caption leaves the controller filled but shows nothing. With a channel, the
                // share goes straight to it and the caption is not used.
                if (channel == null) {
                    if (!TextUtils.isEmpty(caption)) {
                        shareController.showShareSheetDefault(caption, hasShareConfig);
                    }
                } else {
                    shareController.dispatchShare(channel);
                }
            }
        });

    }

    /**
     * 分享产品
     */

    public static void shareReadingProduct(final ShareController shareController,
                                           final String caption,
                                           final ProductInfo info,
                                           final boolean official,
                                           final boolean bShareOfficial,
                                           final String textCaption,
                                           final String shareContent,
                                           final WebUtils2.ShareCallback callback,
                                           final ShareController.ShareSink sink,
                                           final ShareConfig.ShareChannel channel) {
        // The lambda runs whether or not the cover loaded, so the bitmap is whatever the loader
        // returned, while the cover URL is always passed.
        AppGlobals.getMediaManager().loadOriginal(info.getDalteNix().getCoverUrl(), (success, bitmap, imagePath) -> {
            // The link is a fixed page rather than one built from info; only the cover image comes
            // from the product.
            shareController.shareContent(
                    textCaption,
                    shareContent,
                    "https://www.reading-app.example/phonics/sales/sales/index.html?appid=WECHAT_APP_ID&launchid=480296703738126&promoteid=983647809587150848",
                    bitmap,
                    info.getDalteNix().getCoverUrl()
            );

            // bShareOfficial decides whether a structured product ShareItem is attached, while
            // official is only forwarded to buildShareContent; the same bShareOfficial flag is
            // later passed to the sheet.
            if (bShareOfficial) {
                ShareContent shareInfo = info.buildShareContent(official);
                shareController.setShareConfig(new ShareItem(ChatEvent.kReadingProductShare, shareInfo.toJsonWithAction().toString()));
            }
            shareController.setShareListener(callback);
            // The sink is attached after content, config and listener are set, and before the
            // sheet opens or the share is dispatched.
            shareController.attach(sink);

            // Only kAll opens the sheet, and only for a non-empty caption; every other channel
            // value is dispatched directly.
            if (channel == ShareConfig.ShareChannel.kAll) {
                if (!TextUtils.isEmpty(caption)) {
                    shareController.showShareSheetDefault(caption, bShareOfficial);
                }
            } else {
                shareController.dispatchShare(channel);
            }

        });
    }
}
