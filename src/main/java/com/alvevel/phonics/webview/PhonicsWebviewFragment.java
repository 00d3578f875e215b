/*
 * Shows a web page in a fragment with a navigation bar, close and back icons, a progress bar and
 * up to two right-side buttons, and answers requests coming from the page bridge. onCreate reads
 * the arguments that newInstance packed. parseUrlOptions then derives display flags from the URL
 * query and may tag the URL. onCreateView binds the views, applies those flags and loads the page,
 * and onResume reapplies the full-screen flag. A host activity that implements HostCallback
 * receives title, punch-mode and close events. Sharing has two paths: handleShare builds a card
 * from page parameters and loads images first, while shareCard shares the argument card or asks
 * the page to share itself.
 */
package com.alvevel.phonics.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.track.auto.click.aspect.AutoClickAspect;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.image.ImageLoader;
import cn.cydevex.ui.widget.LoadingDialog;
import cn.cydevex.web.WebBridge;
import cn.ipalfish.im.message.ChatMessageType;

import com.alvevel.phonics.R;
import com.alvevel.phonics.activity.BaseActivity;
import com.alvevel.phonics.app.AppServices;
import com.alvevel.phonics.im.model.ChatCard;
import com.alvevel.phonics.route.action.ActionParser;
import com.alvevel.phonics.share.MiniProgramFactory;
import com.alvevel.business.share.model.ShareContent;
import com.alvevel.business.share.ShareDlg;
import com.alvevel.business.share.ShareHelper;
import com.alvevel.business.widget.NavigationBar;
import com.alvevel.phonics.user.achievement.reward.ExpManager;
import com.alvevel.phonics.util.MediaScanHelper;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.smtt.sdk.WebView;
import lib.core.data.Params;
import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.share.WxAppConfig;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the bridge and reward listener interfaces so the web view and ExpManager can call
 * straight back into this fragment.
 */
