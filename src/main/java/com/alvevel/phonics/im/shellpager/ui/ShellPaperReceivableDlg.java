/*
 * Overlay that offers a receivable shell packet. show inflates it into the activity root with
 * dismissal on touch turned off, and refreshViews sizes and paints it. Tapping the open image
 * starts an endless flip animation and sends the ShellHongbaoApi.openShellHongbao request. On
 * success the overlay closes, then either the detail activity opens with check_exp true or
 * ShellPaperNotReceivableDlg takes over. On failure a toast shows the message and the animation
 * stops. The detail text opens the detail page directly, without opening the packet.
 */
package com.alvevel.phonics.im.shellpager.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvevel.business.widget.NameWithVipTextView;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.NewStandardDlg;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.shellhongbao.ShellHongbaoApi;
import com.alvevel.phonics.shellhongbao2.VipInfo;
import com.alvevel.phonics.shellhongbao2.WishDetail;
import com.alvevel.phonics.ui.flip.FlipAnimation;
import com.obvalia.image.MemberInfo;
import com.obvalia.utils.toast.ToastUtil;

import app.analytics.ReportManager;
import app.media.ScreenUtils2;
import base.common.ui.ActivityUtils;

/**
 * 接收贝壳红包的对话框，展开贝壳红包，查看贝壳红包详情的入口
 */
public class ShellPaperReceivableDlg extends NewStandardDlg {

    @BindView(R.id.imgAvator)
    ImageView imgAvator;
    @BindView(R.id.vgBody)
    View vgBody;
    @BindView(R.id.textName)
    NameWithVipTextView textName;
    @BindView(R.id.textDesc)
    TextView textDesc;
    @BindView(R.id.textDetail)
    TextView textDetail;
    @BindView(R.id.textHbDesc)
    TextView textHbDesc;
    @BindView(R.id.imgOpen)
    ImageView imgOpen;
    @BindView(R.id.imgDecoration)
    ImageView imgDecoration;

    /**
     * Set only through setData. openDetail passes shellPaper on, and startOpen needs its id for
     * the request.
     */
    private WishDetail shellPaper;
    private MemberInfo receiverInfo;
    private VipInfo senderInfo;
    private String hbDesc;

    public ShellPaperReceivableDlg(@NonNull Context context) {
        super(context);
    }

    public ShellPaperReceivableDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShellPaperReceivableDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void refreshViews() {
        // Sizes are fractions of the display width: 16% for the avatar and one third for the open
        // image. On a 1080px display that is 172px and 360px.
        int defaultWidth = (int) (ScreenUtils2.getDisplayWidth(getContext()) * 0.16f);
        int openWidth = (int) (ScreenUtils2.getDisplayWidth(getContext()) * 0.33333334f);
        imgAvator.getLayoutParams().width = defaultWidth;
        imgAvator.getLayoutParams().height = defaultWidth;
        imgOpen.getLayoutParams().width = openWidth;
        imgOpen.getLayoutParams().height = openWidth;

        AppGlobals.getMediaManager().displayCircle(receiverInfo.avatarStr(),
                imgAvator, R.drawable.default_avatar);
        textName.setText(receiverInfo.name());
        textName.setIsVIP(senderInfo.isVip());
        // textDesc shows the packet's own description, while the hbDesc passed to show goes into
        // textHbDesc.
        textDesc.setText(shellPaper.getDescription());

        AppGlobals.getMediaManager()
                .displayResource(R.drawable.ic_shellpaper_decoration, imgDecoration);

        textHbDesc.setText(hbDesc);
        AppGlobals.getMediaManager().displayResource(R.drawable.ic_shellpaper_open, imgOpen);

        vgBody.setBackgroundDrawable(new BitmapDrawable(
                AppGlobals.getMediaManager()
                        .loadResourceBitmap(getContext(), R.drawable.bg_not_openable_shell_hb)));
    }

