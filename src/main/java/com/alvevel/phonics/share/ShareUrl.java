/*
 * Maps each share target to a URL or a URL template, built on a domain that is read from the base
 * config on every call. getDomain picks the configured share or webview domain and otherwise falls
 * back to a test or production host chosen by the network environment. getUrl returns either a
 * fixed address or a template whose %s and %d slots callers fill with String.format, or which ends
 * in id= or type= for a value to be appended. Some templates are passed through
 * ShoppingUrls.wrapUrl before being returned.
 */
package com.alvevel.phonics.share;

import android.text.TextUtils;

import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.bridge.NetworkConfig;

import common.shopping.core.web.url.ShoppingUrls;

public enum ShareUrl {
    /*
     **分享链接枚举，通过getUrl获取完整链接
     */
    kCourseShareUrl,   /*课程详情页链接*/
    kShareLogoUrl,     /*分享默认图标*/
    kBounesShareLogoUrl, /*奖励分享默认图标*/
    kGroupShareBaseUrl,  /*小组分享链接*/
    kClassShareBaseUrl,  /*班级分享链接*/
    kTeacherShareBaseUrl, /*老师分享链接*/
    kPodcastShareUrl,     /*播客分享链接*/
    kNoteShareUrl,        /*笔记分享链接*/
    kShareOrderRecordUrl, /*订单记录分享链接*/
    kCheckInShareBaseUrl,  /*签到分享链接*/
    kShareDirectBroadcasting,
    kShareCourseCategory,
    kShareCourseSpec,
    kShareAlbum,
    kShareProgram,
    kShareDalteNixProduct,
    kShareDalteNixApp,
    kShareDalteNixAppWithCode,
    kShareDalteNix,
    kShareHomework,
    kShareInviteTeacher,
    kShareVip,
    kShareVipBook,
    kShareBoxToWX,
    kSharePerusal,
    kShareVideo,
    kShareVipHelp,
    kPrivateText,
    kPrivateTextV2,
    kShareInPlayer,
    kShareDalteNixProduct2;

    /**
     * Share links always take the share-domain branch of getDomain.
     */
    static String getShareDomain() {
        return getDomain(true);
    }

    public static String getDomain(boolean forShare) {
        String shareDomain = AppGlobals.getBaseConfig().getString("share_domain");
        String webviewDomain = AppGlobals.getBaseConfig().getString("webview_domain");
        if (forShare && !TextUtils.isEmpty(shareDomain)) {
            return shareDomain;
        } else if (!forShare && !TextUtils.isEmpty(webviewDomain)) {
            return "https://" + webviewDomain;
        } else {
            // Fallback host, chosen only by the test-environment flag.
            if (NetworkConfig.INSTANCE.isTestEnv()) {
                return "https://test.reading-app.example";
            } else {
                return "https://www.reading-app.example";
            }
        }
    }