public class PhonicsWebviewFragment extends Fragment implements WebBridge.JsCallback,
        WebBridge.PageCallback,
        WebBridge.ActionCallback,
        WebBridge.WebLoadListener, ExpManager.AwardTypeListener {

    @BindView(R.id.wvWebPage)
    public PhonicsBaseWebView wvWebPage;

    @BindView(R.id.imvClose)
    public ImageView imvClose;

    @BindView(R.id.ivBack)
    public ImageView ivBack;

    @BindView(R.id.pBar)
    public ProgressBar pBar;

    @BindView(R.id.vgWebViewContainer)
    public LinearLayout vgWebViewContainer;

    @BindView(R.id.navigator)
    public NavigationBar mNavBar;

    @BindView(R.id.ivRight)
    public ImageView rightIv;

    @BindView(R.id.ivRight2)
    public ImageView rightIv2;

    /**
     * Last title reported for the page, handed to the host on resume; reset to empty when a new
     * page starts loading.
     */
    private String pageTitle;
    private ChatCard card;
    private ShareHelper shareHelper;
    /**
     * True while the page reports recording has started; it makes the share button ask the page
     * itself to share instead of using the argument card.
     */
    private boolean shareFromPage;
    private boolean inPalfish = false; // url加上inpalfish=1参数
    /**
     * Holds the running avatar download started from the share dialog in shareCard.
     */
    private DownloadTask uploadTask;
    /**
     * Set from the palfish_fullscreen query value; onResume uses it to hide the navigation bar.
     */
    private boolean fullScreen = false;
    private boolean punchPage = false;
    private boolean orientationCompat = false;
    private boolean disableBackIcon = false;
    private boolean landscape = false; // 横屏
    private String title;
    private String url;
    /**
     * Starts white and may be replaced by a valid bg_color query value; applied to the web view
     * after loading starts.
     */
    private int bgColor;
    private RightData rightData; //右上角功能

    /**
     * The instanceof checks already exclude null, so objects of any other type are dropped and not
     * stored. The bundle keys written here are the ones onCreate reads back.
     */
    public static PhonicsWebviewFragment newInstance(String url, String title, boolean inPalfish, boolean disableCache,
                                                     Object rightData, Object chatCard) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putBoolean("in_palfish", inPalfish);
        bundle.putBoolean("is_offline", disableCache);
        if (rightData != null && rightData instanceof RightData) {
            bundle.putSerializable("right_data", (RightData) rightData);
        }
        if (chatCard != null && chatCard instanceof ChatCard) {
            bundle.putSerializable("card", (ChatCard) chatCard);
        }
        PhonicsWebviewFragment phonicsWebviewFragment = new PhonicsWebviewFragment();
        phonicsWebviewFragment.setArguments(bundle);
        return phonicsWebviewFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareHelper = new ShareHelper(getActivity());
        bgColor = Color.WHITE;
        // Defaults to true when the key is absent, although newInstance always writes it.
        inPalfish = getArguments().getBoolean("in_palfish", true);
        title = getArguments().getString("title");
        url = getArguments().getString("url");
        boolean disableCache = getArguments().getBoolean("is_offline", false);
        rightData = (RightData) getArguments().getSerializable("right_data");
        card = (ChatCard) getArguments().getSerializable("card");
        // Must run after url is read; the url argument has to be non-null, because parseUrlOptions
        // calls contains on it.
        parseUrlOptions();
    }

    public void refreshUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The comparison is against the stored URL, which may already carry the inpalfish
            // suffix. A matching URL only reloads; any other URL is re-parsed and loaded.
            if (url.equals(this.url)) {
                wvWebPage.reload();
            } else {
                this.url = url;
                parseUrlOptions();
                wvWebPage.loadUrl(this.url);
            }
        }
    }

    //解析url可选参数
    private void parseUrlOptions() {
        // This flag is set whenever the URL is a punch detail page.
        if (url.contains("punch/detail")) {
            punchPage = true;
        }

        // Flags are overwritten only when their key appears, so a re-parse keeps earlier values
        // for absent keys, except orientationCompat, which resets to false. punchPage is only ever
        // set to true.
        if (url.contains("?")) {
            try {
                // Takes everything after the first '?'; for
                // "p?palfish_fullscreen=1&palfish_orientation=h", args is
                // "palfish_fullscreen=1&palfish_orientation=h".
                String args = url.substring(url.indexOf('?') + 1);
                Map<String, String> result = WebBridge.parseQuery(args);
                if (result.containsKey("palfish_fullscreen")) {
                    // Values are trimmed, so " 1 " gives true while "true" or "2" gives false;
                    // disable_back_icon is read only when this key is present.
                    fullScreen = result.get("palfish_fullscreen").trim().equals("1");
                    if (result.containsKey("disable_back_icon")) {
                        disableBackIcon = result.get("disable_back_icon").trim().equals("1");
                    }
                }
                if (result.containsKey("palfish_orientation")) {
                    // Only "h" means landscape; any other value clears the flag.
                    landscape = result.get("palfish_orientation").trim().equals("h");
                }
                if (result.containsKey("bg_color")) {
                    // A colour string that Color.parseColor rejects leaves the current colour.
                    try {
                        bgColor = Color.parseColor(result.get("bg_color"));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                if (result.containsKey("orientation_compatitable")) {
                    orientationCompat = result.get("orientation_compatitable").trim().equals("true");
                } else {
                    orientationCompat = false;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (inPalfish && !WebBridge.isLocalUrl(url)) {
            if (url.contains("?")) {
                this.url = url + "&inpalfish=1";
            } else {
                this.url = url + "?inpalfish=1";
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_webview, container, false);
        // Binding has to come before setupViews and bindListeners, which both use the bound
        // fields.
        ButterKnife.bind(this, v);
        setupViews();
        bindListeners();
        return v;
    }


    /**
     * Sets up the navigation bar and right buttons, tells the host about punch mode, then starts
     * loading the URL that parseUrlOptions prepared.
     */
    private void setupViews() {
        if (null != rightData) {
            mNavBar.setRightImageResource(rightData.getIconRes());
        }
        mNavBar.setLeftText(title);
        if (getActivity() instanceof HostCallback) {
            ((HostCallback) getActivity()).setPunchMode(punchPage);
        }
        updateRightButtons();
        wvWebPage.loadUrl(url);
        wvWebPage.setBackgroundColor(bgColor);
    }

    protected void bindListeners() {
        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickAspect.onViewClick(v);
                closePage();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickAspect.onViewClick(v);
                closePage();
            }
        });

        wvWebPage.setViewCallback(new PhonicsBaseWebView.WebViewCallback() {
            @Override
            public void onProgressChanged2(int progress) {
                // Progress 100 hides the bar; any other value only updates it.
                if (100 == progress) {
                    pBar.setVisibility(View.GONE);
                } else {
                    pBar.setProgress(progress);
                }
            }

            @Override
            public void onTitleChanged(String title) {
                mNavBar.setLeftText(title);
            }

            @Override
            public void onOrientationRequested(String orientation) {
                // Stores the reported orientation string in pageTitle and passes it to the host as
                // the title.
                pageTitle = orientation;
                if (getActivity() instanceof HostCallback) {
                    ((HostCallback) getActivity()).updateTitle(orientation, landscape);
                }
            }

            @Override
            public void onFullScreenRequested(int state) { // 1=full / 2=navbar
                // Uses the same state codes as applyFullScreen; values other than 1 and 2 change
                // nothing.
                applyFullScreen(state);
            }

            @Override
            public void onRecordStateChanged(boolean started) {
                shareFromPage = started;
                // Rebuilds the right buttons because hasRightButton depends on shareFromPage.
                updateRightButtons();
            }

            @Override
            public void onPageStart() {
                pageTitle = "";
            }
        });

        wvWebPage.setActionListener(new PhonicsBaseWebView.WebActionListener() {
            @Override
            public void handleShare(Params args, WebBridge.ShareCallback callback, WxAppConfig.Channel scope) {
                PhonicsWebviewFragment.this.handleShare(args, callback, scope);
            }

            @Override
            public boolean isBackIntercepted() {
                // The share helper gets the first chance to consume a back press; it is skipped
                // once the activity is gone.
                return shareHelper != null && !isActivityGone() && shareHelper.handleBackPress(getActivity());
            }

            @Override
            public void onBackRequested() {
                closePage();
            }
        });

        wvWebPage.setWebLoadListener(this);
        wvWebPage.setJsCallback(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and the nulling below make a repeated call harmless. The view is removed
        // from its container before it is stopped and destroyed.
        if (wvWebPage != null) {
            vgWebViewContainer.removeView(wvWebPage);
            wvWebPage.stopLoading();
            wvWebPage.removeAllViews();
            wvWebPage.destroy();
            wvWebPage.destroyWebView();
            wvWebPage = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Assumes the view still exists; onPause runs before onDestroyView in the fragment
        // lifecycle.
        wvWebPage.onPause();
        wvWebPage.pauseTimers();
        wvWebPage.stopPrimaryMedia();
    }

    /**
     * Returns true when a back press was consumed: the share helper handled it, the page is not
     * the root page, or the root page managed to go back. Returns false when the activity is gone
     * or the root page could not go back.
     */
    public boolean canGoBack() {
        if (!isActivityGone()) {
            if (shareHelper != null && shareHelper.handleBackPress(getActivity())) {
                return true;
            }
            if (wvWebPage.isRootPage()) {
                if (wvWebPage.goBackIfPossible()) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timers are resumed before the view's onResume, the reverse of the order used in onPause.
        wvWebPage.stopSecondaryMedia();
        if (getActivity() instanceof HostCallback) {
            ((HostCallback) getActivity()).updateTitle(pageTitle, landscape);
        }

        // Applies the URL flag the same way as applyFullScreen with state 1, or with state 2 when
        // the flag is off. This happens on every resume.
        if (fullScreen) {
            mNavBar.setVisibility(View.GONE);
            if (!WebBridge.isLocalUrl(url) && !disableBackIcon) {
                imvClose.setVisibility(View.VISIBLE);
            } else {
                imvClose.setVisibility(View.GONE);
            }
        } else {
            mNavBar.setVisibility(View.VISIBLE);
            imvClose.setVisibility(View.GONE);
        }
        wvWebPage.resumeTimers();
        wvWebPage.onResume();
    }

    public boolean isPunchPage() {
        return punchPage;
    }

    /**
     * Chooses one of four layouts. With both a share source and rightData, the share icon comes
     * first and the second button opens rightData's URL. With only rightData, its icon goes in the
     * first slot and opens that URL. With only a share source, the share icon appears alone. With
     * neither, both listeners are cleared.
     */
    @Override
    public void updateRightButtons() {
        final Activity activity = getActivity();
        // Returns early once the activity is dead, because the listeners below capture it.
        if (BaseActivity.isActivityDead(activity)) {
            return;
        }
        if (hasRightButton() && rightData != null) {
            mNavBar.getRightView().setOnClickListener(null);
            mNavBar.setRightIcon(R.drawable.icon_share_right, rightData.getIconRes());
            rightIv.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickAspect.onViewClick(v);
                    shareCard();
                }
            });
            rightIv2.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickAspect.onViewClick(v);
                    WebViewActivity.openUrl(activity, rightData.getUrl());
                }
            });
        } else if (!hasRightButton() && rightData != null) {
            mNavBar.setRightIcon(rightData.getIconRes(), 0);
            rightIv.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickAspect.onViewClick(v);
                    WebViewActivity.openUrl(activity, rightData.getUrl());
                }
            });
        } else if (hasRightButton()) {
            mNavBar.setRightIcon(R.drawable.icon_share_right, 0);
            rightIv.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickAspect.onViewClick(v);
                    shareCard();
                }
            });
        } else {
            mNavBar.setRightIcon(0, 0);
            rightIv.setOnClickListener(null);
            rightIv2.setOnClickListener(null);
        }
    }

    /**
     * When page sharing is active, the page shares its own document.shareObject through
     * JavaScript. Otherwise the argument card is shared through the dialog, provided the activity
     * is alive.
     */
    private void shareCard() {
        if (shareFromPage) {
            WebBridge.callJs(wvWebPage, "palfish.sharePalFish(JSON.stringify(document.shareObject))");
        } else if (!isActivityGone() && card != null) {
            shareHelper.setShareInfo(card.getTitle(), card.getDescription(), card.getUrl(),
                    null, card.getAvatarUrl(), true);
            shareHelper.setContent(new ShareContent(ChatMessageType.kPalFishCard, card.toJson().toString()));
            shareHelper.showShareDialog(getString(R.string.share), true, new ShareDlg.ShareCallback() {
                @Override
                public void onShareSelected(final int shareType) {
                    HttpEngine request = AppServices.getHttpEngine();
                    LoadingDialog.show(getActivity());
                    // Each share downloads the card avatar to the same cache file before sharing,
                    // with a loading dialog shown in the meantime.
                    uploadTask = new DownloadTask(card.getAvatarUrl(),
                            request, getSharedBitmapPath(), null, false, false, new HttpTask.Listener() {
                        @Override
                        public void onTaskFinish(HttpTask response1) {
                            LoadingDialog.dismiss(getActivity());
                            // The thumbnail is set only when the download succeeded.
                            if (response1.result.success) {
                                shareHelper.setThumbnail(
                                        BitmapFactory.decodeFile(getSharedBitmapPath()));
                            }
                            // Sharing goes ahead even when the download failed, just without a
                            // thumbnail.
                            shareHelper.shareTo(shareType);
                        }
                    });
                    uploadTask.execute();
                }
            });
        }
    }


    @Override
    public void onExperienceRequested(int second) {
        if (!isActivityGone()) {
            ExpManager.getInstance().requestExperience(this, second);
        }
    }

    @Override
    public void handleShare(Params args, final WebBridge.ShareCallback callback,
                            final WxAppConfig.Channel scope) {
        // Empty parameters fall back to other values: title to the page title, url to the current
        // URL, and description to the title.
        final String shareTitle = args.opt("title", "");

        WebView currentView = wvWebPage;
        final String title = shareTitle.length() != 0 ? shareTitle : currentView.getTitle();
        final String shareUrl = args.opt("url", "");
        final String url = shareUrl.length() != 0 ? shareUrl : currentView.getUrl();
        final String shareDesc = args.opt("description", "");
        final String desc = shareDesc.length() != 0 ? shareDesc : title;
        final String shareImageUrl = args.opt("image_url", "");
        final String shareAvatar = args.opt("avatar", "");
        // avatar prefers avatar, then image_url. img prefers image_url, then avatar. For
        // {avatar:"a"} both are "a"; for {image_url:"i"} both are "i"; for {image_url:"i",
        // avatar:"a"}, avatar is "a" and img is "i".
        final String avatar = shareAvatar.length() != 0 ? shareAvatar
                : (shareImageUrl.length() != 0 ? shareImageUrl : shareAvatar);

        String img = shareImageUrl.length() == 0 && avatar.length() > 0
                ? avatar : shareImageUrl;
        String actionString = args.optString("action");
        int showType = args.opt("show_type", ChatCard.ShowType.kLargeCard.value());
        final String routeString = args.optString("route");
        int mediaType = args.opt("media_type", 0);
        // Only media_type 1 shares as an image; any other value, including the default 0, shares
        // as a web page.
        if (mediaType == 1) {
            shareHelper.setContentType(ShareHelper.ContentType.kImage);
        } else {
            shareHelper.setContentType(ShareHelper.ContentType.kWebPage);
        }
        final boolean shareEnabled = args.opt("palfish_share_enable", true);
        final WXMiniProgramObject miniProgram = MiniProgramFactory.createMiniProgramObject(args);
        final String miniprogramImageUrl = args.optString("miniprogram_image");

        final ChatCard chatCard = new ChatCard(title, title, img, url,
                title, routeString, desc, avatar);
        // Action JSON that fails to parse leaves the card without an action.
        if (!TextUtils.isEmpty(actionString)) {
            try {
                chatCard.setAction((new ActionParser().parse(new JSONObject(actionString))));
            } catch (JSONException ignored) {
                ignored.printStackTrace();
            }
        }
        chatCard.setShowType(ChatCard.ShowType.fromValue(showType));
        // Loads the avatar bitmap before sharing. When a mini-program image is given, that image
        // is loaded next and attached without a thumbnail; otherwise the cached avatar becomes the
        // thumbnail if loading succeeded.
        AppServices.getImageLoader().loadBitmap(avatar, new ImageLoader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(boolean success, Bitmap bmp, String path) {
                // bmp is passed through as delivered, even when loading failed.
                shareHelper.setShareInfo(title, desc, url, bmp, avatar);
                shareHelper.setContent(new ShareContent(ChatMessageType.kPalFishCard,
                        chatCard.toJson().toString()));
                shareHelper.setCallback(callback);
                if (!TextUtils.isEmpty(miniprogramImageUrl)) {
                    AppServices.getImageLoader().loadBitmap(miniprogramImageUrl,
                            new ImageLoader.OnLoadCompleteListener() {
                                @Override
                                public void onLoadComplete(boolean success, Bitmap bitmap,
                                                 String miniprogramPath) {
                                    shareHelper.setMiniProgram(miniProgram, bitmap);
                                    // kAll opens the dialog titled with the fragment's own title;
                                    // any other channel shares to that channel directly.
                                    if (scope == WxAppConfig.Channel.kAll) {
                                        shareHelper.showShareDialog(
                                                PhonicsWebviewFragment.this.title,
                                                shareEnabled);
                                    } else {
                                        shareHelper.shareTo(scope);
                                    }
                                }
                            });
                } else {
                    if (success && bmp != null) {
                        shareHelper.setThumbnail(AppServices.getImageLoader().getCachedBitmap(path));
                    }
                    if (scope == WxAppConfig.Channel.kAll) {
                        shareHelper.showShareDialog(
                                PhonicsWebviewFragment.this.title,
                                shareEnabled);
                    } else {
                        shareHelper.shareTo(scope);
                    }
                }
            }
        });
    }

    /**
     * Request 10000 is the file chooser and 1001 is the camera capture. A cancelled result still
     * delivers null, so the page's pending callback gets an answer.
     */
    public void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (isActivityGone()) {
            return;
        }
        if (requestCode == 10000) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (wvWebPage.hasPendingFileCallback()) {
                    Uri[] uris = null;
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        String uriString = data.getDataString();
                        ClipData clipData = data.getClipData();

                        if (clipData != null) {
                            uris = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                uris[i] = item.getUri();
                            }
                        }

                        // When the intent carries a data string, it replaces the clip list with
                        // that single URI.
                        if (uriString != null) {
                            uris = new Uri[]{Uri.parse(uriString)};
                        }
                    }
                    wvWebPage.deliverFileChooserResult(uris);
                }
            } else {
                // Before Lollipop the web view waits on a single-URI callback, so only getData is
                // used.
                if (wvWebPage.hasPendingSingleFileCallback()) {
                    Uri result = null;
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        result = data.getData();
                    }
                    wvWebPage.deliverSingleFileResult(result);
                }
            }
        } else if (1001 == requestCode) {
            if (wvWebPage.hasPendingFileCallback()) {
                if (resultCode != Activity.RESULT_OK) {
                    wvWebPage.deliverFileChooserResult(null);
                } else {
                    String[] photopaths = {wvWebPage.getPhotoPath()};
                    if (photopaths[0] != null) {
                        // Makes the captured photo known to the media scanner before its file URI
                        // is delivered to the page.
                        new MediaScanHelper(getActivity(), new File(photopaths[0]));
                        wvWebPage.deliverFileChooserResult(new Uri[]{Uri.fromFile(new File(photopaths[0]))});
                    }
                }
            }
        }
    }

    private String getSharedBitmapPath() {
        // The file name is appended to the cache directory string with no separator added; each
        // share overwrites this one file.
        return AppServices.getPathManager().getCacheDir() + "web_shared_bitmap.png";
    }

    @Override
    public void onReceivedPageTitle(String title) {
        // Stored so that onResume can pass the title to the host again.
        this.pageTitle = title;
        if (getActivity() instanceof HostCallback) {
            ((HostCallback) getActivity()).updateTitle(title, landscape);
        }
    }

    @Override
    public void setFullScreen(int state) {
        applyFullScreen(state);
    }

    @Override
    public void onAwardReceived(String requestId, long themeId, int awardNum) {

    }

    @Override
    public void onRewardType(int rewardType) {
        if (!isActivityGone()) {
            // Shows pending rewards once ExpManager reports a reward type, but only while the
            // activity is alive.
            ExpManager.getInstance().showPendingRewards(getActivity());
        }
    }

    @Override
    public void closePage() {
        // Does nothing when the activity does not implement HostCallback.
        if (getActivity() instanceof HostCallback) {
            ((HostCallback) getActivity()).onClose();
        }
    }

    /**
     * State 1 hides the navigation bar and shows the close icon only for non-local URLs whose back
     * icon is not disabled. State 2 restores the bar and hides the close icon.
     */
    private void applyFullScreen(int state) {
        if (state == 1) { // full
            mNavBar.setVisibility(View.GONE);
            if (!WebBridge.isLocalUrl(url) && !disableBackIcon) {
                imvClose.setVisibility(View.VISIBLE);
            } else {
                imvClose.setVisibility(View.GONE);
            }
        } else if (state == 2) { // navigation bar
            mNavBar.setVisibility(View.VISIBLE);
            imvClose.setVisibility(View.GONE);
        }
    }

    private boolean hasRightButton() {
        // True when page sharing is active or an argument card exists.
        if (shareFromPage || card != null) {
            return true;
        }
        return false;
    }

    public boolean isActivityGone() {
        return BaseActivity.isActivityDead(getActivity());
    }

    /**
     * Implemented by the hosting activity; every call site checks instanceof first, so a host may
     * leave it out.
     */
    public interface HostCallback {
        void updateTitle(String title, boolean landscape);

        /**
         * Receives the punchPage flag from setupViews.
         */
        void setPunchMode(boolean landscape);

        void onClose();
    }

    /**
     * Serializable so it can travel in the fragment's argument bundle; it carries the right
     * button's icon resource and the URL it opens.
     */
    public static class RightData implements Serializable {
        private int iconRes;
        private String url;

        int getIconRes() {
            return iconRes;
        }

        public String getUrl() {
            return url;
        }
    }

}
