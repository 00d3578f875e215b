/*
 * Builds share pages for audio albums and reading books and hands them to a ShareHelper. Each
 * method first asks the image service to preload a cover image, and does the rest inside that
 * callback. There it builds a share URL from the web base URL plus ids and the account uid, fills
 * the helper with title, description, URL and bitmap, and attaches the callback. It then opens a
 * share dialog or shares directly. The methods differ when the image load fails: the album share
 * stops, the product share carries on, and the book share falls back to the app logo.
 */
package app.ids;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.cydevex.web.WebUtils2;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.share.model.ShareContent;
import com.alvevel.business.share.ShareHelper;
import com.alvevel.business.share.ShareItem;

import com.obvalia.daltenix.playlist.model.PlayItem;
import com.obvalia.utils.AppContextHolder;

import app.net.BaseUrlService;
import app.analytics.ShareConfig;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;
import app.chat.message.ChatEvent;
import app.image.ImageService;

public class DalteNixShare {

    public static void shareAudioAlbum(final Context context, final ShareHelper shareHelper, final PlayItem item, final WebUtils2.ShareCallback callback) {
        // The album title is placed inside a fixed Chinese invitation sentence, which becomes the
        // share title.
        final String title = String.format("我在星帆阅读听「%s」,你也一起来吧!", item.getTitle());
        // The base URL is joined on before formatting. Four values then fill the %d slots in
        // order: audio id, audio type, album id and uid.
        final String url = String.format(BaseUrlService.getService().getWebUrl() + "/klian/web/dist/daltenix/mobile/song_share.html?audioid=%d&audiotype=%d&albumid=%d&uid=%d",
                item.getAudioId(),
                item.getAudioType(),
                item.getAlbumId(),
                AppInstanceHolder.getInstance().getAccount().getUid());
        AppInstanceHolder.getInstance().
                getImageService().
                preload(item.getImageUrl(), new ImageService.LoadCallback() {
                    @Override
                    public void onComplete(boolean success, Bitmap bitmap, String path) {
                        // If the preload fails, nothing is set and no share dialog appears.
                        if (success) {
                            shareHelper.setWebPage(title, "星帆阅读，磨出英文耳朵", url, bitmap, item.getImageUrl());
                            shareHelper.setShareCallback(callback);
                            shareHelper.showShareDialog(context.getString(StringIds.share), false);
                        }
                    }
                });
    }

    /**
     * Shares a book with no product attached. The URL always carries productid 0, official 1 and
     * codetype 0; only the book id and the uid change.
     */
    public static void shareReadingProduct(final ShareHelper shareHelper, final String dialogTitle, final DalteNixInfo book, final String title, final String description, final WebUtils2.ShareCallback callback) {
        AppInstanceHolder.getInstance().getImageService().preload(book.getCoverTiny(), new ImageService.LoadCallback() {
            @Override
            public void onComplete(boolean success, Bitmap bitmap, String path) {
                String url = String
                        .format(BaseUrlService.getService().getWebUrl() + "/daltenix/reading/read-share.html?productid=%s" +
                                        "&bookid=%s&official=%s&uid=%s&codetype=%d",
                                "0",
                                book.getBookId() + "",
                                "1",
                                AppInstanceHolder.getInstance().getAccount().getUid() + "",
                                0
                        );

                // The bitmap is passed on as it is, even when the preload reported failure.
                shareHelper.setWebPage(title,
                        description,
                        url,
                        bitmap,
                        book.getCoverTiny());
                shareHelper.setShareCallback(callback);
                // An empty or null dialog title leaves the helper filled in but shows no dialog.
                if (!TextUtils.isEmpty(dialogTitle))
                    shareHelper.showShareDialog(dialogTitle, false);

            }
        });
    }

    /**
     * 分享绘本内容
     *
     * @param shareHelper  share助手
     * @param dialogTitle  显示分享框标题，当值为空时，将不显示
     * @param product      产品数据
     * @param official     分享链接中的 official 参数
     * @param useDataSouce 分享时是否使用DataSource
     * @param title        分享标题
     * @param description  分享描述
     * @param callback     分享回调
     * @param listener     启动分享监听
     * @param channel      分享渠道，如果为kAll, 弹出分享框
     */
    public static void shareReadingBook(final ShareHelper shareHelper,
                                        final String dialogTitle,
                                        final ProductInfo product,
                                        final boolean official,
                                        final boolean useDataSouce,
                                        final String title,
                                        final String description,
                                        final WebUtils2.ShareCallback callback,
                                        final ShareHelper.ShareStartListener listener,
                                        final ShareConfig.ShareChannel channel,
                                        final int codeType) {
        // The cover is read from the product's nested book info, so both the product and that
        // nested object must be non-null.
        AppInstanceHolder.getInstance().getImageService().preload(product.getDalteNix().getCoverTiny(), new ImageService.LoadCallback() {
            @Override
            public void onComplete(boolean success, Bitmap bitmap, String path) {
                Bitmap iconBitmap = bitmap;
                // A failed cover load is replaced by the bundled app logo, so the share still gets
                // an icon.
                if (!success) {
                    iconBitmap = AppInstanceHolder.getInstance().getImageService().loadResourceBitmap(
                            AppContextHolder.getContext(), DrawableIds.img_app_logo
                    );
                }


                // For example, product id 12, book id 34, official false, uid 56 and codeType 2
                // give ...read-share.html?productid=12&bookid=34&official=0&uid=56&codetype=2.
                String url = String
                        .format(BaseUrlService.getService().getWebUrl() + "/daltenix/reading/read-share.html?productid=%s" +
                                        "&bookid=%s&official=%s&uid=%s&codetype=%d",
                                product.getProductId() + "",
                                product.getDalteNix().getBookId() + "",
                                official ? "1" : "0",
                                AppInstanceHolder.getInstance().getAccount().getUid() + "",
                                codeType
                        );

                shareHelper.setWebPage(title,
                        description,
                        url,
                        iconBitmap,
                        product.getDalteNix().getCoverTiny());

                // The data source holds the product's share content as JSON, tagged with the
                // reading product share event. The same flag tells the dialog below to use it.
                if (useDataSouce) {
                    ShareContent shareContent = product.buildShareContent(official);
                    shareHelper.setDataSource(new ShareItem(ChatEvent.kReadingProductShare, shareContent.toJsonWithAction().toString()));
                }

                shareHelper.setShareCallback(callback);
                shareHelper.setStartListener(listener);
                // Only kAll goes through the dialog, and only when a title is given. Any other
                // channel shares straight to that channel with no dialog.
                if (channel == ShareConfig.ShareChannel.kAll) {
                    if (!TextUtils.isEmpty(dialogTitle))
                        shareHelper.showShareDialog(dialogTitle, useDataSouce);
                } else
                    shareHelper.shareTo(channel);
            }
        });
    }
}
