/*
 * Shows one achievement commodity in an alert that slides down over the current activity. From the
 * alert the user can buy the commodity with shells, open its link, ask friends for help, or share
 * and make a poster once they own it. show() builds the alert inside a full-screen dimmed overlay,
 * which it adds to the activity's root view, and passes in the piece manager, piece count,
 * commodity and listeners before sliding it in. setCommodity must run before the first measure,
 * draw or touch, because onMeasure, onLayout, dispatchDraw and the touch handler read the frame
 * and layoutMetrics it creates. A successful purchase marks the commodity owned, re-runs
 * setCommodity to redraw the alert, then plays a bounce and sparkle animation; dismiss slides the
 * alert up and removes the overlay.
 */
package com.alvevel.phonics.user.achievement.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.WebShareHelper;

import app.service.profile.ProfileEvent;
import com.alvevel.business.share.model.ShareContent;
import com.alvevel.business.share.model.LinkShareData;
import com.alvevel.business.widget.LoadingIndicator;
import com.alvevel.business.widget.WavingProcessDialog;
import com.alvevel.phonics.R;
import com.alvevel.phonics.account.account.InputPhoneNumberActivityPh;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.ImageLoader;
import com.alvevel.phonics.base.gsonparsemodel.ShareInfoItem;
import com.alvevel.phonics.base.net.HttpClient;
import com.alvevel.phonics.base.utils.AppHolder;
import com.alvevel.phonics.base.utils.ImageViewUtils;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.drawable.DrawableLoader;
import com.alvevel.phonics.drawable.FrameSpec;
import com.alvevel.phonics.gallery.base.content.AlbumInfo;
import com.alvevel.phonics.module.share.SharePanel;
import com.alvevel.phonics.refresh.RefreshCenter;
import com.alvevel.phonics.user.achievement.model.Commodity;
import com.alvevel.phonics.user.achievement.model.PieceData;
import com.alvevel.phonics.user.achievement.model.PieceManager;
import com.alvevel.phonics.user.achievement.poster.MakePosterActivityPh;
import com.alvevel.phonics.user.photo.PhotoManager;
import com.alvevel.reading.profile.achievement.AchievementData;
import com.alvevel.reading.profile.achievement.AchievementManager;
import com.alvevel.reading.profile.achievement.PhotoInfo;
import com.obvalia.image.UserInfo;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import ext.launch.core.Launcher;
import app.http.client.HttpTask;
import com.alvevel.phonics.base.utils.Router;
import com.alvevel.phonics.base.track.EventTracker;
import ext.service.social.SocialConfig;

