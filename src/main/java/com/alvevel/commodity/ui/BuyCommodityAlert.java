/*
 * Shows a modal card for one commodity on top of an activity's root view, inside a dimmed
 * full-screen wrapper that closes on outside taps. The static show method builds the alert and
 * gives it the piece renderer, piece count, commodity and listeners in that order, because
 * setCommodity reads the count and renderer. It then attaches the wrapper and slides the card in.
 * setCommodity derives every text, image and button state from the commodity's flags and starts
 * loading the picture and the buyer list, whose updates come back through onUsersChanged. The
 * action button leads to sharing, an earn-more route, an obtain URL, or the buy request in
 * exchange, which re-runs setCommodity on success. Custom onMeasure and onLayout place children at
 * fixed offsets over a background drawable chosen by whether the commodity is unsaleable.
 */
package com.alvevel.commodity.ui;


import de.greenrobot.event.EventBus;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.WebUtils2;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.share.ClassShareApiKt;
import com.alvevel.business.share.ShareHelper;
import com.alvevel.business.share.ShareItem;
import com.alvevel.business.share.card.CardClassShareActivity;
import com.alvevel.business.share.card.CardTrackHelper;
import com.alvevel.business.widget.LoadingIndicator;
import com.alvevel.business.widget.WavingProcessDialog;
import com.alvevel.commodity.poster.MakePosterActivity;

import app.commodity.event.CommodityEvent;
import app.commodity2.Commodity;
import app.commodity2.CommodityRecord;
import app.commodity2.PieceBitmapRenderer;
import app.commodity2.RandomSellList;
import app.commodity2.SellCommodityRequest;
import lib.biz.commodity.route.CommodityActionRoute;
import app.base.service.ActionRoute;
import app.base.service.action.handler.ActivityAction;
import app.net.ApiHost;
import app.service.ServiceManager;
import app.service.profile.FlowerService;
import app.service.profile.UserProfileService;
import com.alvevel.phonics.R;
import app.analytics.ReportManager;
import app.analytics.ShareConfig;
import com.obvalia.base.EventLogger;
import com.alvevel.phonics.base.utils.Router;
import core.base.data.list.ShareEventListener;
import base.common.ui.ActivityUtils;
import lib.common.media.HostStatus;
import app.media.ScreenUtils2;
import app.chat.message.ChatEvent;

import com.obvalia.image.MemberInfo;
import com.obvalia.utils.AppUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A RelativeLayout that draws its own background drawable behind its children and lays them out by
 * hand. It also receives share outcomes through onShareResult and onShareCancel, and buyer-list
 * changes through onUsersChanged.
 */
public class BuyCommodityAlert extends RelativeLayout implements ShareEventListener.Callback, WebUtils2.ShareCallback {
    private ImageView closeButton;
    private TextView nameText;
    private ImageView commodityImage;
    private TextView originText;
    private ImageView starImage;
    private TextView expText;
    private TextView pieceText;
    private TextView sellText;
    private TextView exchangeButton;
    private TextView posterButton;
    private TextView exchangeHint;
    private TextView descText;
    private ImageView ropeImage;
    private LoadingIndicator loadingView;
    private View usersView;
    private ImageView moreIcon;
    private ImageView secondAvatar;
    private ImageView firstAvatar;

    /**
     * A full-screen translucent wrapper that holds this alert as its only child. It is what gets
     * added to the activity root in show and removed in hideWithAnimation, so the dim layer
     * appears and disappears together with the card.
     */
    public RelativeLayout rootLayout;
    private View commodityView;
    private View shellView;
    private View obtainView;
    private View optionView;

    /**
     * Loaded once in initViews. onMeasure copies one of the first two into currentBg on every
     * pass, depending on commodity.isUnsaleable().
     */
    private Drawable normalBg;
    private Drawable unsaleableBg;
    /**
     * Drawn first in dispatchDraw. Its bounds, set in onMeasure, also anchor the close button and
     * the option row, and decide which taps count as outside the card.
     */
    private Drawable currentBg;

    /**
     * Supplies the partial piece bitmap when pieceCount is above zero and the commodity is not yet
     * obtained.
     */
    private PieceBitmapRenderer pieceManager;
    private OnBuyListener buyListener;
    private OnDismissListener dismissListener;
    private Commodity commodity;
    /**
     * Created lazily in the first setCommodity call with a limit of 2. It then feeds both the
     * avatar strip and the avatars array in shareCard.
     */
    private SellCommodityRequest avatarAdapter;
    private int pieceCount;

    private UserProfileService userProfile;

    /**
     * Makes dismiss run its hide animation and notify the listener at most once per alert, even
     * though several views can trigger it.
     */
    private boolean dismissed;
    /**
     * True while a buy request is in flight. exchange returns early while it is set.
     */
    private boolean requesting;

    final Context context;

    /**
     * Vertical position of one child. base is the top in pixels at scale 1, and offset is the
     * value onLayout actually uses.
     */
    private static class Offset {
        public int offset;
        public int base;

        /**
         * The float is added to an int field, so the compound assignment truncates toward zero:
         * offset 10 with delta 2.7 becomes 12.
         */
        public void moveBy(float delta) {
            offset += delta;
        }

        public void scaleTo(float scale) {
            // A non-positive scale is ignored and leaves the previous offset. Otherwise offset is
            // recomputed from base, which discards any earlier moveBy, so callers must scale
            // before moving.
            if (scale <= 0) return;
            offset = (int) (base * scale);
        }
    }

