/*
 * Screen for sending a shell hongbao. Type 0 sends privately as a single part with the group
 * widgets hidden, and type 1 sends to a group. isSwipeBackEnabled reads the extras, requests the
 * config and shows a waiting dialog. Either config callback then sets the limits and wish hint and
 * calls refreshTotalPeople; for a group this may fetch the group info first, and the dialog is
 * dismissed at the end. Edits to the count fields toggle the confirm button, and send validates
 * the input before requesting generation, whose callbacks close the progress indicator.
 */
package com.alvevel.phonics.im.shellpager.ui;

import com.alvevel.phonics.R;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alvevel.business.widget.WavingProcessDialog;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.shellhongbao.ShellHongbaoApi;
import com.alvevel.phonics.shellhongbao2.WishConfig;
import com.alvevel.reading.profile.achievement.AchievementManager;
import com.alvevel.reading.profile.user.ReadUserProfileManager;
import com.obvalia.utils.toast.ToastUtil;

import core.chat.client.message.report.EventReporter;
import im.core.model.chat.group.GroupEvents;

import app.analytics.ReportManager;

import com.alvevel.phonics.base.utils.Router;

public class SendShellPaperActivityPh extends PhBaseActivity implements ShellHongbaoApi.HongbaoConfigCallback,
        ShellHongbaoApi.ShellGenCallback, GroupEvents.OnGroupInfoListener {
    /**
     * 0 for private sends and 1 for group sends, as set by the two launchers.
     */
    private int type;
    private long bussId;
    private int totalPeople;
    private int maxShellCount;
    private int maxPartCount;
    private String wishHint;

    @BindView(R.id.text_shell_title)
    TextView textShellTitle;
    @BindView(R.id.text_shell_count)
    EditText textShellCount;
    @BindView(R.id.text_shell_have)
    TextView textShellHave;
    @BindView(R.id.vg_part)
    View vgPart;
    @BindView(R.id.text_shell_part_count)
    EditText textShellPartCount;
    @BindView(R.id.text_shell_total_people)
    TextView textShellTotalPeople;
    @BindView(R.id.text_wish_text)
    EditText textWishText;
    @BindView(R.id.text_shell_random_desc)
    TextView textShellRandomDesc;
    @BindView(R.id.text_send_confirm)
    TextView textSendConfirm;

    @Override
    protected int getLayoutId() {
        return 2131492987;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        type = getIntent().getIntExtra("type", 0);
        bussId = getIntent().getLongExtra("bussid", 0);
        ShellHongbaoApi.fetchHongbaoConfig(this);
        WavingProcessDialog dialog = WavingProcessDialog.show(this);
        if (dialog != null) {
            dialog.setOnTouchHide(false);
        }

        // Fallback limits; onConfigLoaded replaces them with the server's values.
        maxShellCount = 1000;
        maxPartCount = 100;
        return true;
    }

    @Override
    protected void onPrepareData() {

    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void initViews() {
        // A private send has exactly one part, so the part count, member count and random-split
        // rows are hidden.
        if (type == 0) {
            textShellTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            vgPart.setVisibility(View.GONE);
            textShellTotalPeople.setVisibility(View.GONE);
            textShellRandomDesc.setVisibility(View.GONE);
        }
        updateConfirmState();

        // Shows the user's current shell balance.
        textShellHave.setText(getString(2131821639,
                AchievementManager.getInstance().getExpInfo().getShellCount()));
    }

    /**
     * Bound to both count fields, so editing either one re-evaluates the confirm button.
     */
    @OnTextChanged({R.id.text_shell_count, R.id.text_shell_part_count})
    public void onPartCountChange(CharSequence s, int start, int before, int count) {
        updateConfirmState();
    }

    @OnClick(R.id.text_send_confirm)
    public void send() {
        // The event is logged on every tap, before validation.
        ReportManager.onEvent(this, "Shell_Packet", "发送贝壳红包");

        if (!checkParams()) return;

        int partCount = getPartCount();
        int shellCount = getShellCount();
        String wish = textWishText.getText().toString();
        // An empty wish falls back to the hint taken from the config or from the fallback text.
        if (TextUtils.isEmpty(wish)) {
            wish = wishHint;
        }

        if (type == 0) partCount = 1;

        XCProgressHUD.show(this);

        ShellHongbaoApi.generateShellHongbao(AppGlobals.getAppLike().getUserId(), type,
                bussId, partCount, shellCount, wish, this);
    }

    /**
     * Checks run in order: the shell cap, the user's balance, the part cap, and finally parts must
     * not exceed shells. Example: 5 shells in 10 parts fails the last check. Zero counts are not
     * checked here because updateConfirmState already disables the button for them.
     */
    private boolean checkParams() {
        int shellCount = getShellCount();
        int partCount = getPartCount();

        if (maxShellCount < shellCount) {
            ToastUtil.show(getString(2131821638, maxShellCount));
            return false;
        }

        long shellCountHaving = AchievementManager.getInstance().getExpInfo().getShellCount();
        if (shellCountHaving < shellCount) {
            ToastUtil.showRes(2131821636);
            return false;
        }

        if (partCount > maxPartCount) {
            ToastUtil.show(getString(2131821646, maxPartCount));
            return false;
        }

        if (partCount > shellCount) {
            ToastUtil.showRes(2131821637);
            return false;
        }
        return true;
    }

    /**
     * Reloads the user profile, closes the progress indicator and leaves the screen.
     */
    @Override
    public void onGenerated() {
        ReportManager.onEvent(this, "Shell_Packet", "发送贝壳红包成功");

        ReadUserProfileManager.getInstance().loadProfile();
        XCProgressHUD.dismiss(this);
        finish();
    }

    @Override
    public void onGenerateFailed(String msg) {
        XCProgressHUD.dismiss(this);
        ToastUtil.show(msg);
    }

    /**
     * Enabled only when both counts are positive. For type 0 the part count is always 1, so only
     * the shell count matters.
     */
    private void updateConfirmState() {
        int shellCount = getShellCount();
        int partCount = getPartCount();
        if (shellCount > 0 && partCount > 0) {
            textSendConfirm.setEnabled(true);
        } else {
            textSendConfirm.setEnabled(false);
        }
    }

    /**
     * For a group, the member count comes from the cached group. If it is 0, the group info is
     * fetched and the method returns with the dialog still up until onGroupInfoFetched runs. A
     * private send shows a totalPeople of 0.
     */
    private void refreshTotalPeople() {
        if (this.type == 1) {
            totalPeople = EventReporter.getInstance().getGroup(bussId).getMemberCount();

            if (totalPeople == 0) {
               EventReporter.getInstance().fetchGroupInfo(bussId, this);
               return;
            } else {
                WavingProcessDialog.dismiss(this);
            }
        }

        textShellTotalPeople.setText(getString(2131821647, totalPeople));

        WavingProcessDialog.dismiss(this);
    }

    @Override
    public void onConfigFailed() {
        // The fallback hint text differs for private and group sends.
        wishHint = type == 0 ? getString(2131821653) : getString(2131821643);
        textWishText.setHint(wishHint);

        refreshTotalPeople();
    }

    @Override
    public void onConfigLoaded(WishConfig config) {
        maxPartCount = config.getMaxPartCn();
        maxShellCount = config.getMaxShellCn();
        wishHint = config.getDefaultTips();
        config.getMaxWishTipsLen();
        textWishText.setHint(wishHint);

        refreshTotalPeople();
    }

    /**
     * Empty or non-digit text gives 0. Digits too large for an int give Integer.MAX_VALUE, so that
     * checkParams rejects them against maxShellCount instead of treating them as 0.
     */
    public int getShellCount() {
        int shellCount = 0;
        String shellCountText = textShellCount.getText().toString();
        if (!TextUtils.isEmpty(shellCountText) && TextUtils.isDigitsOnly(shellCountText)) {
            try {
                shellCount = Integer.valueOf(shellCountText);
            } catch (NumberFormatException e) {
                shellCount = Integer.MAX_VALUE;
            }
        }

        return shellCount;
    }

    /**
     * If the fetched group still reports 0 members, maxPartCount is shown in its place.
     */
    @Override
    public void onGroupInfoFetched() {
        totalPeople = EventReporter.getInstance().getGroup(bussId).getMemberCount();
        if (totalPeople == 0) {
            totalPeople = maxPartCount;
        }
        textShellTotalPeople.setText(getString(2131821647, totalPeople));
        WavingProcessDialog.dismiss(this);
    }

    /**
     * Private sends ignore the part field and always count one part. Parsing otherwise follows
     * getShellCount.
     */
    public int getPartCount() {
        int partCount = 0;
        if (type == 0) {
            return 1;
        }

        String partCountText = textShellPartCount.getText().toString();
        if (!TextUtils.isEmpty(partCountText) && TextUtils.isDigitsOnly(partCountText)) {
            try {
                partCount = Integer.valueOf(partCountText);
            } catch (NumberFormatException e) {
                partCount = Integer.MAX_VALUE;
            }
        }

        return partCount;
    }

    /**
     * Starts a group send for the given group id, registering the type 1 route.
     */
    public static void launchGroupShell(Activity activity, long groupId) {
        Intent intent = new Intent(activity, SendShellPaperActivityPh.class);
        intent.putExtra("type", 1);
        intent.putExtra("bussid", groupId);

        Router.getInstance().addRoute(new Pair<>(SendShellPaperActivityPh.class.getName(), "/im/shellpaper/send?type=1"));
        activity.startActivity(intent);
    }

    /**
     * Starts a private send for the given consult id, registering the type 0 route.
     */
    public static void launchPrivateShell(Activity activity, long consultId) {
        Intent intent = new Intent(activity, SendShellPaperActivityPh.class);
        intent.putExtra("type", 0);
        intent.putExtra("bussid", consultId);

        Router.getInstance().addRoute(new Pair<>(SendShellPaperActivityPh.class.getName(), "/im/shellpaper/send?type=0"));
        activity.startActivity(intent);
    }
}