    /**
     * Templates with %d need integral arguments while %s accepts any value, so callers must match
     * each slot's type or String.format throws.
     */
    public String getUrl() {
        switch (this) {
            case kCourseShareUrl:
                return getShareDomain() + "/klian/web/dist/mobile/course/course.html?id=%s&refer=%s";
            case kShareLogoUrl:
                return getShareDomain() + "/klian/html/img/daltenix/share_logo.png";
            case kBounesShareLogoUrl:
                return getShareDomain() + "/klian/html/img/bounesShare.png";
            case kGroupShareBaseUrl:
                return getShareDomain() + "/klian/web/share/share003/share003.html?id=%s&name=%s";
            case kClassShareBaseUrl:
                // The class invite page depends on the app edition: the school edition links to a
                // student page, every other edition to the class-invite page.
                if (AppGlobals.getAppInfo().isSchoolEdition()) {

                    return getShareDomain() + "/klian/web/dist/m/school/student.html?uid=%s&dialogid=%s";
                }  else {
                    return getShareDomain() + "/klian/web/dist/m/picture/share/class-invite.html?uid=%s&dialogid=%s";

                }
            case kShareInPlayer:
                return getShareDomain() + "/klian/web/dist/daltenix/mobile/song_share.html?audioid=%d&audiotype=%d&albumid=%d&uid=%d";
            case kTeacherShareBaseUrl:
                return getShareDomain() + "/klian/web/share/teacher_share.html?id=%s&uid=%s";
            case kCheckInShareBaseUrl:
                return getShareDomain() + "/klian/web/share/daka.html?name=%s&days=%s&time=%s&curtime=%s&tname=%s&uid=%s";
            case kPodcastShareUrl:
                // The three %d slots are filled by ShareHelper.shareMomentWithCallback after
                // wrapUrl has been applied.
                return ShoppingUrls.wrapUrl(getShareDomain() + "/klian/web/share/boke/boke.html?id=%d&src=%d&uid=%d");
            case kNoteShareUrl:
                // These id= and type= templates have no placeholders; callers append the value to
                // the end of the string.
                return getShareDomain() + "/klian/web/share/note/note.html?id=";
            case kShareOrderRecordUrl:
                return getShareDomain() + "/klian/web/share/record/record.html?uid=%s&oid=%s";
            case kShareDirectBroadcasting:
                return getShareDomain() + "/klian/web/dist/mobile/live/live.html?id=%s&uid=%s";
            case kShareCourseSpec:
                return getShareDomain() + "/klian/web/share/courselist.html?type=";
            case kShareCourseCategory:
                return getShareDomain() + "/klian/web/share/coursetype.html?id=";
            case kShareAlbum:
                return getShareDomain() + "/klian/web/share/album.html?id=";
            case kShareProgram:
                return getShareDomain() + "/klian/web/share/program.html?id=";
            case kShareDalteNixProduct:
                return ShoppingUrls.wrapUrl(getShareDomain() + "/daltenix/reading/read-share.html?productid=%s&bookid=%s&official=%s&uid=%s&codetype=%d");
            case kShareDalteNix:
                return ShoppingUrls.wrapUrl(getShareDomain() + "/klian/web/dist/daltenix/daltenix_share.html?uid=%s&bookid=%s");
            case kShareDalteNixApp:
                return ShoppingUrls.wrapUrl(getShareDomain() + "/daltenix/reading/invite-share.html?uid=%d");
            case kShareHomework:
                return getShareDomain() + "/klian/web/dist/daltenix/homework/homework.html?workid=%s";
             case kShareInviteTeacher:
                return getShareDomain() + "/klian/web/dist/daltenix/group/download.html?uid=%d";
            case kShareVip:
                return getShareDomain() + "/klian/web/dist/m/reading/vip-share.html?uid=%d";
            case kShareVipBook:
                return getShareDomain() + "/daltenix/picture/book-share.html?bookid=%d&uid=%d";
            case kShareBoxToWX:
                return getShareDomain() + "/daltenix/picture/share/box.html?uid=%d&ref=%s";
            case kSharePerusal:
                return getShareDomain() + "/daltenix/picture/share/classic-course.html?nodeid=%d&uid=%d&level=%d&sequence=%d";
            case kShareVideo:
                return getShareDomain() + "/daltenix/picture/cartoon.html?uid=%d&videoid=%d";
            case kShareVipHelp:
                return getShareDomain() + "/daltenix/picture/share/help.html?bookid=%d&uid=%d";
            case kPrivateText:
                // The two privacy pages are fixed addresses, independent of the configured domain
                // and of the test environment.
                return "http://appdownload.reading-app.example/klian/html/help/privacy.html";
            case kPrivateTextV2:
                return "https://www.reading-app.example/main/info/policy/privacy";
        }
        // Constants with no case here, such as kShareDalteNixAppWithCode and
        // kShareDalteNixProduct2, return an empty string.
        return "";
    }
}