    /**
     * Holds the tops of the four positioned children, so one scale or shift updates them all
     * together.
     */
    private static class LayoutOffsets {
        Offset commodityTop = new Offset();
        Offset descTop = new Offset();
        Offset shellTop = new Offset();
        Offset obtainTop = new Offset();

        private float scale = 1.0f;

        /**
         * The two variants differ only in the obtain row: 320dp for the default card and 270dp for
         * the unsaleable one.
         */
        LayoutOffsets(Context context, boolean defaultBase) {
            if (defaultBase) {
                commodityTop.base = ScreenUtils2.dpToPx(36, context);
                descTop.base = ScreenUtils2.dpToPx(211, context);
                shellTop.base = ScreenUtils2.dpToPx(274, context);
                obtainTop.base = ScreenUtils2.dpToPx(320, context);
            } else {
                commodityTop.base = ScreenUtils2.dpToPx(36, context);
                descTop.base = ScreenUtils2.dpToPx(211, context);
                shellTop.base = ScreenUtils2.dpToPx(274, context);
                obtainTop.base = ScreenUtils2.dpToPx(270, context);
            }
        }

        public void moveBy(float delta) {
            // The shift is multiplied by the last scale set. At scale 1 it applies unchanged,
            // which is the only scale onMeasure uses.
            delta *= scale;
            commodityTop.moveBy(delta);
            descTop.moveBy(delta);
            shellTop.moveBy(delta);
            obtainTop.moveBy(delta);
        }

        public void scaleTo(float scale) {
            // Stores the scale first so that later moveBy calls use it.
            if (scale <= 0) return;
            this.scale = scale;
            commodityTop.scaleTo(scale);
            descTop.scaleTo(scale);
            shellTop.scaleTo(scale);
            obtainTop.scaleTo(scale);
        }
    }

    /**
     * Field initializers run after the RelativeLayout constructor returns, so getContext() is
     * already valid here. Both sets are built up front, and onMeasure picks one.
     */
    LayoutOffsets defaultLayout = new LayoutOffsets(getContext(), true);
    LayoutOffsets unsaleableLayout = new LayoutOffsets(getContext(), false);
    private LayoutOffsets layout = defaultLayout;

    public static void show(Activity activity, Commodity commodity, int pieceCount, PieceBitmapRenderer pieceBitmapRender,
                            OnBuyListener onBuyListener, OnDismissListener onDismissListener) {
        // Nothing is shown for a finished activity or one without a root view. A child activity is
        // swapped for its parent so the alert covers the whole screen.
        if (BaseActivity.isActivityFinished(activity)) return;
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }
        ViewGroup viewGroup = ActivityUtils.getRootView(activity);
        if (viewGroup == null) {
            return;
        }

        BuyCommodityAlert alert = new BuyCommodityAlert(activity);
        // setPieceManager and setPieceCount must come before setCommodity, which reads both to
        // pick the image source.
        alert.setPieceManager(pieceBitmapRender);
        alert.setPieceCount(pieceCount);
        alert.setCommodity(commodity);
        alert.setBuyCommodityListener(onBuyListener);
        alert.setOnDismissListener(onDismissListener);

