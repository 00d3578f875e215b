/*
 * Overlay shown when a shell packet cannot be received. show inflates it into the activity's root
 * view, using the parent activity when one exists. setData stores the packet, the member and VIP
 * info and a description, then paints the views. Tapping the detail text opens the detail activity
 * and closes the overlay. The stored packet is not drawn here; it is only passed on to the detail
 * page.
 */
package com.alvevel.phonics.im.shellpager.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.alvevel.phonics.shellhongbao2.VipInfo;
import com.alvevel.phonics.shellhongbao2.WishDetail;
import com.obvalia.image.MemberInfo;

import base.common.ui.ActivityUtils;

public class ShellPaperNotReceivableDlg extends NewStandardDlg {

    /**
     * Kept only so openDetail can hand it to the detail page.
     */
    private WishDetail shellPaper;
    private MemberInfo receiverInfo;
    private VipInfo senderInfo;
    private String descText;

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
    @BindView(R.id.imgDecoration)
    ImageView imgDecoration;

    public ShellPaperNotReceivableDlg(@NonNull Context context) {
        super(context);
    }

    public ShellPaperNotReceivableDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShellPaperNotReceivableDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads every stored object except shellPaper, so receiverInfo and senderInfo must be set
     * first. The name comes from the receiver, but the VIP marker comes from the sender.
     */
    private void refreshViews() {
        AppGlobals.getMediaManager().displayCircle(receiverInfo.avatarStr(),
                imgAvator, R.drawable.default_avatar);
        textName.setText(receiverInfo.name());
        textName.setIsVIP(senderInfo.isVip());
        textDesc.setText(descText);

        AppGlobals.getMediaManager()
                .displayResource(R.drawable.ic_shellpaper_decoration, imgDecoration);

        vgBody.setBackgroundDrawable(new BitmapDrawable(
                AppGlobals.getMediaManager()
                        .loadResourceBitmap(getContext(), R.drawable.bg_not_openable_shell_hb)));
    }

    /**
     * Fields are assigned before refreshViews reads them. show calls this before the overlay is
     * added to the view tree.
     */
    private void setData(WishDetail shellPaper, MemberInfo receiverInfo, VipInfo senderInfo,
                         String descText) {
        this.receiverInfo = receiverInfo;
        this.senderInfo = senderInfo;
        this.descText = descText;
        this.shellPaper = shellPaper;
        refreshViews();
    }

    public static void show(Activity activity, WishDetail shellPaper,
                            MemberInfo receiverInfo, VipInfo senderInfo, String descText) {
        // A finished activity gets no overlay. A child activity is replaced by its parent, so the
        // overlay covers the parent's root view.
        if (PhBaseActivity.isFinishedActivity(activity)) {
            return;
        }
        if (null != activity.getParent()) {
            activity = activity.getParent();
        }
        // If no root view is found, the call returns and no overlay appears.
        ViewGroup viewGroup = ActivityUtils.getRootView(activity);
        if (null == viewGroup) {
            return;
        }
        // Inflating with the root but not attaching it lets setData fill the views before addView
        // shows the overlay.
        ShellPaperNotReceivableDlg dlg =
                (ShellPaperNotReceivableDlg) LayoutInflater
                        .from(activity)
                        .inflate(R.layout.dlg_not_receivable_shellpaper, viewGroup, false);

        dlg.setData(shellPaper, receiverInfo, senderInfo, descText);
        viewGroup.addView(dlg);
    }

    @OnClick(R.id.textDetail)
    public void openDetail() {
        // The activity comes from this view's context. If none is found the detail page does not
        // open, but the overlay still closes. The final false is the check_exp flag, so the detail
        // page fetches no experience.
        Activity activity = ActivityUtils.getActivity(this);
        if (null != activity) {
            ShellPaperDetailActivityPh.start(activity, receiverInfo, senderInfo, shellPaper, false);
        }
        close(false);
    }
}
