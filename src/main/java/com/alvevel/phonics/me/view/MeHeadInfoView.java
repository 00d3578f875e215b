/*
 * Shows the header of the profile screen (avatar, nickname, ID, VIP card, counts, points, message
 * badge and a scan entry) and sends taps on them to other screens. initView picks the tablet or
 * phone layout, finds the views and registers this view as the single click listener for all of
 * them, so onClick dispatches by comparing the tapped view with each field. setUserInfo fills text
 * and avatar from a model and then calls refreshVip, which styles the VIP card from the state held
 * by VipManager. The nameClicked flag records a tap on the nickname until a caller resets it.
 */
package com.alvevel.phonics.me.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.util.ClipboardUtil;
import com.alvevel.phonics.account.account.ModifyNickNameActivityV2;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.gsonparsemodel.MineHeadModel;
import com.alvevel.phonics.base.utils.SafeVersionChecker;
import com.alvevel.phonics.base.view.ParentControlDlg;
import com.alvevel.phonics.base.view.DialogPresenter;
import com.alvevel.phonics.netcheck.RemoteConfigs;
import com.alvevel.phonics.setting.view.SettingsActivityV2;
import com.alvevel.phonics.vip.model.PhUserVipInfo;
import com.alvevel.phonics.vipflow.VipManager;
import com.obvalia.utils.AppUtils;
import com.obvalia.utils.DateUtil;
import com.obvalia.utils.toast.ToastUtil;
import com.obvalia.utils.media.PermissionManager;
import com.yzq.zxinglibrary.android.CaptureActivity;

import app.media.ContextUtils;
import app.image.ImageServiceImpl;

import com.alvevel.phonics.base.utils.Router;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import me.grantland.widget.AutofitTextView;
import com.alvevel.phonics.R;

//我的页面头部信息展示
public class MeHeadInfoView extends RelativeLayout implements View.OnClickListener {

    private ImageView avatarView;

    private TextView nickNameView;

    private TextView idView;

    private ConstraintLayout vipLayout;

    private AutofitTextView vipExpireText;

    private ImageView parentControlView;

    private ImageView scanView;

    private ImageView messageView;

    private TextView msgBadge;

    private TextView likeNumText;

    private TextView totalText;

    private TextView infoText;

    private TextView achievementView;

    private TextView accountInfoView;

    /**
     * Set to true when the nickname is tapped and cleared only through setNameClick, so a caller
     * can tell the nickname editor was opened.
     */
    private boolean nameClicked;

    /**
     * Activity resolved from the view's context once in initView; all navigation, dialogs and
     * permission requests use it.
     */
    private Activity activity;


    public MeHeadInfoView(Context context) {
        super(context);
        initView();
    }

    public MeHeadInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MeHeadInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        activity=ContextUtils.getActivity(getContext());
        boolean isPad = AppUtils.isTablet(getContext());
        // Both layouts must contain every ID looked up below, since each found view is used
        // without a null check.
        int layoutId = isPad ? R.layout.view_mine_head_info_pad : R.layout.view_mine_head_info;
        LayoutInflater.from(getContext()).inflate(layoutId, this);
        avatarView = findViewById(R.id.ivAvatar);
        nickNameView = findViewById(R.id.tvUsername);
        idView = findViewById(R.id.tvNumber);
        vipLayout = findViewById(R.id.vip_layout);
        vipExpireText = findViewById(R.id.vip_expire_tv);
        parentControlView = findViewById(R.id.ivSwitch);
        scanView = findViewById(R.id.ivScan);
        likeNumText = findViewById(R.id.tvLikeNum);
        totalText = findViewById(R.id.tvTotal);
        infoText = findViewById(R.id.tvInfo);
        achievementView = findViewById(R.id.tvAchievement);
        accountInfoView = findViewById(R.id.tv_account_info);

        messageView = findViewById(R.id.iv_message);
        msgBadge = findViewById(R.id.tvMsgBadge);

        parentControlView.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        achievementView.setOnClickListener(this);
        totalText.setOnClickListener(this);
        nickNameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        scanView.setOnClickListener(this);
        idView.setOnClickListener(this);
        infoText.setOnClickListener(this);
        accountInfoView.setOnClickListener(this);
        messageView.setOnClickListener(this);

