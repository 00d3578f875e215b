/*
 * Binds each Comment of a BaseList to a recycled row that shows the author's avatar and name, the
 * time, optional text, a voice clip, the first picture, and the name of the user being replied to.
 * getItemView reuses a row's CommentViewHolder through the view tag, then resets and refills every
 * part of the row from the comment at that position. Tapping the picture opens a full-screen
 * viewer over the comment's pictures. Tapping the avatar opens that user through ImageNavigator.
 */
package com.alvevel.phonics.moments.honor.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import common.base.adapter.BaseListAdapter;
import app.base.data.list.BaseList;
import app.comment.Comment;
import com.alvevel.business.picture.ShowBigPictureActivity;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.moments.honor.ImageNavigator;
import com.alvevel.phonics.util.voice.VoicePlayView;
import com.obvalia.image.ImageHandle;
import com.obvalia.image.PictureInfo;
import com.obvalia.utils.DateUtil;

import java.util.ArrayList;

public class CommentAdapter extends BaseListAdapter<Comment> {

    public CommentAdapter(Context context, BaseList<? extends Comment> comments) {
        super(context, comments);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // When convertView is null, a row is inflated and its child views are looked up once and
        // cached in a holder stored as the tag; a recycled row just reads the holder back.
        View view;
        CommentViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new CommentViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.list_item_comment, null);
            viewHolder.avatarView = (ImageView) view.findViewById(R.id.avatarIV);
            ImageView likeButton = (ImageView) view.findViewById(R.id.likeIV);
            viewHolder.voiceView = (VoicePlayView) view.findViewById(R.id.voiceView2);
            viewHolder.nameText = (TextView) view.findViewById(R.id.postUserTV);
            viewHolder.targetNameText = (TextView) view.findViewById(R.id.replyTargetTV);
            viewHolder.timeText = (TextView) view.findViewById(R.id.timeTV);
            viewHolder.contentText = (TextView) view.findViewById(R.id.contentTV);
            viewHolder.photoView = (ImageView) view.findViewById(R.id.imageView);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (CommentViewHolder) view.getTag();
        }

        // A recycled row still shows the previous comment, so the three optional parts are hidden
        // first and shown again only when this comment has that content; for example, a voice-only
        // comment leaves the text and picture hidden.
        final Comment comment = (Comment) getItem(position);

        viewHolder.contentText.setVisibility(View.GONE);
        viewHolder.voiceView.setVisibility(View.GONE);
        viewHolder.photoView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(comment.getContent())) {
            viewHolder.contentText.setVisibility(View.VISIBLE);
            viewHolder.contentText.setText(comment.getContent());
        }

        if (!TextUtils.isEmpty(comment.getAudioUrl())) {
            viewHolder.voiceView.setVisibility(View.VISIBLE);
            viewHolder.voiceView.setVoice(comment.getAudioUrl(), comment.getAudioLength());
        }

        // Only the first picture is shown, loaded from its tiny URL.
        if (comment.getImages().size() > 0) {
            viewHolder.photoView.setVisibility(View.VISIBLE);
            AppGlobals.getMediaManager().displayImage(comment.getImages().get(0).getTiny(), viewHolder.photoView);
            viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View view) {
                    AutoClickHelper.trackClick(view);
                    // The viewer list is built at tap time from all the comment's pictures,
                    // skipping those whose isEmptyLocal is true, and the viewer opens at index 0.
                    ArrayList<ImageHandle> imageHandles = new ArrayList<>();
                    for (PictureInfo pictureInfo : comment.getImages()) {
                        if (!pictureInfo.isEmptyLocal()) {
                            imageHandles.add(pictureInfo.loadTinyImage(context));
                        }
                    }

                    ShowBigPictureActivity.start(context, imageHandles, 0);
                }
            });
        } else {
            // Clearing the listener stops a recycled row from opening the previous comment's
            // pictures.
            viewHolder.photoView.setOnClickListener(null);
        }

        // The reply target line appears only when getReplied is non-zero and the reply user was
        // resolved; otherwise the row reads as a plain comment.
        if (comment.getReplied() == 0 || comment.getReplyAvatar() == null) {
            viewHolder.targetNameText.setVisibility(View.GONE);
        } else {
            viewHolder.targetNameText.setVisibility(View.VISIBLE);
            viewHolder.targetNameText.setText(context.getString(R.string.comment_comment
                    , comment.getReplyAvatar().remark()) + ":");
        }

        // The listener is replaced on every bind; when the comment's author was not resolved, the
        // tap does nothing.
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                if (comment.getAvatar() != null) {
                    ImageNavigator.show(context, comment.getAvatar());
                }
            }
        });

        // Without a resolved author, an empty avatar string is passed together with the default
        // avatar drawable, and the name is set to empty text so no earlier name remains on the
        // row.
        String avatar = "";
        if (comment.getAvatar() != null) {
            avatar = comment.getAvatar().avatarStr();
        }
        AppGlobals.getMediaManager().displayCircle(avatar, viewHolder.avatarView, R.drawable.default_avatar);
        viewHolder.nameText.setText(comment.getAvatar() != null ? comment.getAvatar().remark() : "");
        viewHolder.timeText.setText(DateUtil.formatTime(comment.getCreateTime()));

        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class CommentViewHolder {
        public ImageView photoView;
        public ImageView avatarView;
        public VoicePlayView voiceView;
        public TextView nameText;
        public TextView targetNameText;
        public TextView timeText;
        public TextView contentText;
    }
}
