/*
 * Shows an end page that lets a user close the book, upgrade to VIP or share a VIP book with a
 * friend on WeiXin. onCreateView inflates the layout and calls initViews, which reads the
 * arguments, finds the views and then wires the click handlers. Share asks the server for share
 * text for the book; non-empty text is shared as text, otherwise the cover and a book link are
 * shared instead. A successful share comes back through onShareReturn, which sends an invite
 * request whose answer leads to showVipGuild. That may post an unlock event, show a toast or show
 * a reusable dialog that shares again. The parent fragment acts as host and supplies book info and
 * page extras.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import app.net.BaseUrlService;
import app.analytics.ReportManager;
import app.analytics.ShareConfig;
import app.http.client.HttpTask;
import app.ids.DrawableIds;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ShareTextRequest;
import daltenix.api.DalteNixLearnPresenter;
import daltenix.api.VipBookInvite;
import com.alvevel.phonics.base.utils.Router;
import app.image.ImageService;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.WebUtils2;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.util.onlineconfig.OnlineConfigManager;
import com.obvalia.daltenix.base.ui.ReadingVipGuildDlg2;
import com.obvalia.daltenix.learn.ui.click.DalteNixBasePageFragment;
import com.obvalia.daltenix.learn.ui.common.model.PageExtras;
import com.obvalia.daltenix.learn.ui.end.DalteNixEndPageFragment;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.AppToast;

import events.dispatch.core.EventCenter;

/**
 * Implementing ShareCallback lets this fragment pass itself to the share manager and receive the
 * share result in onShareReturn.
 */
public class FreeVipBookEndPageFragment extends FlipperBaseFragment implements WebUtils2.ShareCallback {


    /**
     * Starts as the text from the arguments, is replaced by the server text on each share click,
     * and decides in the dialog button whether a text or an image share runs.
     */
    private String shareContent;
    private ImageView imgClose;
    private TextView tvUpgrade;
    private TextView tvShare;

