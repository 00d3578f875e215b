/*
 * Builds and fills the row for a red-paper notice message. The constructor inflates the layout
 * against the list's parent without attaching it, binds the icon and tip text views through
 * ButterKnife, and stores the holder as the view's tag for reuse. bind parses the message's JSON
 * content into share info, shows a fixed icon and the HTML tip text, and makes the tip text open
 * the red-paper detail screen after a check call succeeds.
 */
package com.alvevel.phonics.im.message.chat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.shellhongbao.ShellHongbaoApi;
import com.alvevel.phonics.shellhongbao2.ShellShareInfo;
import com.alvevel.phonics.shellhongbao2.VipInfo;
import com.alvevel.phonics.shellhongbao2.WishDetail;
import com.alvevel.phonics.im.shellpager.ui.ShellPaperDetailActivityPh;
import com.obvalia.image.MemberInfo;

import base.common.ui.ActivityUtils;
import app.text.HtmlFormatter;

import org.json.JSONObject;

public class ShellpaperNoticeItemHolder {
    @BindView(R.id.img_icon)
    ImageView imgIcon;
    @BindView(R.id.text_tips)
    TextView textTips;

    private View view;

    public ShellpaperNoticeItemHolder(Context context, ViewGroup parent) {
        view = LayoutInflater.from(context).inflate(R.layout.item_redpaper_message, parent, false);
        ButterKnife.bind(this, view);
        view.setTag(this);
    }

    public View getView() {
        return view;
    }

    /**
     * chatItem.message must be set, as it is for kRedPaperNotice rows.
     */
    public void bind(ChatMessageList.ChatItem chatItem) {
        JSONObject jsonObject = chatItem.message.getContentJson();
        ShellShareInfo shareInfo = new ShellShareInfo();
        shareInfo.parse(jsonObject);
        AppGlobals.getMediaManager().displayResource(R.mipmap.ic_paper_share_icon,
                imgIcon);
        HtmlFormatter.setHtmlText(textTips, shareInfo.getTips());
        // A new listener is set on each bind, so a recycled row always checks the id of the item
        // it now shows.
        textTips.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // On success the detail screen opens only when an Activity is found for the row's
                // view; a failed check is ignored without feedback.
                ShellHongbaoApi.checkShellHongbao(shareInfo.getHbid(),
                        new ShellHongbaoApi.ShellCheckCallback() {
                            @Override
                            public void onCheckSuccess(WishDetail wishDetail, VipInfo vipInfo, MemberInfo creator,
                                                       String entranceId) {
                                Activity activity = ActivityUtils.getActivity(view);
                                if (activity != null) {
                                    ShellPaperDetailActivityPh.start(activity, creator, vipInfo, wishDetail, false);
                                }
                            }

                            @Override
                            public void onCheckFailed(String message) {
                            }
                        });
            }
        });
    }
}
