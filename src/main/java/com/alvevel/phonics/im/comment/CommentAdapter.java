/*
 * List adapter for comment notices held by a MessageManager. It copies manager.getMessages() into
 * its own list at construction and in reload(), so rows change only when reload() runs. getView
 * builds fixed-height rows and binds the sender's avatar and remark. It parses each message's
 * content as JSON to get the text and the action target, then sets the time, divider and remark
 * colour. Tapping the action reports the tap, marks the message read, redraws after half a second
 * and opens the JSON "route" when one is present.
 */
package com.alvevel.phonics.im.comment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.PictureView;

import com.alvevel.business.widget.DrawableClickableTextView;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppController;
import com.obvalia.utils.DateUtil;

import app.media.ScreenUtils2;
import app.comment.MessageManager;
import app.chat.message.ChatEvent;
import app.chat.message.ChatMessage;

import app.analytics.ReportManager;
import com.alvevel.phonics.base.utils.Router;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class CommentAdapter extends BaseAdapter {

    private final MessageManager manager;
    private final Context context;
    /**
     * The adapter's own copy of the messages. It is replaced as a whole on reload and never edited
     * in place.
     */
    private ArrayList<ChatMessage> comments = new ArrayList<>();

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView content;
        public TextView time;
        public PictureView avatar;
        public DrawableClickableTextView remark;
        public View divider;
        public View actionView;
    }

    public CommentAdapter(Context context, MessageManager manager) {
        this.manager = manager;
        this.context = context;
        this.comments = new ArrayList<>(this.manager.getMessages());
    }

    /**
     * Call this after the manager's messages change; it takes a fresh copy and then redraws.
     */
    public void reload() {
        this.comments = new ArrayList<>(this.manager.getMessages());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.comments.size();
    }

    @Override
    public Object getItem(int position) {
        return this.comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            final ViewHolder tag = new ViewHolder();
            // Inflating with a null parent leaves the root without layout params, so the branch
            // below usually creates them with a fixed 70 dp height.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_human_message, null);
            tag.avatar = (PictureView) convertView.findViewById(R.id.avatarImg);
            tag.remark = (DrawableClickableTextView) convertView.findViewById(R.id.title);
            tag.content = (TextView) convertView.findViewById(R.id.detailTextView);
            tag.time = (TextView) convertView.findViewById(R.id.timeTextView);
            tag.actionView = convertView.findViewById(R.id.deleteTextView);
            tag.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(tag);
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.dpToPx(70.0F, this.context));
            } else {
                layoutParams.height = ScreenUtils2.dpToPx(70.0F, this.context);
            }
            convertView.setLayoutParams(layoutParams);
        }
        // A new or recycled row gets its holder from the tag set when the row was first built.
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final ChatMessage message = (ChatMessage) getItem(position);
        holder.avatar.setData(message.getSender().avatar(this.context));
        // A click-tracking-only listener is set first. If the JSON parses, it is replaced below;
        // if parsing fails, a recycled row keeps this listener and not one bound to an earlier
        // message.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
            }
        });
        holder.remark.setText(message.getSender().remark());
        final JSONObject contentJson;
        // Message content must be JSON. If parsing fails, the content text is cleared and the action
        // listener is removed, and the rest of the row still binds.
        try {
            contentJson = new JSONObject(message.getContent());
            holder.content.setText(contentJson.optString("content"));
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    if (message.getEvent() == ChatEvent.kFollowMessage || message.getEvent() == ChatEvent.kReadingProductLike) {
                    } else if (message.getEvent() == ChatEvent.kGeneralComment || message.getEvent() == ChatEvent.kReadingNewProductRemind) {
                    } else if (message.getEvent() == ChatEvent.kFriendsBeVipNotice) {
                    }
                }
            });
            // The final contentJson is captured here, so each row's action uses the JSON of its
            // own message.
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    onRemindClick(holder.actionView, message, contentJson);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            holder.content.setText("");
            // Removing the listener stops a recycled row from acting on the previous message's
            // content.
            holder.actionView.setOnClickListener(null);
        }
        holder.time.setText(DateUtil.formatTime(message.getTime()));
        // The divider is visible only under the last row.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        if (message.isHighlighted()) {
            holder.remark.setTextColor(this.context.getResources().getColor(R.color.text_golden));
        } else {
            holder.remark.setTextColor(this.context.getResources().getColor(R.color.text_color));
        }
        // Cleared on every bind so a recycled row cannot keep a drawable listener set elsewhere.
        holder.remark.setDrawableClickListener(null);
        return convertView;
    }

    /**
     * Sends a report under a servicer or customer tag, marks the message read, schedules a redraw
     * and navigates when the content names a route.
     */
    private void onRemindClick(View view, ChatMessage message, JSONObject contentJson) {
        if (AppController.isServicer()) {
            ReportManager.reportWithTag(context, "podcast_comment_servicer", "点击评论提醒");
        } else {
            ReportManager.reportWithTag(context, "podcast_comment_customer", "点击评论提醒");
        }
        manager.markRead(message);
        // The redraw runs half a second later on the tapped view. It redraws the current copy of
        // the messages and does not take a new copy the way reload() does.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        },500);
        // org.json optString returns "" when the key is missing, so the length check is what skips
        // navigation.
        String route = contentJson.optString("route");
        if (route != null && route.length() > 0) {
            // The cast requires the adapter to be built with an Activity context;
            // CommentMessageActivityPh passes itself.
            Router.getInstance().open((Activity) context, route);
        }
    }
}
