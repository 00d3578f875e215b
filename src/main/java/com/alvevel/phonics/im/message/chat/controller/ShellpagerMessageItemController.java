/*
 * Renders a shell paper message. It parses a WishBrief from the content, gets the matching
 * WishDetail from ShellPaperManager, and picks the status text and the grabbed or ungrabbed image
 * for the sender's side. A tap shows a progress HUD and asks ShellHongbaoApi to check the paper,
 * with this controller as the callback. onCheckSuccess then opens the detail page, a receivable
 * dialog or a not-receivable dialog, and both callbacks dismiss the HUD. The @BindView fields are
 * filled by ButterKnife.bind in the base constructor, before bindContent uses them.
 */
package com.alvevel.phonics.im.message.chat.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.shellhongbao.ShellHongbaoApi;
import com.alvevel.phonics.shellhongbao.ShellPaperManager;
import com.alvevel.phonics.shellhongbao2.VipInfo;
import com.alvevel.phonics.shellhongbao2.WishBrief;
import com.alvevel.phonics.shellhongbao2.WishDetail;
import com.alvevel.phonics.im.message.chat.ChatAdapter;
import com.alvevel.phonics.im.message.chat.ChatMessageList;
import com.alvevel.phonics.im.shellpager.ui.ShellPaperDetailActivityPh;
import com.alvevel.phonics.im.shellpager.ui.ShellPaperNotReceivableDlg;
import com.alvevel.phonics.im.shellpager.ui.ShellPaperReceivableDlg;
import com.obvalia.image.MemberInfo;
import com.obvalia.utils.toast.ToastUtil;

import base.common.ui.ActivityUtils;
import app.media.ScreenUtils2;

import org.json.JSONObject;

public class ShellpagerMessageItemController extends ChatMessageItemController implements ShellHongbaoApi.ShellCheckCallback {

  @BindView(R.id.imgShellPager)
  ImageView imgShellPager;

  @BindView(R.id.tvShellPagerTitle)
  TextView tvShellPagerTitle;

  @BindView(R.id.tvShellPagerDesc)
  TextView tvShellPagerDesc;

  @BindView(R.id.tvShellPagerFootTitle)
  TextView tvShellPagerFootTitle;

  @BindView(R.id.vgShellPaper)
  View vgShellPaper;

  ShellpagerMessageItemController(Context context, ChatAdapter.ChatMode chatScene, View itemView, ChatMessageList.ChatItem  chatItem) {
    super(context, chatScene, itemView, chatItem);
    // This runs after the base constructor has already bound the content. A sent paper's width is
    // set to the screen width minus 115 dp. For example, a 1080 px screen at density 3 gives 1080
    // - 345 = 735 px.
    if (chatItem.message.isSender()) {
      vgShellPaper.getLayoutParams().width  = ScreenUtils2.getScreenWidth(context) - ScreenUtils2.dp2px(115.0F, context);
    }
  }

  @Override
  protected void bindContent() {
    // vgShellPaper and the base shellPaperView both resolve R.id.vgShellPaper, so this reverses
    // hideAllViews.
    vgShellPaper.setVisibility(View.VISIBLE);

    JSONObject jsonObject = message.getContentJson();
    final WishBrief wishBrief = new WishBrief();
    wishBrief.parse(jsonObject);

    final WishDetail wishDetail = ShellPaperManager.getInstance().obtainPaper(wishBrief.getHbid());
    String szStatusDesc = "";
    // Status 0 picks the have-received or can-receive text according to hasGrabbed. Statuses 1 and
    // 2 use the all-received and timeout titles, and any other status leaves the text empty.
    switch (wishDetail.getStatus()) {
      case 0:
        szStatusDesc =
            wishDetail.hasGrabbed() ? context.getString(R.string.shell_pager_have_received_desc) : context.getString(R.string.shell_pager_can_receive_desc);
        break;
      case 1:
        szStatusDesc = context.getString(R.string.shell_pager_recved_all_title);
        break;
      case 2:
        szStatusDesc = context.getString(R.string.shell_paper_timeout_title);
        break;
    }

    // The grabbed image is used once the paper is grabbed or its status is non-zero. The _right
    // drawables are for sent messages and the _left ones for received messages. For example, a
    // received, ungrabbed paper with status 0 gets ic_shellpager_grab_left.
    int resId = ((wishDetail.hasGrabbed() || wishDetail.getStatus() != 0) ? message.isSender() ? R.drawable.ic_shell_pager_hasgrab_right : R.drawable.ic_shell_pager_hasgrab_left :
        message.isSender() ? R.drawable.ic_shellpager_grab_right : R.drawable.ic_shellpager_grab_left);
    AppGlobals.getMediaManager().displayResource(resId, imgShellPager);
    tvShellPagerTitle.setText(wishBrief.getWishText());
    tvShellPagerDesc.setText(szStatusDesc);

    itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          @AutoClick
          public void onClick(View v) {
            AutoClickHelper.trackClick(v);
            // The HUD is shown only when an Activity can be found from the row view, and both
            // callbacks dismiss it under the same check.
            Activity activity = ActivityUtils.getActivity(itemView);
            if (activity != null) {
              XCProgressHUD.show(activity);
            }
            // The check uses the id of the cached WishDetail, and the answer arrives in
            // onCheckSuccess or onCheckFailed.
            ShellHongbaoApi.checkShellHongbao(wishDetail.getId(), ShellpagerMessageItemController.this);
          }
        }
    );
  }

  @Override
  public void onCheckSuccess(WishDetail wishDetail, VipInfo vipInfo, MemberInfo memberInfo, String picUrl) {
    Activity activity = ActivityUtils.getActivity(itemView);
    // Grabbed papers and the current user's own common papers open the detail page
    if (wishDetail.hasGrabbed() || (wishDetail.isCommon() && wishDetail.getUid() == AppGlobals.getAppLike().getUid()) ) {
      ShellPaperDetailActivityPh.start(activity, memberInfo, vipInfo, wishDetail, false);
    } else {
      if (wishDetail.getStatus() == 0) {
        ShellPaperReceivableDlg.show(activity, wishDetail, memberInfo, vipInfo, picUrl);
      } else {
        ShellPaperNotReceivableDlg.show(activity, wishDetail, memberInfo, vipInfo, picUrl);
      }
    }
    if (activity != null) {
      XCProgressHUD.dismiss(activity);
    }
  }

  @Override
  public void onCheckFailed(String szErrTip) {
    Activity activity = ActivityUtils.getActivity(itemView);
    if (activity != null) {
      XCProgressHUD.dismiss(activity);
    }
    // The check's error text is shown as a toast after the HUD is dismissed.
    ToastUtil.show(szErrTip);
  }
}