import app.base.data.list.BaseList;
import lib.core.image.ImageClient;
import base.common.ui.ActivityUtils;
import com.obvalia.utils.DisplayUtils;
import lib.core.util.SoundPlayer;
import lib.share.api.model.ContentType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyCommodityAlert extends RelativeLayout implements BaseList.OnListUpdateListener,
        WebShareHelper.OnShareListener {

    /**
     * Kept from the constructor and cast to Activity by several methods, so the alert must be
     * built with an Activity context, as show() does.
     */
    private final Context context;
    /**
     * Blocks a second buy request while one is in flight; set before the POST and cleared in its
     * callback.
     */
    private boolean requesting = false;
    private BuyListener buyListener;
    private DismissListener dismissListener;
    /**
     * Number of pieces collected, set by show(). When zero, setCommodity loads the remote image;
     * otherwise it takes the piece bitmap from pieceManager.
     */
    private int pieceCount;
    private Commodity commodity;
    private LoadingIndicator loadingIndicator;
    private ImageView commodityImage;
    private TextView descText;
    private ImageView closeButton;
    private TextView actionButton;
    private TextView titleText;
    /**
     * Full-screen dimmed container holding this alert. The overlay, not the alert itself, is what
     * show() adds to the root view and what animateOut removes.
     */
    public RelativeLayout overlay;
    /**
     * Frame drawable and its bounds, created in setCommodity; onMeasure sets the bounds that
     * onLayout, dispatchDraw and the touch handler then read.
     */
    private FrameHolder frame;
    private ImageView sparkleImage;
    private TextView priceText;
    private TextView countBadge;
    private TextView countText;
    /**
     * Users who own this commodity, fetched two at a time to fill the two avatar slots;
     * onListUpdate receives its updates.
     */
    private PieceData pieceList;
    private PieceManager pieceManager;
    private ImageView firstAvatar;
    private ImageView secondAvatar;
    private ImageView iconImage;
    private View detailsArea;
    private TextView discountText;
    private TextView countdownText;
    /**
     * Makes dismiss one-shot, so repeated taps neither restart the slide-out nor notify the
     * dismiss listener twice.
     */
    private boolean dismissing;
    private ImageView bannerImage;
    /**
     * Vertical positions of the inner rows, used by onLayout; null until setCommodity picks a
     * variant.
     */
    private LayoutMetrics layoutMetrics = null;
    private View headerView;
    private View rowView;
    private View bottomView;
    private View footerView;
    private TextView posterButton;

    /**
     * Every constructor builds the overlay and inflates the layout through initViews; the content
     * is bound later by setCommodity.
     */
    public BuyCommodityAlert(Context context) {
        super(context);
        this.context = context;
        this.initViews();
    }

    public BuyCommodityAlert(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initViews();
    }

    public BuyCommodityAlert(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initViews();
    }

    /**
     * The flag is set before anything else so that re-entry returns at once. The listener is told
     * as the slide-out starts, not when it ends.
     */
    private void dismiss() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        this.animateOut();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Wraps this view in a new overlay, inflates the alert layout into this view, looks up the
     * children and wires the close and action buttons.
     */
    private void initViews() {
        overlay = new RelativeLayout(this.context);
        overlay.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        overlay.setBackgroundResource(R.color.window_overlay);
        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Taps on the dimmed area around the alert reach the overlay and close it.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                dismiss();
            }
        });
        // A tap that lands outside the frame closes the alert.
        this.setOnTouchListener(new OnTouchListener() {

            // The press position is stored on ACTION_DOWN so that ACTION_UP can tell a tap from a
            // drag.
            float downX;
            float downY;
            int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (action == MotionEvent.ACTION_UP) {
                    float ex = event.getX();
                    float ey = event.getY();

                    // The gesture counts as a tap only if it moved less than the touch slop on
                    // both axes. Example: with a slop of 24px, a press at (100,100) released at
                    // (110,130) moved 30px vertically, so it is not a tap.
                    boolean click = (Math.abs(downX - ex) < touchSlop)
                            && (Math.abs(downY - ey) < this.touchSlop);

                    if (click) {
                        if (frame != null) {
                            Rect bounds = frame.getBounds();
                            // Frame bounds start below the banner's overhang, so a tap on the
                            // banner area or the footer below the frame also dismisses. Before the
                            // first measure the bounds are an empty Rect, which contains no point.
                            if (!bounds.contains((int) ex, (int) ey)) {
                                dismiss();
                            }
                        }
                    }
                }

                // Consuming every touch keeps it from reaching the overlay behind, whose click
                // listener would dismiss the alert on any tap.
                return true;
            }
        });
        // Only horizontal centring is set; the vertical start comes from the overlay's top plus
        // the slide-in translation.
        overlayParams.addRule(CENTER_HORIZONTAL);
        overlay.addView(this, overlayParams);

        // The inflated children are positioned by this class's onMeasure and onLayout, not by
        // RelativeLayout rules.
        RelativeLayout.inflate(this.context, R.layout.alert_buy_commodity, this);
        this.setId(R.id.buy_commodity_alert);
        this.closeButton = (ImageView) this.findViewById(R.id.buy_commodity_alert_close);
        titleText = (TextView) this.findViewById(R.id.buy_commodity_alert_title);
        commodityImage = (ImageView) this.findViewById(R.id.buy_commodity_alert_image);
        discountText = (TextView) this.findViewById(R.id.buy_commodity_alert_discount);
        sparkleImage = (ImageView) this.findViewById(R.id.buy_commodity_alert_sparkle);
        priceText = (TextView) this.findViewById(R.id.buy_commodity_alert_price);
        countBadge = (TextView) this.findViewById(R.id.buy_commodity_alert_count);
        countText = (TextView) this.findViewById(R.id.buy_commodity_alert_piece);
        actionButton = (TextView) this.findViewById(R.id.buy_commodity_alert_convert);
        countdownText = (TextView) this.findViewById(R.id.buy_commodity_alert_count_down);
        posterButton = (TextView) this.findViewById(R.id.buy_commodity_alert_make_poster);
        descText = (TextView) this.findViewById(R.id.buy_commodity_alert_desc);
        loadingIndicator = (LoadingIndicator) this.findViewById(R.id.buy_commodity_alert_loading);

        detailsArea = this.findViewById(R.id.buy_commodity_alert_details);
        iconImage = (ImageView) this.findViewById(R.id.buy_commodity_alert_icon);
        secondAvatar = (ImageView) this.findViewById(R.id.buy_commodity_alert_avatar_second);
        firstAvatar = (ImageView) this.findViewById(R.id.buy_commodity_alert_avatar_first);
        bannerImage = (ImageView) this.findViewById(R.id.buy_commodity_alert_banner);

        headerView = this.findViewById(R.id.buy_commodity_alert_header);
        rowView = this.findViewById(R.id.buy_commodity_alert_row);
        bottomView = this.findViewById(R.id.buy_commodity_alert_bottom);
        footerView = this.findViewById(R.id.buy_commodity_alert_footer);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                dismiss();
            }
        });
        // Visitors are sent to phone sign-in instead. Otherwise the click branches on commodity
        // state: an unowned assist item shares directly without the panel; an unowned ordinary
        // item buys; an unowned link item opens its link; an owned item opens the share panel. For
        // owned items, setCommodity later replaces this listener.
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (ImageLoader.account().isVisitor()) {
                    EventTracker.onEvent(context, "Visitor_Version", "成就页点击兑换");
                    InputPhoneNumberActivityPh.open(context);
                    return;
                }

                if (commodity != null && !commodity.isOwned() && commodity.isAssistType()) {
                    shareCommodity(false, -1);
                } else if (commodity != null && !commodity.isOwned() && !commodity.isLinkType()) {
                    // A discounted item goes to the server even when shells fall short of the
                    // price. A non-discounted item the user can't afford only closes the alert.
                    if (!isShortOfShells() || commodity.isDiscount()) {
                        buyCommodity();
                    } else {
                        EventTracker.onEvent(getContext(), "My_Collection", "读书赚贝壳点击");
                        dismiss();
                    }
                } else if (commodity != null && !commodity.isOwned() && commodity.isLinkType()) {
                    openDetailUrl(commodity);
                    dismiss();
                } else if (commodity != null && commodity.isOwned()) {
                    shareCommodity(true, -1);
                }
            }
        });
        this.loadImages();
    }

    /**
     * Sets the sparkle art, the loading spinner and a 20dp square icon decoded at that size.
     */
    private void loadImages() {
        // The sparkle load is posted so that it runs later on the UI thread rather than during
        // construction.
        sparkleImage.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.imageClient().displayRes(R.mipmap.piece_sparkle, sparkleImage);
            }
        });
        ImageLoader.imageClient().displayLoading(R.drawable.shape_achive_loading, loadingIndicator);
        int iconSize = (int) (DisplayUtils.dpToPx(20.0F, getContext()));
        iconImage.setImageBitmap(ImageLoader.imageClient().decodeRes(R.mipmap.logo_intro_poster, iconSize, iconSize));
    }

    /**
     * True only for an unowned commodity whose price is above the current shell count. Example:
     * price 120 with 100 shells gives true, and setCommodity then shows a shortfall of 20.
     * commodity must be set before this is called.
     */
    private boolean isShortOfShells() {
        return !commodity.isOwned()
                && commodity.getPrice() > AchievementManager.instance().getAchievementData().getShellCount();
    }

    /**
     * Shows a waiting dialog and loads the poster bitmap only to confirm it is reachable. It then
     * loads the user's photo to get a share id and opens the poster screen with the poster URL and
     * size ratio. The photo callbacks close the dialog on both success and error.
     */
    private void openPosterMaker() {
        EventTracker.onEvent(context, "achievement_poster", String.format("点击%s的生成海报按钮", commodity.getName()));
        WavingProcessDialog.show((Activity) context);
        ImageLoader.imageClient().loadBitmap(commodity.getPosterUrl(), new ImageClient.OnLoadListener() {
            @Override
            public void onLoadComplete(boolean success, Bitmap bitmap, String strUri) {
                if (success && bitmap != null) {
                    final MakePosterActivityPh.ShareData mShareData  = new MakePosterActivityPh.ShareData();
                    mShareData.ratioWidth = commodity.getPosterWidth();
                    mShareData.ratioHeight = commodity.getPosterHeight();
                    mShareData.title = commodity.getPosterTitle();
                    mShareData.photoPath = commodity.getPosterUrl();
                    mShareData.sharePrefix = commodity.getName();

                    PhotoManager.instance().loadPhoto(
                            ImageLoader.account().getUserId(), new PhotoManager.Callback() {
                                @Override
                                public void onError(String message) {
                                    WavingProcessDialog.dismiss((Activity) context);
                                    ToastUtil.showText(message);
                                }

                                @Override
                                public void onSuccess(PhotoInfo photo, AlbumInfo album,
                                                      UserInfo user) {
                                    mShareData.shareId = photo.getId();

                                    MakePosterActivityPh.launchViaRouter((Activity) context,
                                            mShareData);

                                    WavingProcessDialog.dismiss((Activity) context);
                                }
                            });

                } else {
                    ToastUtil.showRes(R.string.share_share_failure);
                }
            }
        });
    }

    /**
     * Reads the same resource twice: the FrameSpec gives the intrinsic frame size that onMeasure
     * scales, and the Drawable is what dispatchDraw paints.
     */
    private void setFrameDrawable(FrameHolder frame, int drawableResId) {
        frame.frameSpec = DrawableLoader.load(this.getResources(), drawableResId);
        frame.background = this.getResources().getDrawable(drawableResId);
    }

    /**
     * Fetches share settings for the "attainment" scene, then builds the share parameters inside
     * the callback. When wantPhoto is false it shares straight to the WeChat Moments channel. When
     * true it opens a SharePanel, using the default layout for qrcodeStyle -1 and showWithStyle
     * otherwise (1 from the owned share button, 2 from the poster button). A null commodity does
     * nothing.
     */
    private void shareCommodity(final boolean wantPhoto, int qrcodeStyle) {
        if (commodity == null) {
            return;
        }
        final Activity act = (Activity) this.getContext();
        EventTracker.onEvent(act, "My_Collection", "点击炫耀一下_成就动物");
        SharePanel.Companion.fetchShareInfo("attainment", shareInfoItem -> {
            final SharePanel.ShareParams.Builder shareInfo = buildShareInfo
                    (wantPhoto, shareInfoItem);
            if (!wantPhoto) {
                // In this branch wantPhoto is false, so the trailing listener argument evaluates
                // to null.
                ImageLoader.shareService().share(SocialConfig.Channel.kWeiXinCircle, (Activity) getContext()
                        , shareInfo.getTitle(),
                        shareInfo.getThumb(),
                        shareInfo.getDescription(), shareInfo.getUrl(),
                        shareInfo.getImageUrl(), true, null, wantPhoto ? BuyCommodityAlert.this :
                                null);
            } else {
                SharePanel shareView = new SharePanel(act);
                shareView.setShareParams(shareInfo);
                shareView.setLinkContent(shareInfo.getLinkContent());
                // Registering this alert means a channel chosen in the panel dismisses the alert
                // through onShareClick.
                shareView.setOnShareListener(BuyCommodityAlert.this);
                if (qrcodeStyle == -1) {
                    shareView.show("", true, null);
                } else {
                    shareView.showWithStyle("", true, null, qrcodeStyle);
                }
            }
            return null;
        });
    }

    /**
     * Does nothing for an invalid activity or when no root view is found. A child activity is
     * swapped for its parent so the overlay covers the whole window. pieceManager and pieceCount
     * are set before setCommodity because setCommodity reads both to choose the image source.
     */
    public static void show(Activity activity, Commodity commodity, int pieceCount,
                            PieceManager pieceManager,
                            BuyListener buyListener, DismissListener dismissListener) {
        if (PhBaseActivity.Companion.isInvalid(activity)) {
            return;
        }
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }
        ViewGroup parent = ActivityUtils.getRootView(activity);
        if (parent == null) {
            return;
        }
        BuyCommodityAlert alert = new BuyCommodityAlert(activity);
        alert.setPieceManager(pieceManager);
        alert.setPieceCount(pieceCount);
        alert.setCommodity(commodity);
        alert.setBuyCommodityListener(buyListener);
        alert.setOnDismissListener(dismissListener);
        parent.addView(alert.overlay);
        alert.animateIn();
    }

    private void setBuyCommodityListener(BuyListener listener) {
        this.buyListener = listener;
    }

    /**
     * May run twice on one alert: once from show() and again after a purchase. For that reason it
     * resets badge, countdown and discount visibility and the button padding before applying the
     * current state. A null commodity leaves the alert unchanged.
     */
    private void setCommodity(Commodity commodity) {
        if (commodity == null) {
            return;
        }
        this.commodity = commodity;
        this.frame = new FrameHolder();
        boolean isPicture = false;
        // Link commodities use the web frame and the metrics variant with a 270dp footer row; all
        // others use the preset frame with a 320dp footer row.
        if (this.commodity != null && this.commodity.isLinkType()) {
            this.layoutMetrics = new LayoutMetrics(this.getContext(), false);
            setFrameDrawable(frame, R.mipmap.webview_frame);
        } else {
            this.layoutMetrics = new LayoutMetrics(this.getContext(), true);
            setFrameDrawable(frame, R.mipmap.buy_commodity_alert_preset_frame);
        }
        this.countBadge.setVisibility(View.GONE);
        this.countdownText.setVisibility(View.GONE);
        this.discountText.setVisibility(View.GONE);
        titleText.setText(commodity.getTitle());
        // The piece-count badge appears only while the commodity is unowned and at least one piece
        // is held.
        if (this.pieceCount > 0 && !this.commodity.isOwned()) {
            this.countBadge.setVisibility(View.VISIBLE);
            this.countBadge.setText(String.valueOf(this.pieceCount));
        }
        // The shortfall goes into the countdown text. Example: price 120 with 100 shells formats
        // 20.
        long currentShells = AchievementManager.instance().getAchievementData().getShellCount();
        boolean shortOfShells = isShortOfShells();
        if (shortOfShells) {
            countdownText.setVisibility(VISIBLE);
            countdownText.setText(this.getContext().getString(R.string.buy_commodity_alert_countdown,
                    commodity.getPrice() - currentShells));
        }
        // The image source depends on state. Owned uses the owned-image URL. Unowned with no
        // pieces uses the plain image URL. Unowned with pieces uses the manager's piece bitmap, or
        // asks the manager to build it when none is cached yet.
        if (commodity.isOwned()) {
            ImageLoader.imageClient().loadBitmap(commodity.getOwnedImageUrl(), new ImageClient.OnLoadListener() {
                @Override
                public void onLoadComplete(boolean success, Bitmap bitmap, String strUri) {
                    loadingIndicator.hide();
                    if (bitmap != null && success) {
                        commodityImage.setImageBitmap(bitmap);
                    }
                }
            });
        } else {
            if (this.pieceCount == 0) {
                ImageLoader.imageClient().display(commodity.getImageUrl(), commodityImage,
                        new ImageClient.OnLoadListener() {
                    @Override
                    public void onLoadComplete(boolean success, Bitmap bitmap, String strUri) {
                        loadingIndicator.hide();
                    }
                });
            } else {
                Bitmap commodityBitmap = pieceManager.getPieceBitmap(commodity.getId());
                if (commodityBitmap != null) {
                    loadingIndicator.hide();
                    commodityImage.setImageBitmap(commodityBitmap);
                } else {
                    // The piece image is drawn asynchronously; onEventMainThread shows it when ready.
                    EventBus.getDefault().register(this);
                    // Registration comes first, so the creation event is received even if it is
                    // posted before this call returns.
                    pieceManager.createPieceBitmap(commodity);
                }
            }
        }

        // Link and assist items get the picture-style background and no price. Priced items show
        // the original price plain when owned, the original price struck through when discounted
        // (the sale price goes on the button), and the current price otherwise.
        if (commodity.isLinkType() || commodity.isAssistType()) {
            isPicture = true;
        } else {
            priceText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_sell_price_shell, 0, 0, 0);
            String price = "";
            if (commodity.isOwned()) {
                price = String.valueOf(commodity.getOriginalPrice());
                // The strike flag is cleared explicitly because the same TextView may have been
                // struck through before the purchase re-run.
                priceText.setPaintFlags(priceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (commodity.isDiscount()) {
                price = String.valueOf(commodity.getOriginalPrice());
                // setFlags replaces all paint flags with just strike-through and anti-alias.
                priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                price = String.valueOf(commodity.getPrice());
            }
            priceText.setText(price);
        }

        if (isPicture) {
            ImageViewUtils.setBackground(commodityImage, R.mipmap.photo_bg_spiral);
            ImageViewUtils.setImage(bannerImage, R.mipmap.photo_bg_banner);
        } else if (commodity.isDiscount()) {
            ImageViewUtils.setBackground(commodityImage, R.mipmap.icon_discount_bg);
            ImageViewUtils.setImage(bannerImage, R.mipmap.click_text_bg_banner);
        } else {
            ImageViewUtils.setBackground(commodityImage, R.mipmap.icon_achievement_bg);
            ImageViewUtils.setImage(bannerImage, R.mipmap.click_text_bg_banner);
        }

        if (!commodity.isOwned()) {

            if (commodity.isDiscount()) {
                discountText.setVisibility(VISIBLE);
            }
        }
        String countTemplate = getResources().getString(R.string.buy_commodity_alert_count);
        countText.setText(String.format(countTemplate, commodity.getOwnerCount()));
        // For this one commodity id the owner count stays hidden; onListUpdate repeats the same
        // check.
        if (commodity.getId() == 247260945455118l) {
            countText.setVisibility(View.INVISIBLE);
        }
        // Both branches leave the poster button hidden at this point. For owned commodities the
        // block below shows it again and replaces this listener with one that opens the share
        // panel in style 2.
        if (commodity.isOwned() && !TextUtils.isEmpty(commodity.getPosterUrl())) {
            posterButton.setVisibility(View.GONE);
            posterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    openPosterMaker();
                    dismiss();
                }
            });
        } else {
            posterButton.setVisibility(View.GONE);
            posterButton.setOnClickListener(null);
        }
        descText.setText(commodity.getDescription());
        // Padding is reset to 15dp on each call because the discount branch widens it to 38dp.
        int actionPadding = (int) DisplayUtils.dpToPx(15.0F, this.getContext());
        actionButton.setPadding(actionPadding, 0, actionPadding, 0);
        actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // The branch order decides the label: owned, link, unaffordable without discount,
        // discount, assist, then a default. In the unaffordable case the shortfall moves onto the
        // button and the countdown is made INVISIBLE. Since onLayout checks only for VISIBLE, the
        // buttons are then not shifted down.
        if (commodity.isOwned()) {
            actionButton.setText(R.string.buy_commodity_alert_make_share);
            actionButton.setBackgroundResource(R.mipmap.round_yellow_bg);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    shareCommodity(true, 1);
                }
            });
            posterButton.setVisibility(View.VISIBLE);
            posterButton.setText(R.string.buy_commodity_alert_make_poster);
            posterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    shareCommodity(true, 2);
                }
            });
        } else if (commodity.isLinkType()) {
            actionButton.setText(R.string.buy_commodity_alert_read);
            actionButton.setBackgroundResource(R.mipmap.round_blue_bg);
        } else if (shortOfShells && !commodity.isDiscount()) {
            countdownText.setVisibility(View.INVISIBLE);
            actionButton.setText(this.getContext().getString(
                    R.string.buy_commodity_alert_countdown, commodity.getPrice() - currentShells));
            actionButton.setBackgroundResource(R.mipmap.round_blue_bg);
        } else if (commodity.isDiscount()) {
            actionButton
                    .setText(this.getContext().getString(R.string.buy_commodity_alert_discount,
                            commodity.getPrice()));
            int discountPadding = (int) DisplayUtils.dpToPx(38.0F, this.getContext());
            actionButton.setPadding(discountPadding, 0, discountPadding, 0);
            actionButton.setBackgroundResource(R.mipmap.round_blue_bg);
        } else if (commodity.isAssistType()) {
            actionButton.setText(R.string.buy_commodity_alert_photo_share);
            actionButton.setBackgroundResource(R.mipmap.round_blue_bg);
        } else {
            actionButton.setText(R.string.share);
            actionButton.setBackgroundResource(R.mipmap.round_blue_bg);
        }
        // The list is created once per alert, so the re-run after a purchase refreshes the same
        // list instead of registering a second listener. The limit of 2 matches the two avatar
        // slots.
        if (this.pieceList == null) {
            pieceList = new PieceData(commodity.getId());
            pieceList.registerListener(this);
            pieceList.setLimit(2);
        }
        pieceList.refresh();
    }

    private void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    private void setPieceCount(int pieceCount) {
        this.pieceCount = pieceCount;
    }

    private void setPieceManager(PieceManager pieceManager) {
        this.pieceManager = pieceManager;
    }

    /**
     * Alpha runs 1→0→1→0→1→0 over 1200ms, giving three blinks that end transparent, after which
     * the sparkle is hidden.
     */
    private void playBlinkAnimation() {
        ObjectAnimator blinkAnimator = ObjectAnimator.ofFloat(sparkleImage, "alpha", 1f, 0f, 1f, 0f, 1f, 0f);
        blinkAnimator.setDuration(1200);
        blinkAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        blinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                sparkleImage.setVisibility(View.GONE);
            }
        });
        blinkAnimator.start();
    }

    /**
     * Both axes bounce together, 1→1.2→0.8→1.1→0.9→1, over 700ms. When the bounce ends, the
     * sparkle is shown, its blink starts and the pieces sound plays.
     */
    private void playScaleAnimation() {
        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(commodityImage, "scaleX", 1f, 1.2f, 0.8f, 1.1f, 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(commodityImage, "scaleY", 1f, 1.2f, 0.8f, 1.1f, 0.9f, 1f);
        scaleAnimatorSet.setDuration(700);
        scaleAnimatorSet.play(scaleX).with(scaleY);
        scaleAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                sparkleImage.setVisibility(View.VISIBLE);
                playBlinkAnimation();
                SoundPlayer.play(context, R.raw.get_pieces);
            }
        });
        scaleAnimatorSet.start();
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size, filled with the colour, with the source
     * drawn on top; transparent source pixels therefore take the colour. buildShareInfo passes
     * opaque white, so a transparent thumbnail gets a white background.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap dstBitmap = Bitmap.createBitmap(
                bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(dstBitmap);

        canvas.drawColor(color);

        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return dstBitmap;
    }

    /**
     * Posts the commodity id to the buy endpoint with a progress HUD shown and the action button
     * disabled; both are restored when the response arrives. On success it broadcasts
     * ExchangeSucc, parses the returned experience data and updates the alert in place. On failure
     * it shows the server's error message.
     */
    private void buyCommodity() {
        if (requesting) {
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("commodityid", commodity.getId());
        } catch (JSONException e) {
        }
        requesting = true;
        XCProgressHUD.show((Activity) this.getContext());
        actionButton.setClickable(false);
        HttpClient.post("/base/growthsystem/commodity/buy", param, new HttpTask
                .Listener() {
            @Override
            public void onTaskFinish(HttpTask result) {
                XCProgressHUD.dismiss((Activity) getContext());
                requesting = false;
                actionButton.setClickable(true);
                if (result.response.success) {
                    EventBus.getDefault().post(new EventMessage(ProfileEvent.ExchangeSucc));
                    EventTracker.onEvent(context, "My_Collection", "兑换成功");
                    if (commodity.isDiscount()) {
                        EventTracker.onEvent(context, "My_Collection", "特价成就兑换成功");
                    }
                    // A pieceCount of exactly 4 is logged under one event name; any other count is
                    // logged under another.
                    if (pieceCount == 4) {
                        EventTracker.onEvent(context, "My_Collection", "碎片攒齐兑换动物");
                    } else {
                        EventTracker.onEvent(context, "My_Collection", "碎片未齐兑换动物");
                    }
                    try {
                        // The new data is read from data.ext.expinfo. If either object is missing,
                        // the JSONException skips the owned-state update, redraw, animation,
                        // listener and toast, but the Launcher call below still runs.
                        JSONObject jsonEXTObject = result.response.data.getJSONObject("ext");
                        JSONObject jsonEXPObject = jsonEXTObject.getJSONObject("expinfo");
                        AchievementData achievementData = new AchievementData();
                        achievementData.parse(jsonEXPObject);
                        commodity.setOwned(true);
                        commodity.setOwnerCount(commodity.getOwnerCount() + 1);
                        // Re-running setCommodity with the owned flag switches the image to the
                        // owned URL, the button to share and the poster button to visible.
                        setCommodity(commodity);
                        // The alert no longer needs the piece-bitmap event once the commodity is
                        // owned.
                        EventBus.getDefault().unregister(BuyCommodityAlert.this);
                        playScaleAnimation();
                        // The new data is stored globally before the buy listener is called, so
                        // the listener sees it as current.
                        AchievementManager.instance().setAchievementData(achievementData);
                        if (buyListener != null) {
                            buyListener.onBuySuccess(achievementData);
                        }
                        RefreshCenter.instance().notifyRefresh();
                        ToastUtil.showText(context.getString(R.string.buy_commodity_alert_convert_success_alert));
                    } catch (JSONException e) {
                    }

                    Launcher.with(AppHolder.get()).start(AppHolder.get());
                } else {
                    EventTracker.onEvent(context, "My_Collection", "兑换失败");
                    ToastUtil.showText(result.response.errorMessage());
                }
            }
        });
    }

    /**
     * Routes to the commodity's link URL; when the link is empty it shows the commodity's link tip
     * as a toast instead.
     */
    private void openDetailUrl(Commodity commodity) {
        if (!TextUtils.isEmpty(commodity.getLinkUrl())) {
            Router.instance().open((Activity) context, commodity.getLinkUrl());
        } else {
            ToastUtil.showText(commodity.getLinkTip());
        }
    }

    /**
     * Builds and shows a fresh alert from this one's stored commodity, counts and listeners; this
     * instance itself is not added anywhere.
     */
    public void showIn(Activity activity) {
        BuyCommodityAlert.show(activity, commodity, pieceCount, pieceManager, buyListener,
                dismissListener);
    }

    // A vertical position: a base value that can be scaled and then shifted.
    private static class Metric {
        /**
         * base is a pixel offset from dp. current is base times the scale, plus any offsets added
         * afterwards.
         */
        public int base;
        public int current;

        public void addOffset(float offset) {
            // The compound assignment truncates the float back to int. Offsets add up, so
            // applyScale must run first on every pass to reset current.
            current += offset;
        }

        /**
         * A non-positive scale is ignored and current is kept. Example: base 108px at scale 1
         * gives 108; a later addOffset(200) makes it 308.
         */
        public void applyScale(float scale) {
            if (scale <= 0) {
                return;
            }
            current = (int) (base * scale);
        }
    }

    /**
     * Top positions of the header, description, action row and bottom row, relative to the frame
     * top. The two variants differ only in the bottom row: 320dp when colorsBackground is true,
     * 270dp when false.
     */
    private static class LayoutMetrics {
        Metric titleMetric = new Metric();
        Metric subtitleMetric = new Metric();
        Metric buttonMetric = new Metric();
        Metric footerMetric = new Metric();

        LayoutMetrics(Context context, boolean colorsBackground) {
            if (colorsBackground) {
                titleMetric.base = (int) DisplayUtils.dpToPx(36.0F, context);
                subtitleMetric.base = (int) DisplayUtils.dpToPx(211.0F, context);
                buttonMetric.base = (int) DisplayUtils.dpToPx(274.0F, context);
                footerMetric.base = (int) DisplayUtils.dpToPx(320.0F, context);
            } else {
                titleMetric.base = (int) DisplayUtils.dpToPx(36.0F, context);
                subtitleMetric.base = (int) DisplayUtils.dpToPx(211.0F, context);
                buttonMetric.base = (int) DisplayUtils.dpToPx(274.0F, context);
                footerMetric.base = (int) DisplayUtils.dpToPx(270.0F, context);
            }
        }

        /**
         * Remembered so offsetAll scales its offset by the same factor as the bases; with the
         * default of 1 the offset is added unchanged.
         */
        private float scale = 1;

        public void offsetAll(float offset) {
            offset *= scale;
            titleMetric.addOffset(offset);
            subtitleMetric.addOffset(offset);
            buttonMetric.addOffset(offset);
            footerMetric.addOffset(offset);
        }

        /**
         * A non-positive scale leaves both the stored scale and every metric as they were.
         */
        void scaleAll(float scale) {
            if (scale <= 0) {
                return;
            }
            this.scale = scale;
            titleMetric.applyScale(scale);
            subtitleMetric.applyScale(scale);
            buttonMetric.applyScale(scale);
            footerMetric.applyScale(scale);
        }
    }

    /**
     * Holds the frame drawable, its intrinsic size spec and the rectangle it is drawn into, which
     * onMeasure sets.
     */
    private static class FrameHolder {
        private Drawable background;
        private Rect bounds;
        private FrameSpec frameSpec;

        public void draw(Canvas canvas) {
            if (background != null && bounds != null) {
                background.setBounds(bounds);
                background.draw(canvas);
            }
        }

        /**
         * Creates the Rect lazily, so getBounds and setBounds never work on null.
         */
        void ensureBounds() {
            if (bounds == null) {
                bounds = new Rect();
            }
        }

        public Rect getBounds() {
            ensureBounds();
            return bounds;
        }

        /**
         * Intrinsic size times densityDpi/480. Example: a 900px-wide spec on a 320 dpi screen
         * gives 600px.
         */
        public int getScaledWidth() {
            return (int) (this.frameSpec.getWidth() * getDensityScale());
        }

        public int getScaledHeight() {
            return (int) (this.frameSpec.getHeight() * getDensityScale());
        }

        // Frame sizes are given for a 480 dpi screen.
        float getDensityScale() {
            Context context = AppController.instance().getApplication();
            // 480 dpi gives a scale of 1; 240 dpi gives 0.5.
            float ret = DisplayUtils.getDensityDpi(context) / 480f;
            return ret;
        }

        public void setBounds(int left, int top, int right, int bottom) {
            ensureBounds();
            bounds.set(left, top, right, bottom);
        }
    }

    /**
     * Places the view at its measured size, centred on centerX. Example: centerX 300 and width 200
     * give left 200 and right 400.
     */
    public void layoutCentered(View view, int centerX, int top) {
        int width = view.getMeasuredWidth();
        int left = (int) (centerX - width / 2.f);
        view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
    }

    /**
     * Uses AT_MOST on both axes, so the view may measure smaller than maxWidth × maxHeight but
     * never larger.
     */
    public void measureUnbounded(View view, int maxWidth, int maxHeight) {
        view.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }

    /**
     * Any channel picked in the share panel closes the alert.
     */
    @Override
    public void onShareClick(SocialConfig.Channel channel) {
        this.dismiss();
    }

    /**
     * Called only after a purchase succeeds and its data has been parsed and stored in
     * AchievementManager.
     */
    public interface BuyListener {
        void onBuySuccess(AchievementData achievementData);
    }

    /**
     * Called once, when dismiss begins the slide-out.
     */
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * The alert stays invisible until the posted task runs, so it doesn't flash in its final
     * place. The task then moves it up by its own height and slides it down into place over 300ms.
     */
    public void animateIn() {
        this.setVisibility(View.INVISIBLE);
        this.post(new Runnable() {
            @Override
            public void run() {
                int height = BuyCommodityAlert.this.getHeight();
                setTranslationY(-height);
                BuyCommodityAlert.this.setVisibility(View.VISIBLE);
                animate().translationYBy(height).setDuration(300).start();
            }
        });
    }

    /**
     * Slides up by the alert's height over 300ms, then detaches the overlay; the null parent check
     * covers an overlay that was already removed.
     */
    public void animateOut() {
        this.animate().translationYBy(-this.getHeight()).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ViewGroup vg = (ViewGroup) overlay.getParent();
                        if (vg != null) {
                            vg.removeView(overlay);
                        }
                    }
                }).start();
    }

    /**
     * Updates the owner row from the list. No owners hides the whole row. One owner shows a single
     * avatar. Two owners with no more pages show two avatars without the extra icon. More pages
     * also show the icon. Every non-empty case opens the buyer list on click. A missing user falls
     * back to an empty avatar string and the default avatar.
     */
    @Override
    public void onListUpdate() {
        this.countText.setVisibility(View.VISIBLE);
        // The count is hidden when the list is empty or for the same commodity id that
        // setCommodity hides.
        if (this.pieceList.itemCount() < 1 || commodity.getId() == 247260945455118l) {
            this.countText.setVisibility(View.GONE);
        }
        if (this.pieceList.itemCount() < 1) {
            detailsArea.setVisibility(View.GONE);
            return;
        }
        detailsArea.setVisibility(View.VISIBLE);
        UserInfo shellUser = pieceList.findUser(pieceList.itemAt(0).getUserId());
        ImageLoader.imageClient().displayAvatar(shellUser != null ? shellUser.avatarStr() : "", firstAvatar, R
                .mipmap.default_avatar);
        if (this.pieceList.itemCount() < 2) {
            this.secondAvatar.setVisibility(View.GONE);
            this.iconImage.setVisibility(View.GONE);
            detailsArea.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    EventTracker.onEvent(context, "My_Collection", "查看成就获得点击");
                    CommodityBuyListActivityPh.Companion.open(context, commodity.getId());
                }
            });
            return;
        }
        this.secondAvatar.setVisibility(View.VISIBLE);
        shellUser = pieceList.findUser(pieceList.itemAt(1).getUserId());
        ImageLoader.imageClient().displayAvatar(shellUser != null ? shellUser.avatarStr() : "", secondAvatar, R
                .mipmap.default_avatar);
        if (!this.pieceList.hasMore()) {
            this.iconImage.setVisibility(View.GONE);
            detailsArea.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    EventTracker.onEvent(context, "My_Collection", "查看成就获得点击");
                    CommodityBuyListActivityPh.Companion.open(context, commodity.getId());
                }
            });
        } else {
            detailsArea.setOnClickListener(new OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    EventTracker.onEvent(context, "My_Collection", "查看成就获得点击");
                    CommodityBuyListActivityPh.Companion.open(context, commodity.getId());
                }
            });
            this.iconImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The frame is painted before the children so it sits behind them; this needs the frame
        // created by setCommodity.
        this.frame.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onShareReturn(boolean success, SocialConfig.Channel channel) {
        if (success) {
            EventTracker.onEvent(this.context, "My_Collection", "分享成功_成就动物");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters so the event bus stops delivering to an alert that has left the window.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The EventBus main-thread handler for piece-bitmap events. It acts only on the creation event
     * whose Long payload matches this commodity's id; events for other commodities are ignored.
     */
    public void onEventMainThread(EventMessage message) {
        if (message.getEventType() == PieceManager.EventType.kPieceBitmapCreated) {
            long commodityId = ((Long) message.getData()).longValue();
            if (commodityId == commodity.getId()) {
                loadingIndicator.hide();
                Bitmap commodityBitmap = pieceManager.getPieceBitmap(commodityId);
                commodityImage.setImageBitmap(commodityBitmap);
            }
        }
    }

    /**
     * Lays out every group centred on half the measured width. The banner goes at the top, the
     * four rows at the metric tops already shifted by the frame top, and the footer just below the
     * frame bottom. The close button sits 12dp inside the frame's top-right corner.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = (int) (this.getMeasuredWidth() / 2.f);
        this.layoutCentered(bannerImage, centerX, 0);
        this.layoutCentered(headerView, centerX, layoutMetrics.titleMetric.current);
        this.layoutCentered(descText, centerX, layoutMetrics.subtitleMetric.current);
        this.layoutCentered(rowView, centerX, layoutMetrics.buttonMetric.current);
        layoutCentered(bottomView, centerX, layoutMetrics.footerMetric.current);
        int buttonPadding = (int) DisplayUtils.dpToPx(12.0F, context);
        this.layoutCentered(footerView, centerX, this.frame.getBounds().bottom);
        // Example: frame right 900, close width 60 and padding 36 give a left edge of 804.
        int closeLeft = this.frame.getBounds().right - this.closeButton.getMeasuredWidth() -
                buttonPadding;
        int closeTop = this.frame.getBounds().top + buttonPadding;
        closeButton.layout(closeLeft, closeTop, closeLeft + closeButton.getMeasuredWidth(),
                closeTop + closeButton.getMeasuredHeight());
        // While the countdown is visible, both buttons move down 15dp through translation, leaving
        // layout positions unchanged, and the countdown is placed where the footer starts.
        if (countdownText.getVisibility() == VISIBLE) {
            int buttonPadding2 = (int) DisplayUtils.dpToPx(15.0F, context);
            actionButton.setTranslationY(buttonPadding2);
            posterButton.setTranslationY(buttonPadding2);
            layoutCentered(countdownText, centerX, footerView.getTop());
        } else {
            actionButton.setTranslationY(0);
            posterButton.setTranslationY(0);
        }
    }

    /**
     * The size comes from the frame spec rather than the parent's specs. The width is the scaled
     * frame width. The height is the banner overhang plus the frame height, with the footer's
     * height added below.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int orientation = getResources().getConfiguration().orientation;
        DisplayUtils.dpToPx(546.0F, context);
        int maxWidth = this.frame.getScaledWidth();
        int frameHeight = this.frame.getScaledHeight();
        // The banner overlaps the top of the frame by 81/114 of its height.
        bannerImage.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Example: a banner measured at 228px overhangs by 228/114×81 = 162px; with a 1200px
        // frame, maxHeight is 1362.
        int bannerHeight = (int) (bannerImage.getMeasuredHeight() / 114.f * 81);
        int maxHeight = frameHeight + bannerHeight;
        measureUnbounded(bannerImage, maxWidth, maxHeight);
        headerView.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        measureUnbounded(descText, maxWidth, maxHeight);
        measureUnbounded(rowView, maxWidth, maxHeight);
        measureUnbounded(bottomView, maxWidth, maxHeight);
        measureUnbounded(footerView, maxWidth, maxHeight);
        measureUnbounded(countdownText, maxWidth, maxHeight);
        // This second measure of the footer overrides the earlier one: the width becomes exact and
        // the height is capped at the frame height.
        footerView.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(frameHeight, MeasureSpec.AT_MOST));
        measureUnbounded(closeButton, maxWidth, maxHeight);
        // The frame starts below the banner overhang and runs to maxHeight, leaving room
        // underneath for the footer.
        this.frame.setBounds(0, bannerHeight, maxWidth, maxHeight);
        // Scaling by 1 resets each current to its base before the frame top is added, so repeated
        // measure passes don't stack offsets.
        layoutMetrics.scaleAll(1);
        layoutMetrics.offsetAll(this.frame.getBounds().top);
        this.setMeasuredDimension(maxWidth, maxHeight + footerView.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Builds share parameters. fullAvatar picks between two fixed titles, with the assist path
     * (false) using shareText. The thumbnail comes from the displayed image on a white fill. The
     * URL comes from the fetched share info, falling back to the commodity's share URL. The link
     * content wraps the URL-encoded share URL in a /web route.
     */
    SharePanel.ShareParams.Builder buildShareInfo(boolean fullAvatar, ShareInfoItem shareInfoItem) {
        final SharePanel.ShareParams.Builder shareInfo = new SharePanel.ShareParams.Builder();
        final String shareText = "我想得到星贝绘本的海洋成就" + "「" + commodity.getTitle() + "」" +
                "，请你为我助攻！";
        final String commodityTitle = commodity.getTitle();
        String shareName = fullAvatar ? "快来看看我的成就「" + commodityTitle + "」，一起读星贝绘本收获新成就吧！" : shareText;
        shareInfo.setTitle(shareName);

        String shareContent = "读星贝绘本获得海洋成就，伙伴鱼、海底神龙、大白鲨、海精灵各种萌物在等着你呢~快来读绘本吧！";
        shareInfo.setDescription(shareContent);
        Bitmap bitmap = null;
        try {
            // A missing drawable or a non-bitmap drawable throws here; the catch leaves the
            // thumbnail null.
            BitmapDrawable drawable = (BitmapDrawable) commodityImage.getDrawable();
            bitmap = drawable.getBitmap();
        } catch (Exception e) {
        }
        if (bitmap != null) {
            try {
                bitmap = tintBitmap(bitmap, 0xffffffff);
            } catch (Exception e) {
            }
        }
        shareInfo.setThumb(bitmap);
        // A null item or an empty share URL falls back to the commodity's own share URL.
        String imageUrl = shareInfoItem == null ? null : shareInfoItem.getShareurl();
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = commodity.getShareUrl();
        }
        shareInfo.setUrl(imageUrl);
        shareInfo.setImageUrl(commodity.getOwnedImageUrl());
        LinkShareData obj = null;
        try {
            obj = new LinkShareData(
                    shareName,
                    shareName,
                    ImageLoader.account().getAvatar(),
                    commodity.getShareUrl(),
                    shareName,
                    "/web?url=" + URLEncoder.encode(commodity.getShareUrl(), "utf-8"),
                    shareInfo.getThumb(),
                    ImageLoader.account().getAvatar());

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Link content is attached only when building LinkShareData did not throw.
        if (obj != null) {
            shareInfo.setLinkContent(new ShareContent(ContentType
                    .kPalFishLink, obj.toJson().toString()));
        }
        return shareInfo;
    }
}
