/*
 * Header view for the packet detail list, showing a shell banner, one member's avatar and name, a
 * summary line and a follow button. bind fills everything except the follow button from a
 * WishDetail. bindFollowButton, called once the follow state is known, either hides the button for
 * the account's own packet or stores the state and redraws it through updateFollowButton. Child
 * views are bound in onFinishInflate, so the head must be inflated from a layout before bind is
 * called.
 */
package com.alvevel.phonics.im.shellpager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import app.media.ScreenUtils2;

import com.alvevel.business.widget.NameWithVipTextView;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.shellhongbao2.WishDetail;
import com.obvalia.image.MemberInfo;

public class ShellPaperDetailHead extends RelativeLayout {

    /**
     * Never null after bind, since a missing member is replaced with an empty MemberInfo before
     * its avatar and name are read.
     */
    private MemberInfo receiverInfo;

    @BindView(R.id.imgAvator)
    ImageView imgAvator;
    @BindView(R.id.vgShell)
    View vgShell;
    @BindView(R.id.textShellCount)
    TextView textShellCount;
    @BindView(R.id.textGetDesc)
    TextView textGetDesc;
    @BindView(R.id.textName)
    NameWithVipTextView textName;
    @BindView(R.id.textFollow)
    TextView textFollow;
    @BindView(R.id.textInfo)
    TextView textInfo;

    public ShellPaperDetailHead(Context context) {
        super(context);
    }

    public ShellPaperDetailHead(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShellPaperDetailHead(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding here relies on the children from the inflated layout being present; a head built
        // in code without inflation has no such children.
        ButterKnife.bind(this);
    }

    public void bind(WishDetail shellPaper, boolean vip, MemberInfo receiverInfo) {
        this.receiverInfo = receiverInfo;
        if (this.receiverInfo == null) {
            this.receiverInfo = new MemberInfo();
        }
        // Banner height scales with screen width by a fixed ratio. On a 1080px screen the empty
        // banner is 1080*328/1500 = 236px and the full one is 1080*660/1500 = 475px.
        int screenWidth = ScreenUtils2.getScreenWidth(AppController.instance().getApplication());
        // When the viewer received no shells, the count texts are hidden and the shorter empty
        // banner is used. Otherwise the count is shown over the taller banner.
        if (shellPaper.getMyShellCount() == 0) {
            textShellCount.setVisibility(View.GONE);
            textGetDesc.setVisibility(View.GONE);
            int viewHeight = (int) (screenWidth * 328 / 1500f);
            // The height is changed on the existing layout params, and the background bitmap is
            // loaded at the same width and height.
            vgShell.getLayoutParams().height = viewHeight;
            vgShell.setBackgroundDrawable(
                    new BitmapDrawable(AppGlobals.getMediaManager()
                            .loadResourceBitmapSized(R.drawable.ic_shellpaper_empty_bg, screenWidth, viewHeight)));
        } else {
            textShellCount.setVisibility(View.VISIBLE);
            textGetDesc.setVisibility(View.VISIBLE);
            textShellCount.setText(String.valueOf(shellPaper.getMyShellCount()));
            int viewHeight = (int) (screenWidth * 660 / 1500f);
            vgShell.getLayoutParams().height = viewHeight;
            vgShell.setBackgroundDrawable(
                    new BitmapDrawable(AppGlobals.getMediaManager()
                            .loadResourceBitmapSized(R.drawable.ic_shellpaper_head_bg, screenWidth, viewHeight)));
        }

        AppGlobals.getMediaManager().displayCircle(this.receiverInfo.avatarStr(),
                imgAvator, R.drawable.default_avatar);
        // The name goes through the shellpaper_name format string. The vip flag both picks the
        // name color and sets the VIP marker.
        textName.setText(getContext().getString(R.string.shellpaper_name, this.receiverInfo.name()));
        if (vip){
            textName.setTextColor(ContextCompat.getColor(getContext(),R.color.vip_name_info));
        }else{
            textName.setTextColor(ContextCompat.getColor(getContext(),R.color.text_color_1));
        }
        textName.setIsVIP(vip);
        // This listener and the avatar listener below only record the click for tracking.
        textName.setDrawableClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
            }
        });

        // Expiry chooses between the info2/info3 pair and the info1/info pair, and whether every
        // share is claimed chooses within each pair. Only the unexpired, partly claimed case shows
        // progress, for example 2 of 5 shares and their shells against the total. The other cases
        // show the shell total, and the unexpired, fully claimed case also shows the share count.
        if (shellPaper.isExpired()) {
            if (shellPaper.getReceivedCount() != shellPaper.getTotalCount()) {
                textInfo.setText(getContext().getString(R.string.shell_paper_detail_get_info2,
                        shellPaper.getShellTotal()));
            } else {
                textInfo.setText(getContext().getString(R.string.shell_paper_detail_get_info3,
                        shellPaper.getShellTotal()));
            }
        } else {
            if (shellPaper.getReceivedCount() != shellPaper.getTotalCount()) {
                textInfo.setText(getContext().getString(R.string.shell_paper_detail_get_info1,
                        shellPaper.getReceivedCount(), shellPaper.getTotalCount(),
                        shellPaper.getShellReceived(), shellPaper.getShellTotal()));
            } else {
                textInfo.setText(getContext().getString(R.string.shell_paper_detail_get_info,
                        shellPaper.getTotalCount(), shellPaper.getShellTotal()));
            }
        }

        imgAvator.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
            }
        });

    }

    /**
     * Called from the activity's onDataChanged. For the account's own packet the button is hidden
     * and the stored follow state is left unchanged. The click listener only tracks clicks, so the
     * state changes only through another call here.
     */
    public void bindFollowButton(WishDetail shellPaper, boolean following) {
        if (shellPaper.getOwnerId() == AppGlobals.getAppLike().getAccountId()) {
            //自己的贝壳红包，隐藏关注按钮
            textFollow.setVisibility(View.GONE);
            return;
        }
        ShellPaperDetailHead.this.following = following;
        textFollow.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
            }
        });

        updateFollowButton();
    }

    /**
     * Follow state from the last bindFollowButton call, read by updateFollowButton.
     */
    private boolean following;

    private void updateFollowButton() {
        // The button is made visible on every call, so it would undo an earlier GONE. The two
        // states differ in label, background and text color.
        textFollow.setVisibility(VISIBLE);
        if (following) {
            textFollow.setText(R.string.unflllow);
            textFollow.setBackgroundResource(R.drawable.bg_shellpaper_unfollow);
            textFollow.setTextColor(ContextCompat.getColor(getContext(), R.color.font));
        } else {
            textFollow.setText(R.string.follow);
            textFollow.setBackgroundResource(R.drawable.bg_shellpaper_follow);
            textFollow.setTextColor(Color.WHITE);
        }
    }

}