        // The wrapper is added, not the alert itself, because initViews already made the alert a
        // child of rootLayout.
        viewGroup.addView(alert.rootLayout);
        alert.showWithAnimation();
        ReportManager.reportWithTag(activity, "Share_Event", "成就页成就弹窗");
    }


    public BuyCommodityAlert(Context context) {
        super(context);
        // context is stored before initViews, which uses it throughout.
        this.context = context;
        initViews();
    }

    @Override
    public void onShareResult(boolean suc, ShareConfig.ShareChannel shareChannel) {
        // Only a successful share is reported. A failed one changes nothing.
        if (suc) {
            ReportManager.reportWithTag(context, "My_Collection", "分享成功_成就动物");
        }
    }

    @Override
    public void onShareCancel(ShareConfig.ShareChannel shareChannel) {
        // Cancelling a share also closes the alert.
        dismiss();
    }

    /**
     * Centers v horizontally on centerX at the given top using its measured size, so v must
     * already be measured. For example, width 101 and centerX 200 give left (int)149.5 = 149 and
     * right 250.
     */
    public void layoutCentered(View v, int centerX, int top) {
        int left = (int) (centerX - v.getMeasuredWidth() / 2.f);
        v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
    }

    /**
     * Both dimensions are capped at the given maximum and the child may choose anything smaller.
     */
    public void measureAtMost(View v, int maxWidth, int maxHeight) {
        v.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }

    public BuyCommodityAlert(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BuyCommodityAlert(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Runs whenever the buyer list updates. The sell count line is hidden when nobody has bought
     * yet, or for the same commodity id that setCommodity also excludes.
     */
    @Override
    public void onUsersChanged() {
        sellText.setVisibility(View.VISIBLE);
        if (avatarAdapter.getCount() < 1 || 247260945455118L == commodity.getId()) {
            sellText.setVisibility(View.GONE);
        }
        // With zero buyers the whole avatar strip is hidden and nothing else is set.
        if (avatarAdapter.getCount() < 1) {
            usersView.setVisibility(GONE);
            return;
        }
        usersView.setVisibility(View.VISIBLE);
        CommodityRecord record = avatarAdapter.itemAt(0);
        MemberInfo userInfo = avatarAdapter.getUser(record.getUid());
        // A buyer without loaded user info gets an empty avatar string, with default_avatar passed
        // as the fallback resource.
        String avatar = "";
        if (userInfo != null) {
            avatar = userInfo.avatarStr();
        }
        AppInstanceHolder.getInstance().getImageService().displayCircle(avatar, firstAvatar, R.drawable.default_avatar);

        // With exactly one buyer, the second avatar and the more icon are hidden, and a click
        // opens the full buyer list.
        if (avatarAdapter.getCount() < 2) {
            secondAvatar.setVisibility(GONE);
            moreIcon.setVisibility(GONE);
            usersView.setOnClickListener(v -> {
                ReportManager.reportWithTag(context, "My_Collection", "查看成就获得点击");
                CommodityBuyListActivity.Launcher.start(context, commodity.getId());
            });
            return;
        }

        secondAvatar.setVisibility(View.VISIBLE);
        CommodityRecord record1 = avatarAdapter.itemAt(1);
        MemberInfo userInfo1 = avatarAdapter.getUser(record1.getUid());
        String avatar1 = "";
        if (userInfo1 != null) {
            avatar1 = userInfo1.avatarStr();
        }

        AppInstanceHolder.getInstance().getImageService().displayCircle(avatar1, secondAvatar, R.drawable.default_avatar);

        // With two buyers, the click target is the same in both branches. Only the more icon's
        // visibility follows hasMore().
        if (!avatarAdapter.hasMore()) {
            moreIcon.setVisibility(GONE);
            usersView.setOnClickListener(v -> {
                ReportManager.reportWithTag(context, "My_Collection", "查看成就获得点击");
                CommodityBuyListActivity.Launcher.start(context, commodity.getId());
            });
        } else {
            usersView.setOnClickListener(v -> {
                ReportManager.reportWithTag(context, "My_Collection", "查看成就获得点击");
                CommodityBuyListActivity.Launcher.start(context, commodity.getId());
            });
            moreIcon.setVisibility(View.VISIBLE);
        }
    }

    public void showWithAnimation() {
        // Kept invisible until the posted block runs after layout, so getHeight() returns the
        // measured height rather than 0.
        setVisibility(INVISIBLE);
        post(() -> {
            int height = getHeight();
            int screenHeight = AppUtils.getScreenHeight(getContext());
            if (height > screenHeight) {
                // Shrinks a card taller than the screen. Example: height 2000 and screen 1800 give
                // scale 1800/2200 ≈ 0.818, delta 2000 − 1636 = 364, start 1818 and end 1636.
                float scale = (screenHeight * 1.0f) / (height * 1.1f);
                setScaleX(scale);
                setScaleY(scale);
                // Scaling about the default center pivot leaves delta/2 of empty space above the
                // visible card. The slide therefore starts at −start and ends at −182 in the
                // example, which puts the scaled top at y 0.
                int delta = height - (int) (height * scale);
                int start = height - (delta / 2);
                int end = height - delta;

                // The slide is posted once more so it begins on a later frame than the one where
                // the scale is applied.
                post(() -> {
                    setTranslationY(-start);
                    setVisibility(View.VISIBLE);
                    animate().translationYBy(end).setDuration(300).start();
                });
            } else {
                // An unscaled card starts one full height above its slot and slides down to
                // translation 0 over 300 ms.
                setTranslationY(-height);
                setVisibility(View.VISIBLE);
                animate().translationYBy(height).setDuration(300).start();
            }
        });
    }

    public void hideWithAnimation() {
        // Slides up by the card's height, then removes the whole wrapper so the dim layer goes
        // too. The null parent check covers a wrapper that is already detached.
        animate().translationYBy(-getHeight()).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewGroup parent = ((ViewGroup) rootLayout.getParent());
                if (parent != null) {
                    parent.removeView(rootLayout);
                }
            }
        }).start();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The background goes down before the children so they draw on top of it. It relies on the
        // bounds set in onMeasure.
        currentBg.draw(canvas);
        super.dispatchDraw(canvas);
    }

    public void showInActivity(Activity activity) {
        // Builds a fresh alert from this one's commodity, count, renderer and listeners. This
        // instance is not re-attached.
        BuyCommodityAlert.show(activity, commodity, pieceCount, pieceManager, buyListener, dismissListener);
    }

    public interface OnBuyListener {
        void onBuy();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Matches the register call in setCommodity that waits for a piece bitmap to be rendered.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread. Only a piece-bitmap-created message for this
     * commodity's id replaces the image and stops the spinner.
     */
    public void onEventMainThread(EventMessage eventMessage) {
        if (eventMessage.getType() == PieceBitmapRenderer.PieceEvent.kPieceBitmapCreated) {
            long id = (long) eventMessage.getData();
            if (id == commodity.getId()) {
                loadingView.stopSpin();
                commodityImage.setImageBitmap(pieceManager.getBitmap(id));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int centerX = (int) (getMeasuredWidth() / 2.f);
        // The rope hangs from the top edge. The other children sit at offsets that onMeasure has
        // already shifted down by the rope overlap.
        layoutCentered(ropeImage, centerX, 0);
        layoutCentered(commodityView, centerX, layout.commodityTop.offset);
        layoutCentered(descText, centerX, layout.descTop.offset);
        layoutCentered(shellView, centerX, layout.shellTop.offset);
        layoutCentered(obtainView, centerX, layout.obtainTop.offset);
        // The option row starts right below the card background rather than at a fixed offset.
        layoutCentered(optionView, centerX, currentBg.getBounds().bottom);

        int margin = ScreenUtils2.dpToPx(12, context);
        // Puts the close button in the background's top-right corner, inset 12dp from the top and
        // the right.
        int closeLeft = currentBg.getBounds().right - closeButton.getMeasuredWidth() - margin;
        int closeTop = currentBg.getBounds().top + margin;
        closeButton.layout(closeLeft, closeTop, closeButton.getMeasuredWidth() + closeLeft, closeButton.getMeasuredHeight() + closeTop);

        // The visible hint takes the option row's top. Both buttons are pushed down 15dp by
        // translation only, which moves them on screen without changing their layout bounds.
        if (exchangeHint.getVisibility() == VISIBLE) {
            float offset = ScreenUtils2.dpToPx(15, context);
            exchangeButton.setTranslationY(offset);
            posterButton.setTranslationY(offset);
            layoutCentered(exchangeHint, centerX, optionView.getTop());
        } else {
            exchangeButton.setTranslationY(0);
            posterButton.setTranslationY(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Background and offset set are chosen again on every pass, so a commodity that becomes
        // unsaleable after a re-set of setCommodity gets the other card. The width is the
        // drawable's intrinsic width, whatever the parent's spec.
        Drawable background = currentBg = normalBg;
        layout = defaultLayout;
        int width = background.getIntrinsicWidth();
        int height = currentBg.getIntrinsicHeight();
        if (commodity != null && commodity.isUnsaleable()) {
            Drawable unsaleable = currentBg = unsaleableBg;
            layout = unsaleableLayout;
            width = unsaleable.getIntrinsicWidth();
            height = currentBg.getIntrinsicHeight();
        }

        // the card starts 81/114 of the rope's height below the top
        ropeImage.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Example: a rope 114px tall gives ropeOffset 81. With a background 900px tall,
        // totalHeight is 981.
        int ropeOffset = (int) (ropeImage.getMeasuredHeight() / 114.0f * 81.0f);
        int totalHeight = height + ropeOffset;
        measureAtMost(ropeImage, width, totalHeight);
        // The commodity block is forced to the full card width. The other blocks may be narrower
        // and are centered in onLayout.
        commodityView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.AT_MOST));
        measureAtMost(descText, width, totalHeight);
        measureAtMost(shellView, width, totalHeight);
        measureAtMost(obtainView, width, totalHeight);
        measureAtMost(optionView, width, totalHeight);
        measureAtMost(exchangeHint, width, totalHeight);
        optionView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        measureAtMost(closeButton, width, totalHeight);

        // The card background begins below the top part of the rope and ends at totalHeight.
        currentBg.setBounds(0, ropeOffset, width, totalHeight);
        // Resetting to the base before shifting by the background top stops repeated measure
        // passes from adding ropeOffset again and again.
        layout.scaleTo(1.0f);
        layout.moveBy(currentBg.getBounds().top);
        // The measured height includes the option row that hangs below the card, such as 981 plus
        // the row's height in the example.
        setMeasuredDimension(width, totalHeight + optionView.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void setBuyCommodityListener(OnBuyListener listener) {
        this.buyListener = listener;
    }

    private void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    private void setPieceManager(PieceBitmapRenderer pieceManager) {
        this.pieceManager = pieceManager;
    }

    private void setPieceCount(int pieces) {
        this.pieceCount = pieces;
    }

    private void setCommodity(Commodity commodity) {
        // A null commodity is ignored and the previous one stays.
        if (commodity == null) return;
        this.commodity = commodity;

        // These three are hidden first so that a repeat call, such as the one after a successful
        // exchange, starts from a clean state.
        pieceText.setVisibility(GONE);
        exchangeHint.setVisibility(GONE);
        originText.setVisibility(GONE);

        nameText.setText(commodity.getName());

        // The piece badge appears only for a commodity that is not yet obtained and for which
        // pieces are held.
        if (pieceCount > 0 && !this.commodity.isObtained()) {
            pieceText.setVisibility(VISIBLE);
            pieceText.setText(String.valueOf(pieceCount));
        }

        long exp = 0;
        if (userProfile != null) {
            exp = userProfile.getFlower();
        }
        boolean expInsufficient = isExpInsufficient();

        if (expInsufficient) {
            exchangeHint.setVisibility(VISIBLE);
            // The hint shows the shortfall, price minus current flower count. For example, price
            // 50 with 30 flowers shows 20.
            exchangeHint.setText(getContext().getString(R.string.commodity_exchange_hint, commodity.getPrice() - exp));
        }

        // Image source by state: an obtained commodity loads its obtained image, no pieces loads
        // the plain image, and otherwise the piece bitmap is used. That bitmap comes from the
        // renderer's cache, or is rendered now, with the result arriving later through
        // onEventMainThread.
        if (commodity.isObtained()) {
            AppInstanceHolder.getInstance().getImageService().loadOriginal(commodity.getObtainedImageUrl(),
                    ((bSuccess, bitmap, extra) -> {
                        loadingView.stopSpin();
                        if (bitmap != null && bSuccess) {
                            commodityImage.setImageBitmap(bitmap);
                        }
                    }));
        } else {
            if (pieceCount == 0) {
                AppInstanceHolder.getInstance().getImageService().displayWithCallback(commodity.getImageUrl(), commodityImage, ((bSuccess, bitmap, extra) -> {
                    loadingView.stopSpin();
                }));
            } else {
                Bitmap bitmap = pieceManager.getBitmap(this.commodity.getId());
                if (bitmap != null) {
                    loadingView.stopSpin();
                    commodityImage.setImageBitmap(bitmap);
                } else {
                    EventBus.getDefault().register(this);
                    pieceManager.render(commodity);
                }
            }
        }

        // The price line is filled only for commodities that are neither unsaleable nor to-get.
        if (commodity.isUnsaleable() || commodity.isToGet()) {
        } else {
            expText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commodity_shell, 0, 0, 0);
            String cost;

            // Obtained shows the origin price without strikethrough. Discounted shows the origin
            // price struck through, where setFlags replaces all paint flags with strike plus
            // anti-alias. Any other commodity shows its current price.
            if (this.commodity.isObtained()) {
                cost = String.valueOf(commodity.getOriginPrice());
                expText.setPaintFlags(expText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (this.commodity.isDiscount()) {
                cost = String.valueOf(commodity.getOriginPrice());
                expText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                cost = String.valueOf(commodity.getPrice());
            }
            expText.setText(cost);
        }

        // The short rope is the default. Unsaleable and to-get cards get the long rope, and each
        // state gets its own badge as the image background.
        ropeImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_commodity_rope_short));
        Drawable iv = null;
        if (commodity.isUnsaleable() || commodity.isToGet()) {
            iv = context.getResources().getDrawable(R.drawable.icon_commodity_unsaleable_hint);
            ropeImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_commodity_rope_long));
        } else if (commodity.isDiscount()) {
            iv = context.getResources().getDrawable(R.drawable.icon_commodity_discount);
        } else {
            iv = context.getResources().getDrawable(R.drawable.icon_fishbowl);
        }
        commodityImage.setBackground(iv);

        if (!commodity.isObtained()) {
            if (commodity.isDiscount()) {
                originText.setVisibility(VISIBLE);
            }
        }

        String format = getResources().getString(R.string.commodity_sell_count_format);
        sellText.setText(String.format(format, commodity.getSellCount()));

        // the sell count is hidden for this commodity
        if (247260945455118L == commodity.getId()) {
            sellText.setVisibility(GONE);
        }

        // The poster button shows only for an obtained commodity with a poster URL. Otherwise its
        // listener is cleared too, so a reused alert cannot start a stale poster.
        if (this.commodity.isObtained() && !TextUtils.isEmpty(this.commodity.getPosterUrl())) {
            posterButton.setVisibility(VISIBLE);
            posterButton.setOnClickListener(v -> {
                ReportManager.reportWithTag(getContext(), "Share_Event", "成就页成就弹窗生产海报按钮");
                makePoster();
                // The alert hides right away, while makePoster's image load carries on with the
                // captured commodity and context.
                dismiss();
            });
        } else {
            posterButton.setVisibility(GONE);
            posterButton.setOnClickListener(null);
        }

        descText.setText(this.commodity.getDescription());

        // Padding goes back to 15dp on each call because the discount branch below widens it to
        // 38dp.
        int padding = ScreenUtils2.dpToPx(15, getContext());
        exchangeButton.setPadding(padding, 0, padding, 0);
        exchangeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // The order of these checks decides the label. For example, an unobtained, discounted
        // commodity with too few flowers falls through to the discount branch, because the
        // insufficient branch excludes discounts.
        if (commodity.isObtained()) {
            if (TextUtils.isEmpty(commodity.getShareUrl())) {
                // An obtained commodity without a share URL has no action button at all.
                exchangeButton.setVisibility(GONE);
            } else {
                exchangeButton.setVisibility(VISIBLE);
                exchangeButton.setText(R.string.show_off);
                exchangeButton.setBackgroundResource(R.drawable.bn_round_green_selector);
            }
        } else if (commodity.isUnsaleable()) {
            exchangeButton.setText(R.string.commodity_get_it);
            exchangeButton.setBackgroundResource(R.drawable.bn_round_orange_selector);
        } else if (expInsufficient && !commodity.isDiscount()) {
            exchangeButton.setText(R.string.commidity_read_book_get_it);
            exchangeButton.setBackgroundResource(R.drawable.bn_round_orange_selector);
        } else if (commodity.isDiscount()) {
            exchangeButton.setText(getContext().getString(R.string.discount_exchange, commodity.getPrice()));
            int horizontalPadding = ScreenUtils2.dpToPx(38, getContext());
            exchangeButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            exchangeButton.setBackgroundResource(R.drawable.bn_round_orange_selector);
        } else if (commodity.isToGet()) {
            exchangeButton.setText(R.string.commodity_to_get_it);
            exchangeButton.setBackgroundResource(R.drawable.bn_round_orange_selector);
        } else {
            exchangeButton.setText(R.string.exchange);
            exchangeButton.setBackgroundResource(R.drawable.bn_round_orange_selector);
        }

        // The list source is created once per alert with a limit of 2. refresh runs on every call,
        // so the avatars reload after an exchange.
        if (avatarAdapter == null) {
            avatarAdapter = new SellCommodityRequest(commodity.getId());
            avatarAdapter.registerOnListUpdateListener(new app.base.data.list.BaseList.OnListUpdateListener() {
                @Override
                public void onListUpdate() {
                    onUsersChanged();
                }
            });
            avatarAdapter.setLimit(2);
        }
        avatarAdapter.refresh();
    }

    private void share(boolean isSelf) {
        // Requires the hosting context to be an Activity, since it is cast without a check.
        if (commodity == null) {
            return;
        }
        Activity activity = (Activity) getContext();
        ReportManager.reportWithTag(activity, "My_Collection", "点击炫耀一下_成就动物");

        String title = commodity.getShareTitle();
        String desc = commodity.getShareDesc();
        String shareLink = commodity.getShareUrl();
        String goodImgUrl = commodity.getShareImageUrl();
        Bitmap bitmap = null;

        // isSelf false shares straight to kWeiXinCircle. isSelf true opens the share dialog with
        // the current commodity picture attached.
        if (!isSelf) {
            AppInstanceHolder.getInstance().getShareManager().shareWithItem(ShareConfig.ShareChannel.kWeiXinCircle, (Activity) getContext(), title, desc, shareLink, null, goodImgUrl, true, null, null);
        } else {
            // The image drawable may be null or not a BitmapDrawable. The failure is caught and
            // the page is shared without a bitmap.
            try {
                BitmapDrawable drawable = (BitmapDrawable) commodityImage.getDrawable();
                bitmap = drawable.getBitmap();
            } catch (Exception ignored) {
            }

            try {
                if (bitmap != null) {
                    // Composites the picture onto white so transparent pixels become white in the
                    // shared thumbnail.
                    bitmap = withBackgroundColor(bitmap, Color.WHITE);
                }
            } catch (Exception ignored) {
            }

            ShareHelper shareHelper = new ShareHelper(activity);
            shareHelper.setWebPage(title, desc, shareLink, bitmap, goodImgUrl);
            shareHelper.setShareCallback(this);

            shareHelper.showShareDialogWithListener("", false, false, (channel, bSuc) -> {
                // channel 8 shares the commodity as a card
                if (8 == channel) {
                    CardTrackHelper.INSTANCE.logAllShareSource("achievement");
                    JSONObject jsChannel = buildSceneJson(commodity.getId());
                    // buildSceneJson returns null only when a put fails, and then the card share
                    // is dropped.
                    if (jsChannel == null) {
                        return;
                    }
                    // The share info request reports back through an AlertShareListener that holds
                    // this alert.
                    ClassShareApiKt.requestClassShareInfo(new AlertShareListener(this), jsChannel, "network");
                } else {
                    // Every channel other than the card is handled by the helper as usual.
                    shareHelper.onShareSelected(channel, bSuc);
                }
            });
        }
    }

    private void makePoster() {
        ReportManager.reportWithTag(context, "achievement_poster", String.format("点击%s的生成海报按钮", commodity.getPosterName()));
        // The waving dialog stays up during the poster image load and is closed on both failure
        // paths here.
        WavingProcessDialog.show((Activity) context);
        AppInstanceHolder.getInstance().getImageService().loadOriginal(commodity.getPosterUrl(), ((success, bitmap, extra) -> {
            if (success && bitmap != null) {
                MakePosterActivity.ShareInfo2 shareInfo = new MakePosterActivity.ShareInfo2();
                shareInfo.scaleX = commodity.getPosterScaleX();
                shareInfo.scaleY = commodity.getPosterScaleY();
                shareInfo.title = commodity.getPosterTitle();
                shareInfo.imageUrl = commodity.getPosterUrl();
                shareInfo.sharePrefix = commodity.getPosterName();
                // The ShareInfo2 built above is passed into PosterMakeCallback together with the
                // service, after the piece update for the current user.
                FlowerService flowerService = (FlowerService) ServiceManager.getValue("/profile/study_info/get");
                // Without the flower service the progress dialog is dismissed and nothing further
                // happens after a successful image load.
                if (flowerService != null) {
                    flowerService.updatePieces(AppInstanceHolder.getInstance().getAccount().getUserId(),
                            new PosterMakeCallback(this, shareInfo, flowerService));
                } else {
                    WavingProcessDialog.dismiss((Activity) context);
                }

            } else {
                WavingProcessDialog.dismiss((Activity) context);
                ToastUtil.showError(R.string.commodity_poster_download_err);
            }
        }));
    }

    /**
     * Returns without doing anything if there is no commodity or the context is not an Activity. A
     * JSONException is printed and nothing is launched.
     */
    final void shareCard(JSONObject result) {
        if (commodity == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject content = new JSONObject();
            content.put("content", commodity.getDescription());
            content.put("count", commodity.getSellCount());
            // Avatars come from the loaded buyer records, at most the adapter's count, skipping
            // missing records or users. The key is omitted entirely when there are no buyers.
            if (avatarAdapter != null) {
                int count = avatarAdapter.getCount();
                if (count > 0) {
                    JSONArray avatars = new JSONArray();
                    for (int index = 0; index < count; index++) {
                        CommodityRecord record = avatarAdapter.itemAt(index);
                        if (record != null) {
                            MemberInfo userInfo = avatarAdapter.getUser(record.getUid());
                            if (userInfo != null) {
                                avatars.put(userInfo.avatarStr());
                            }
                        }
                    }
                    content.put("avatars", avatars);
                }
            }
            content.put("user_id", AppInstanceHolder.getInstance().getAccount().getUserId());
            // The share-info result is nested as-is under "result" and sent as a reading share
            // card message.
            content.put("result", result);
            ShareItem shareItem = new ShareItem(ChatEvent.kReadingShareCardMsg, content.toString());
            CardClassShareActivity.launch((Activity) context, shareItem, false, "achievement");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dismiss() {
        // The listener is told at once, before the hide animation finishes and removes the
        // wrapper.
        if (dismissed) return;
        dismissed = true;
        hideWithAnimation();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void initViews() {
        // Read once. If it is null, flower counts count as 0 in setCommodity and isExpInsufficient
        // always returns false.
        userProfile = (UserProfileService) ServiceManager.getValue("/profile/user");
        rootLayout = new RelativeLayout(context);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundResource(R.color.bg_black_alpha_70);
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Taps on the dim area around the card reach the wrapper and close the alert.
        rootLayout.setOnClickListener(v -> dismiss());

        // Touches that no child consumes end up here, and returning true keeps them from reaching
        // the wrapper. A press that moves less than the touch slop on both axes counts as a tap. A
        // tap outside the background bounds, such as on the rope above the card top, closes the
        // alert.
        setOnTouchListener(new OnTouchListener() {

            float downX, downY;
            final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float x = event.getX();
                        float y = event.getY();

                        if (Math.abs(downX - x) < touchSlop && Math.abs(downY - y) < touchSlop) {
                            if (currentBg != null) {
                                boolean contains = currentBg.getBounds().contains(((int) x), ((int) y));
                                if (!contains) {
                                    dismiss();
                                }
                            }
                        }
                        break;
                }
                return true;
            }
        });

        rootParams.addRule(CENTER_HORIZONTAL);
        // The alert becomes the wrapper's child before its own layout is inflated. findViewById
        // below needs that inflation to have run.
        rootLayout.addView(this, rootParams);
        RelativeLayout.inflate(context, R.layout.view_alert_buy_commodity, this);

        setId(R.id.vgExchangeDlg);

        closeButton = findViewById(R.id.imvClose);
        nameText = findViewById(R.id.tvName);
        commodityImage = findViewById(R.id.imvCommodity);
        originText = findViewById(R.id.tvOriginDesc);
        starImage = findViewById(R.id.imvStar);
        expText = findViewById(R.id.tvExpCount);
        pieceText = findViewById(R.id.tvPieceCount);
        sellText = findViewById(R.id.tvSellCount);
        exchangeButton = findViewById(R.id.tvExchange);
        exchangeHint = findViewById(R.id.tvExchangeHint);
        posterButton = findViewById(R.id.tvPoster);
        descText = findViewById(R.id.tvDescription);
        loadingView = findViewById(R.id.imvLoading);
        usersView = findViewById(R.id.vgUsers);
        moreIcon = findViewById(R.id.imvMore);
        secondAvatar = findViewById(R.id.imvSecond);
        firstAvatar = findViewById(R.id.imvFirst);
        ropeImage = findViewById(R.id.imvRope);

        commodityView = findViewById(R.id.vgCommodity);
        shellView = findViewById(R.id.vgShellContainer);
        obtainView = findViewById(R.id.llObtain);
        optionView = findViewById(R.id.llOption);

        unsaleableBg = getResources().getDrawable(R.drawable.bg_commodity_exchange_card_wave_unsell);
        // currentBg starts as the normal card so dispatchDraw and the touch test have a drawable
        // even before the first measure.
        currentBg = normalBg = getResources().getDrawable(R.drawable.bg_commodity_exchange_card_wave_normal);

        closeButton.setOnClickListener(v -> dismiss());

        // Order of checks: to-get shares directly. Unobtained and saleable either opens the earn
        // route when flowers are short and there is no discount, or buys. Unobtained and
        // unsaleable opens the obtain URL. Obtained opens the share dialog. A null commodity does
        // nothing.
        exchangeButton.setOnClickListener(v -> {
            if (commodity != null && !commodity.isObtained() && commodity.isToGet()) {
                share(false);
                ReportManager.reportWithTag(getContext(), "Share_Event", "成就页成就弹窗去获得按钮");
                return;
            }
            if (commodity != null && !commodity.isObtained() && !commodity.isUnsaleable()) {
                if (isExpInsufficient() && !commodity.isDiscount()) {
                    ReportManager.reportWithTag(getContext(), "My_Collection", "读书赚贝壳点击");
                    CommodityActionRoute actionRoute = (CommodityActionRoute) ActionRoute.find("/commodity/config/action");
                    // The earn route runs only if both the route and its action are found, but the
                    // alert closes either way.
                    if (actionRoute != null && actionRoute.getAction() != null) {
                        ((ActivityAction) actionRoute.getAction()).handle((Activity) getContext());
                    }
                    dismiss();
                } else {
                    exchange();
                }
            } else if (commodity != null && !commodity.isObtained() && commodity.isUnsaleable()) {
                openCommodityUrl(commodity);
                dismiss();
            } else if (commodity != null && commodity.isObtained()) {
                share(true);
                ReportManager.reportWithTag(getContext(), "Share_Event", "成就页成就弹窗炫耀一下按钮");
            }
        });

        loadImages();
    }

    private void loadImages() {
        // The star is loaded in a post, after its first layout pass. The more icon is decoded at
        // 20dp square.
        starImage.post(() -> AppInstanceHolder.getInstance().getImageService().displayResource(R.drawable.image_star, starImage));
        AppInstanceHolder.getInstance().getImageService().displayResource(R.drawable.commodity_icon_read_loading_white, loadingView);
        int size = ScreenUtils2.dpToPx(20, getContext());
        moreIcon.setImageBitmap(AppInstanceHolder.getInstance().getImageService().loadResourceBitmapSized(R.drawable.more_white, size, size));
    }

    private void blinkStar() {
        // Fades the star out and in three times over 1200 ms and then hides it, so it only appears
        // after an exchange.
        ObjectAnimator animator = ObjectAnimator.ofFloat(starImage, "alpha", 1, 0, 1, 0, 1, 0);
        animator.setDuration(1200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                starImage.setVisibility(GONE);
            }
        });
        animator.start();
    }

    private void playExchangeEffect() {
        AnimatorSet set = new AnimatorSet();
        // Scale wobble of the commodity image over 700 ms. When it ends, the star shows and blinks
        // and the exchange sound hint plays.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(commodityImage, "scaleX", 1, 1.2f, 0.8f, 1.1f, 0.9f, 1);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(commodityImage, "scaleY", 1, 1.2f, 0.8f, 1.1f, 0.9f, 1);
        set.setDuration(700);
        set.play(animatorX).with(animatorY);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                starImage.setVisibility(VISIBLE);
                blinkStar();
                HostStatus.showHint(context, R.raw.commodity_exchange);
            }
        });
        set.start();
    }

    /**
     * Returns null only if a put throws, and share checks for that.
     */
    private JSONObject buildSceneJson(long commodity_id) {
        try {
            JSONObject json = new JSONObject();
            json.put("scene", "achievement");
            json.put("commodity_id", commodity_id);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap withBackgroundColor(Bitmap bitmap, int color) {
        // Leaves the input untouched and returns a new ARGB_8888 bitmap of the same size, filled
        // with the color and with the input drawn at the origin.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        return result;
    }

    private boolean isExpInsufficient() {
        // commodity must be non-null here. Having exactly the price in flowers is enough, since
        // the test is strictly greater: price 50 with 50 flowers gives false.
        return userProfile != null && !commodity.isObtained() && commodity.getPrice() > userProfile.getFlower();
    }

    private void exchange() {
        // Both this flag and the disabled button block a second buy while a request is pending.
        // Both are restored at the start of the callback, before success is checked.
        if (requesting) return;

        JSONObject postJson = new JSONObject();
        try {
            postJson.put("commodityid", commodity.getId());
        } catch (JSONException ignore) {
        }

        requesting = true;
        XCProgressHUD.show((Activity) getContext());
        exchangeButton.setClickable(false);
        ApiHost.requestLegacy("/base/growthsystem/commodity/buy", postJson, result -> {
            XCProgressHUD.dismiss((Activity) getContext());
            requesting = false;
            exchangeButton.setClickable(true);
            if (result.response.success) {
                ReportManager.reportWithTag(context, "My_Collection", "兑换成功");
                if (commodity.isDiscount()) {
                    ReportManager.reportWithTag(context, "My_Collection", "特价成就兑换成功");
                }
                // A count of 4 is reported as a complete piece set, and any other count as
                // incomplete.
                if (pieceCount == 4) {
                    ReportManager.reportWithTag(context, "My_Collection", "碎片攒齐兑换动物");
                } else {
                    ReportManager.reportWithTag(context, "My_Collection", "碎片未齐兑换动物");
                }
                try {
                    // If ext or expinfo is missing, the JSONException skips every step below,
                    // including the card refresh, the listener and the success toast.
                    JSONObject ext = result.response.data.getJSONObject("ext");
                    JSONObject expJson = ext.getJSONObject("expinfo");
                    if (userProfile != null) {
                        userProfile.updateExp(expJson);
                    }
                    // The commodity is updated in place and setCommodity redraws the card from it.
                    // The sell count rises by one to match the purchase.
                    commodity.setSelected(true);
                    commodity.setSellCount(commodity.getSellCount() + 1);
                    setCommodity(commodity);
                    // Stops EventBus delivery to this alert before the effect plays. Other
                    // listeners then learn of the exchange through the posted ExchangeSuc message.
                    EventBus.getDefault().unregister(this);
                    playExchangeEffect();
                    if (buyListener != null) {
                        buyListener.onBuy();
                    }
                    EventBus.getDefault().post(new EventMessage(CommodityEvent.ExchangeSuc));
                    RandomSellList.getInstance().fetch();
                    ToastUtil.show(context.getString(R.string.exchange_success));
                } catch (JSONException ignored) {
                }
            } else {
                ReportManager.reportWithTag(context, "My_Collection", "兑换失败");
                // The server message is shown to the user, and its code and text are logged as one
                // JSON string.
                ToastUtil.show(result.response.getErrorMessage());
                JSONObject error = new JSONObject();
                try {
                    error.put("errerCode", String.valueOf(result.response.errorCode));
                    error.put("errerMsg", result.response.getErrorMessage());
                } catch (JSONException ignore) {
                }
                EventLogger.log("新版成就主页_兑换成就失败", "1006", error.toString());
            }
        });

    }

    private void openCommodityUrl(Commodity commodity) {
        // An empty obtain URL falls back to a toast with the commodity's obtain hint.
        if (!TextUtils.isEmpty(commodity.getObtainUrl())) {
            Router.getInstance().open((Activity) context, commodity.getObtainUrl());
        } else {
            ToastUtil.show(commodity.getObtainHint());
        }
    }
}