    private void setData(WishDetail shellPaper, MemberInfo receiverInfo, VipInfo senderInfo, String hbDesc) {
        this.shellPaper = shellPaper;
        this.receiverInfo = receiverInfo;
        this.senderInfo = senderInfo;
        this.hbDesc = hbDesc;
        refreshViews();
    }

    public static void show(Activity activity, WishDetail shellPaper,
                            MemberInfo receiverInfo, VipInfo senderInfo, String hbDesc) {
        if (PhBaseActivity.isFinishedActivity(activity)) {
            return;
        }
        if (null != activity.getParent()) {
            activity = activity.getParent();
        }
        ViewGroup viewGroup = ActivityUtils.getRootView(activity);
        if (null == viewGroup) {
            return;
        }
        ShellPaperReceivableDlg dlg =
                (ShellPaperReceivableDlg) LayoutInflater
                        .from(activity)
                        .inflate(R.layout.dlg_openable_shellpaper, viewGroup, false);

        dlg.setData(shellPaper, receiverInfo, senderInfo, hbDesc);
        // Dismissal on touch is turned off before the overlay is attached.
        dlg.setDimissOnTouch(false);
        viewGroup.addView(dlg);
    }

    @OnClick(R.id.textDetail)
    public void openDetail() {
        Activity activity = ActivityUtils.getActivity(this);
        if (null != activity) {
            ShellPaperDetailActivityPh.start(activity, receiverInfo, senderInfo, shellPaper, false);
        }
        dismiss();
    }

    /**
     * Set on the first open tap; while it is true, later taps return at once, so at most one
     * request is started.
     */
    private boolean opening;

    @OnClick(R.id.imgOpen)
    public void startOpen() {
        if (opening) {
            return;
        }
        opening = true;
        int defaultWidth = ScreenUtils2.dpToPx(125, getContext());

        // An image that has not been laid out yet reports size 0, so 125dp is used instead. The
        // flip pivots on the centre, for example at 180,180 for a 360px image.
        int width = imgOpen.getWidth() == 0 ? defaultWidth : imgOpen.getWidth();
        int height = imgOpen.getHeight() == 0 ? defaultWidth : imgOpen.getHeight();
        FlipAnimation openLoading = new FlipAnimation(0f, 360f, width / 2, height / 2);
        openLoading.setInterpolator(new LinearInterpolator());
        // One full 0 to 360 degree turn every 500ms, repeated until clearAnimation runs in either
        // callback.
        openLoading.setDuration(500);
        openLoading.setRepeatCount(Animation.INFINITE);

        imgOpen.startAnimation(openLoading);
        ReportManager.reportWithTag(getContext(), "Shell_Packet", "\u5f00\u7ea2\u5305\u70b9\u51fb");
        ShellHongbaoApi.openShellHongbao(shellPaper.getId(), new ShellHongbaoApi.ShellCheckCallback() {
            @Override
            public void onCheckFailed(String message) {
                ToastUtil.showText(message);
                imgOpen.clearAnimation();
            }

            @Override
            public void onCheckSuccess(WishDetail shellPaper, VipInfo senderInfo,
                                       MemberInfo receiverInfo, String descText) {
                // The overlay closes only when an activity can be found from it. What follows uses
                // the callback's own packet and member objects, not the stored fields.
                Activity activity = ActivityUtils.getActivity(ShellPaperReceivableDlg.this);
                if (null != activity) {
                    close(false);
                }
                imgOpen.clearAnimation();
                // A received packet opens the detail page with check_exp true, so experience is
                // fetched there. Otherwise the not-receivable overlay is shown with descText.
                if (shellPaper.isReceived()) {
                    ReportManager.reportWithTag(getContext(), "Shell_Packet", "\u53d1\u7ea2\u5305\u6210\u529f");
                    ShellPaperDetailActivityPh.start(activity, receiverInfo, senderInfo, shellPaper, true);
                } else {
                    ShellPaperNotReceivableDlg.show(activity, shellPaper, receiverInfo, senderInfo, descText);
                }
            }
        });
    }
}