    /**
     * The two values travel in the arguments bundle and are read back in initViews, so they
     * survive fragment recreation.
     */
    public static FreeVipBookEndPageFragment newInstance(String content, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("text_share_content", content);
        bundle.putInt("position", position);
        FreeVipBookEndPageFragment fragment = new FreeVipBookEndPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run after initViews has found the three views, since it dereferences each of them.
     */
    private void setClickListeners() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // When the parent is a DalteNixFragment, it is asked to confirm leaving;
                // otherwise the host activity is finished directly.
                if (!BaseActivity.isActivityFinished(getActivity())) {
                    if (getParentFragment() instanceof DalteNixFragment && !BaseActivity.isActivityFinished(getActivity())) {
                        ((DalteNixFragment) getParentFragment()).confirmLeave(getActivity());
                    } else {
                        // Reached when the parent is not a DalteNixFragment, so closing ends the
                        // whole host activity.
                        getActivity().finish();
                    }
                }
            }
        });
        tvUpgrade.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                if (!BaseActivity.isActivityFinished(getActivity())) {

                    // Assumes the parent fragment implements EndPageHost; any other parent makes
                    // this cast throw.
                    PageExtras recordItemData = ((DalteNixEndPageFragment.EndPageHost) getParentFragment()).getPageExtras();
                    // A non-empty upgradeVipRoute in the page extras wins; otherwise the route
                    // comes from online config key "free_vip_activity", with the literal route
                    // used when the config has no value.
                    if (recordItemData != null && !TextUtils.isEmpty(recordItemData.upgradeVipRoute)) {
                        Router.getInstance().open(getActivity(), recordItemData.upgradeVipRoute);
                    } else {
                        Router.getInstance().open(getActivity(), OnlineConfigManager.getInstance().getStringOrDefault("free_vip_activity", "/web?url=https%3A%2F%2Ftest.readingapp.example%2Fklian%2Fweb%2Fdist%2Fm%2Freading%2Fzhongshen.html"));
                    }
                }
                // These reports sit outside the finished-activity check and are sent on every
                // click.
                ReportManager.reportWithTag(getActivity(), "Book_Record", "VIP绘本第四页直接升级VIP点击");
                ReportManager.reportWithTag(getActivity(), "VIP_Pic", "绘本页开通会员");
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // The progress HUD is dismissed in the request callback, and only when the
                // activity is still alive there.
                XCProgressHUD.show(getActivity());
                if (getParentFragment() instanceof DalteNixBasePageFragment.PageHost) {
                    // The book id comes from the parent's book info; the other arguments are
                    // passed through as given.
                    ShareTextRequest.requestShareText(11,
                            ((DalteNixBasePageFragment.PageHost) getParentFragment()).getBookInfo2().getBookId(),
                            0, 0, new HttpTask.OnTaskFinishListener() {
                                @Override
                                public void onTaskFinish(HttpTask task) {
                                    // A finished activity ends the callback before the HUD is
                                    // dismissed or anything is shared.
                                    if (BaseActivity.isActivityFinished(getActivity())) {
                                        return;
                                    }
                                    XCProgressHUD.dismiss(getActivity());
                                    // On a failed or empty response nothing is shared and no
                                    // reports are sent; the user only sees the HUD disappear.
                                    if (task.response != null && task.response.success) {
                                        JSONObject ent = task.response.data.optJSONObject("ent");
                                        String shareText = ent.optString("text");
                                        // Stored in the field so a later dialog button click can
                                        // repeat the same kind of share.
                                        shareContent = shareText;

                                        // Empty server text falls back to sharing the cover image
                                        // with a link; for example, a response whose "ent" has no
                                        // "text" yields "" and takes this branch.
                                        if (TextUtils.isEmpty(shareContent)) {
                                            shareBookImage();
                                        } else {
                                            shareToWeixin(shareContent, FreeVipBookEndPageFragment.this);
                                        }
                                        ReportManager.reportWithTag(getActivity(), "Book_Record", "VIP绘本第四页分享给好友按钮点击");
                                        ReportManager.reportWithTag(getActivity(), "VIP_Pic", "绘本页赠送好友免费读");
                                        ReportManager.reportWithTag(getActivity(), "Share_Event", "VIP读绘本试读页邀请好友免费读按钮");
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Returns silently when the fragment has no activity, its views were never created (imgClose
     * is null), or the parent cannot supply book info.
     */
    private void shareBookImage() {
        if (getActivity() == null || imgClose == null || getParentFragment() == null || !(getParentFragment() instanceof DalteNixBasePageFragment.PageHost)) {
            return;
        }
        DalteNixInfo bookInfo = ((DalteNixBasePageFragment.PageHost) getParentFragment()).getBookInfo2();

        if (bookInfo == null) {
            return;
        }
        XCProgressHUD.show(getActivity());
        // The cover is loaded asynchronously; the share happens in the callback, not in this
        // method.
        AppInstanceHolder.getInstance().getImageLoader().preload(bookInfo.getCoverTiny(), new ImageService.LoadCallback() {
            @Override
            public void onComplete(boolean isSuccess, Bitmap bmp, String uri) {
                if (BaseActivity.isActivityFinished(getActivity())) {
                    return;
                }
                XCProgressHUD.dismiss(getActivity());

                Bitmap bitmap;
                // A failed load or a null bitmap falls back to the app logo, so the share always
                // carries a picture.
                if (isSuccess && bmp != null) {
                    bitmap = bmp;
                } else {
                    bitmap = AppInstanceHolder.getInstance().getImageLoader().loadResourceBitmap(AppContextHolder.getContext(), DrawableIds.img_app_logo);
                }

                // The title puts the account nickname and the book title into a fixed sentence.
                String title = AppInstanceHolder.getInstance().getAccount().getNickName() + "送你一本乐读VIP绘本「" + bookInfo.getTitle() + "」免费阅读，快来领取吧";
                String des = "带宝贝畅读「乐读绘本」学英语，牛津阅读树、大猫分级等经典原版读物应有尽有";
                // The link is the web base URL plus a fixed page path, with the book id and
                // current user id filled into its two %d slots.
                AppInstanceHolder.getInstance().getShareManager().shareWithItem(ShareConfig.ShareChannel.kWeiXin, getActivity(), title, des, String.format(BaseUrlService.getService().getWebUrl() + "/daltenix/picture/vip-book-share.html?bookid=%d&uid=%d", bookInfo.getBookId(), AppInstanceHolder.getInstance().getAccount().getUserId()), bitmap, null, true, null, null);
            }
        });
    }

    /**
     * Shares plain text on the WeiXin channel; the callback gets onShareClick and onShareReturn
     * from the share manager.
     */
    private void shareToWeixin(String shareText, WebUtils2.ShareCallback callback) {
        AppInstanceHolder.getInstance().getShareManager().shareText(ShareConfig.ShareChannel.kWeiXin, getActivity(), shareText, callback);
    }


    /**
     * Keeps the page-visit reports in onResume to one per fragment instance, however often the
     * fragment is resumed.
     */
    private boolean statsReported;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run here, before the view is returned, because the click handlers depend
        // on the fields it sets.
        View view = inflater.inflate(LayoutRes2.free_vip_book_end_page, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume reports; later resumes skip this block.
        if (!statsReported) {
            ReportManager.reportWithTag(getActivity(), "Share_Event", "VIP读绘本试读结束页");
            ReportManager.reportWithTag(getActivity(), "绘本页", "听绘本转VIP页面访问");
            statsReported = true;
        }
    }

    /**
     * Missing arguments leave shareContent and position at their current values.
     */
    public void initViews(View view) {

        if (getArguments() != null) {
            // position is not declared here; it is a field of the base class.
            shareContent = getArguments().getString("text_share_content");
            this.position = getArguments().getInt("position");
        }
        imgClose = view.findViewById(ResourceIds.imvClose);
        ImageView imvBg = view.findViewById(ResourceIds.imvBg);
        tvUpgrade = view.findViewById(ResourceIds.tvUpgrade);
        tvShare = view.findViewById(ResourceIds.tvShare);

        // setFlags replaces the paint's current flags rather than adding to them.
        tvShare.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        imgClose.setImageBitmap(AppInstanceHolder.getInstance().getImageLoader().loadResourceBitmap(getActivity(), DrawableIds.icon_close_black));

        imvBg.setImageBitmap(AppInstanceHolder.getInstance().getImageLoader().loadResourceBitmap(getActivity(), DrawableIds.icon_free_vipbook_end_bg));

        setClickListeners();
    }

    /**
     * Failed shares are ignored; a successful one needs a live activity and a parent that can
     * supply book info before the invite is sent.
     */
    @Override
    public void onShareReturn(boolean isSuccess, ShareConfig.ShareChannel channel) {
        if (isSuccess) {
            if (getActivity() == null) {
                return;
            }
            DalteNixInfo bookInfo = null;
            if (getParentFragment() instanceof DalteNixBasePageFragment.PageHost) {
                bookInfo = ((DalteNixBasePageFragment.PageHost) getParentFragment()).getBookInfo2();
            }

            if (bookInfo == null) {
                return;
            }
            // The invite answer's header, button text, body text and pop flag map to title, check,
            // des and needShowPop in showVipGuild.
            VipBookInvite.sendVipBookInvite(bookInfo.getBookId(), new VipBookInvite.InviteInfoCallback() {
                @Override
                public void onInviteInfo(String header, String button, String text, boolean needShowPop) {
                    showVipGuild(header, button, text, needShowPop);
                }
            });
        }
    }

    /**
     * Nothing happens when the share channel is picked; only the result matters here.
     */
    @Override
    public void onShareClick(ShareConfig.ShareChannel shareChannel) {
    }

    /**
     * Runs from the invite callback and does nothing once the activity is finished.
     */
    private void showVipGuild(String title, String check, String des, boolean needShowPop) {
        if (BaseActivity.isActivityFinished(getActivity())) {
            return;
        }
        PageExtras recordItemData;
        if (needShowPop) {
            // Again assumes an EndPageHost parent; a non-null page extras object makes the book id
            // go out as an unlock event before any dialog logic.
            recordItemData = ((DalteNixEndPageFragment.EndPageHost) getParentFragment()).getPageExtras();
            if (recordItemData != null) {
                EventMessage eventMessage = new EventMessage(DalteNixLearnPresenter.ProductEventType.DaltenixUnlock);
                eventMessage.setData(recordItemData.bookId);
                EventCenter.getInstance().post(eventMessage);
            }
        }

        // The dialog needs all three strings. For example, an empty title with des "x" shows a
        // toast of "x" and no dialog, and three empty strings show nothing.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(check) || TextUtils.isEmpty(des)) {
            if (!TextUtils.isEmpty(des)) {
                AppToast.makeText(getActivity(), des, 0).show();
            }
            return;
        }
        // The same dialog instance is reused across calls and is configured again each time.
        final ReadingVipGuildDlg2 dlg = getGuildDialog(getContext());
        dlg.setBigTitle(title);
        dlg.setSubTitle(des);
        dlg.setBtnText(check);
        // Repeats the share choice made after the server response: text when shareContent is
        // non-empty, otherwise the cover image.
        dlg.setOnBtnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (!TextUtils.isEmpty(shareContent)) {
                    shareToWeixin(shareContent, FreeVipBookEndPageFragment.this);
                } else {
                    shareBookImage();
                }
                dlg.dismiss();
            }
        });
        dlg.show(getActivity());
    }

    private ReadingVipGuildDlg2 guildDialog;

    /**
     * Created lazily with the first context passed in; later calls return that instance and ignore
     * their argument.
     */
    private ReadingVipGuildDlg2 getGuildDialog(@NonNull Context context) {
        if (null == guildDialog) {
            guildDialog = new ReadingVipGuildDlg2(context);
        }

        return guildDialog;
    }
}