        // The scan entry is only switched on here; otherwise it keeps the visibility set in the
        // layout.
        if (RemoteConfigs.isDebugWhitelisted()) {
            scanView.setVisibility(View.VISIBLE);
        }
        // When this check is true the message entry and its badge are hidden; setMsgNum can still
        // make the badge visible again later.
        if (SafeVersionChecker.INSTANCE.isImSafeVersion()) {
            messageView.setVisibility(View.GONE);
            msgBadge.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            msgBadge.setVisibility(View.VISIBLE);
        }
    }

    public boolean isNameClicked() {
        return nameClicked;
    }

    /**
     * With no VIP info, nothing changes. With equity, the expiry label shows either a fixed
     * lifetime text or the expiry date, and the card's text color and background follow the tier;
     * an unknown tier name keeps whatever color and background were set before. Without equity,
     * the card gets the unactivated background and the label is hidden.
     */
    public void refreshVip() {
        PhUserVipInfo userVipInfo = VipManager.getInstance().getUserVipInfo();
        if (userVipInfo != null) {
            if (userVipInfo.getHas_equity() == 1) {
                vipExpireText.setVisibility(VISIBLE);
                if (userVipInfo.getIs_life_vip() == 1) {
                    vipExpireText.setText("终身");
                } else {
                    // expire_ts is treated as seconds and multiplied by 1000L into milliseconds
                    // before formatting, which keeps the product as a long.
                    vipExpireText.setText(DateUtil.formatTime(userVipInfo.getExpire_ts() * 1000L, "yyyy/MM/dd") + "到期");
                }
                String vipName = userVipInfo.getEquity_category_sub();
                if (TextUtils.equals(vipName, "vip_basic")) {
                    vipExpireText.setTextColor(Color.parseColor("#676BA4"));
                    vipLayout.setBackgroundResource(R.mipmap.basic_bg);
                } else if (TextUtils.equals(vipName, "vip_plus")) {
                    vipExpireText.setTextColor(Color.parseColor("#DA6800"));
                    vipLayout.setBackgroundResource(R.mipmap.plus_bg);
                } else if (TextUtils.equals(vipName, "vip_pro")) {
                    vipExpireText.setTextColor(Color.parseColor("#FFE2C3"));
                    vipLayout.setBackgroundResource(R.mipmap.pro_bg);
                }

            } else {
                vipLayout.setBackgroundResource(R.mipmap.basic_unactivate_bg);
                vipExpireText.setVisibility(GONE);
            }
        }
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        // The click is tracked first, then every branch runs inside one try block, so a failure in
        // any handler is printed and the tap is dropped instead of crashing.
        AutoClickHelper.trackClick(v);
        try {
            if (v == idView) {
                // Copies the user ID as text; appending an empty string turns the value into a
                // String.
                ClipboardUtil.copyText(getContext(), AppGlobals.getAppLike().getUserId() + "");
            } else if (v == parentControlView) {
                // The dialog's content view is cast to ParentControlDlg; confirming opens the
                // settings route and closing only dismisses, and both paths dismiss the same
                // dialog.
                DialogPresenter dialogPresenter = DialogPresenter.Factory.create(activity, Gravity.CENTER);
                ParentControlDlg parentControlDlg = (ParentControlDlg)dialogPresenter.getContentView();
                parentControlDlg.setPositiveClicked(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        Router.getInstance().open(activity, "/app/setting");
                        dialogPresenter.dismissDialog();
                        return null;
                    }
                });

                parentControlDlg.setCloseClicked(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {

                        dialogPresenter.dismissDialog();
                        return null;
                    }
                });
                dialogPresenter.show();
            } else if (v == avatarView) {
                SettingsActivityV2.start(activity,"16");
            } else if (v == nickNameView) {
                nameClicked=true;
                ModifyNickNameActivityV2.startNickNameEditor(activity,1);
            } else if (v == vipLayout) {
                // Members go to the detail route, or see a toast with the expiry date when that
                // route is empty; non-members go to the buy route, or get the VIP popup when it is
                // empty.
                if (VipManager.getInstance().hasEquity()) {
                    if (TextUtils.isEmpty(VipManager.getInstance().getVipDetailRoute())) {
                        String time = VipManager.getInstance().getVipExpireDate();
                        ToastUtil.show("会员有效期至：" + time);
                    } else {
                        Router.getInstance().open(activity, VipManager.getInstance().getVipDetailRoute());
                    }
                } else {
                    if (TextUtils.isEmpty(VipManager.getInstance().getVipBuyRoute())) {
                        VipManager.getInstance().showVipPopup(activity, true);
                    } else {
                        Router.getInstance().open(activity, VipManager.getInstance().getVipBuyRoute());
                    }
                }
            } else if (v == totalText || v == achievementView) {
                Router.getInstance().open(activity, "/daltenix/achievement");
            } else if (v == accountInfoView || v == infoText) {
                Router.getInstance().open(activity, VipManager.getInstance().getAiHomePointRoute());
            } else if (v == messageView) {
                Router.getInstance().open(activity, "/im/messages");
            } else if (v == scanView) {
                // The capture screen starts only after camera permission is granted, with request
                // code 2; its own try block catches a failed start inside the callback.
                PermissionManager.getInstance().requestCameraPermission(activity, new PermissionManager.PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            try {
                                Intent intent = new Intent(activity, CaptureActivity.class);
                                activity.startActivityForResult(intent, 2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLikeNum(String likeNum) {
        likeNumText.setText(likeNum);
    }

    /**
     * Zero or a negative count hides the badge; 5 shows "5" and 150 shows "99+", so the badge
     * never holds more than three characters.
     */
    public void setMsgNum(int num) {
        if (num > 0) {
            String text;
            if (num > 99) {
                text = "99+";
            } else {
                text = num + "";
            }
            msgBadge.setText(text);
            msgBadge.setVisibility(VISIBLE);
        } else {
            msgBadge.setVisibility(GONE);
        }
    }

    public void setNameClick(boolean clicked) {
        nameClicked = clicked;
    }

    /**
     * Any exception, such as from a null model, is printed and skips the remaining steps,
     * including refreshVip at the end.
     */
    public void setUserInfo(MineHeadModel model) {
        try {
            nickNameView.setText(model.getNickname());
            totalText.setText(model.getTotal());
            ImageServiceImpl.getInstance().displayCircle(model.getAvatar(), avatarView, R.drawable.default_loading);
            // The points text comes from VipManager, not from the model.
            infoText.setText(VipManager.getInstance().getPointBalance());
            idView.setText("小鲸号：" + AppGlobals.getAppLike().getUserId());
            refreshVip();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
