/*
 * Builds one list row per comment, showing either a voice player or the text, an optional reply-to
 * label, the author's nickname and round avatar, and a formatted creation time. Each row is
 * inflated once, and its child views are cached in a holder stored as the view's tag; recycled
 * rows reuse that holder. The author is drawn with an orange border and an orange nickname only
 * when the author is a VIP and the channel config is enabled. The VIP lookup casts the adapter's
 * dataList to CommentListModel, so the list given to the adapter must be that type at run time.
 */
package com.obvalia.daltenix.detail.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.phonics.util.voice.VoicePlayView;
import com.obvalia.utils.DateUtil;

import app.ids.ColorRes2;
import app.ids.DrawableIds;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import comment.model.CommentListModel;
import app.service.feature.CapabilityService;
import app.service.feature.ChannelConfigService;
import common.base.adapter.BaseListAdapter;
import app.base.data.list.BaseList;
import app.media.ScreenUtils2;
import app.comment.Comment;

class CommentAdapter extends BaseListAdapter<Comment>{
    public CommentAdapter(Context context, BaseList<? extends Comment> cursorPager) {
        super(context, cursorPager);
    }

    @Override
    protected View createItemView(int i, View convertView, ViewGroup parent) {
        final Comment comment;
        CommentViewHolder viewHolder;
        // A null convertView means there is no recycled row, so the row is inflated and its views
        // are looked up once; otherwise the cached holder is taken from the tag.
        if (convertView == null) {
            viewHolder = new CommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(LayoutRes2.view_item_comment, null);
            viewHolder.avatarView = (ImageView) convertView.findViewById(ResourceIds.imvAuthor);
            viewHolder.voiceView = (VoicePlayView) convertView.findViewById(ResourceIds.viewVoicePlay);
            viewHolder.nicknameView = (TextView) convertView.findViewById(ResourceIds.tvNickname);
            viewHolder.vipView = (ImageView) convertView.findViewById(ResourceIds.imvVip);
            viewHolder.replyNameView = (TextView) convertView.findViewById(ResourceIds.tvReplyName);
            viewHolder.timeView = (TextView) convertView.findViewById(ResourceIds.tvCreateTime);
            viewHolder.contentView = (TextView) convertView.findViewById(ResourceIds.tvComment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }

        comment = (Comment) getItem(i);
        // Audio wins: a comment with a non-empty audio URL hides its text even if content exists.
        // Both branches set both visibilities because a recycled row may still show the previous
        // comment's mode.
        if(!TextUtils.isEmpty(comment.getAudioUrl())) {
            viewHolder.contentView.setVisibility(View.GONE);
            viewHolder.voiceView.setVisibility(View.VISIBLE);
            viewHolder.voiceView.setVoice(comment.getAudioUrl(), comment.getAudioLength());
        } else {
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.voiceView.setVisibility(View.GONE);
            viewHolder.contentView.setText(comment.getContent());
        }

        // The reply label needs a nonzero replied flag and a reply avatar, and its prefix language
        // follows ScreenUtils2.isChinese(); otherwise it is hidden so a recycled row drops an old
        // label.
        if(comment.getReplied() != 0 && comment.getReplyAvatar() != null) {
            viewHolder.replyNameView.setVisibility(View.VISIBLE);
            viewHolder.replyNameView.setText((ScreenUtils2.isChinese()? "回复": "Reply to ") + comment.getReplyAvatar().remark() +":");
        } else {
            viewHolder.replyNameView.setVisibility(View.GONE);
        }

        if (comment.getAvatar() != null) {
            viewHolder.nicknameView.setText(comment.getAvatar().remark());
            // A new listener is set on each bind and replaces the one from the row's previous
            // comment. The click passes the comment's user id, not the avatar id, to onCount.
            viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    CapabilityService.getCapability().onCount(context, comment.getUserId());
                }
            });
            // VIP status is looked up by the avatar's id, and the orange styling also needs the
            // channel config to be enabled; both fallback branches restore the plain avatar and
            // default text color.
            if(((CommentListModel)dataList).isVipUser(comment.getAvatar().id())) {
                if (ChannelConfigService.getChannelConfig().isEnabled()) {
                    viewHolder.vipView.setVisibility(View.VISIBLE);
                    // Two dp converted to pixels for the current screen density, passed as the
                    // last argument of the bordered circle call.
                    int radius = ScreenUtils2.dpToPx(2.0f, context);
                    AppInstanceHolder.instance().imageLoader().displayCircleWithBorder(
                            comment.getAvatar().avatarStr(),
                            viewHolder.avatarView,
                            DrawableIds.default_avatar,
                            context.getResources().getColor(ColorRes2.orange),
                            radius);
                    viewHolder.nicknameView.setTextColor(context.getResources().getColor(ColorRes2.orange));
                } else {
                    viewHolder.vipView.setVisibility(View.GONE);
                    AppInstanceHolder.instance().imageLoader().displayCircle(
                            comment.getAvatar().avatarStr(),
                            viewHolder.avatarView, DrawableIds.default_avatar);
                    viewHolder.nicknameView.setTextColor(context.getResources().getColor(ColorRes2.text_color_33));
                }
            } else {
                viewHolder.vipView.setVisibility(View.GONE);
                AppInstanceHolder.instance().imageLoader().displayCircle(
                        comment.getAvatar().avatarStr(),
                        viewHolder.avatarView, DrawableIds.default_avatar);
                viewHolder.nicknameView.setTextColor(context.getResources().getColor(ColorRes2.text_color_33));
            }
        } else {
            // With no avatar, every author field is reset, including the click listener, so a
            // recycled row shows no trace of its previous author.
            viewHolder.vipView.setVisibility(View.GONE);
            viewHolder.nicknameView.setText("");
            viewHolder.nicknameView.setTextColor(context.getResources().getColor(ColorRes2.text_color_33));
            viewHolder.avatarView.setImageResource(DrawableIds.default_avatar);
            viewHolder.avatarView.setOnClickListener(null);
        }

        // The creation time is always rebound, whatever branch ran above.
        viewHolder.timeView.setText(DateUtil.formatTime(comment.getCreateTime()));

        return convertView;
    }


    /**
     * Filled once when a row is inflated and reused for every later bind of that row.
     */
    class CommentViewHolder {
        public ImageView avatarView;
        public TextView nicknameView;
        public ImageView vipView;
        public TextView replyNameView;
        public TextView timeView;
        public TextView contentView;
        public VoicePlayView voiceView;
    }
}
