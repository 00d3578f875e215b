/*
 * Lists conversations on a search screen and narrows them by a typed key. filter() picks matches
 * from a saved full copy into the shown list. getView() binds each shown item, and a tap opens
 * that chat and then closes the host activity.
 */
package com.alvevel.phonics.im.message;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.PictureView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.im.message.chat.ChatActivityPh;

import app.chat.message.ChatItem;
import app.model.share.ShareOptions;
import app.analytics.ReportManager;

import java.util.ArrayList;

class ConversationSearchAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final Context context;

    /**
     * Copy of the constructor's list, used as the source for every filter so that items dropped by
     * an earlier search come back.
     */
    private ArrayList<ChatItem> allConversations;//全部
    /**
     * Starts as the caller's list itself; after filtering it is either the full copy or a new
     * result list.
     */
    private ArrayList<ChatItem> displayedConversations;//已显示

    public ConversationSearchAdapter(Context context, ArrayList<ChatItem> conversations) {
        this.context = context;
        displayedConversations = conversations;
        allConversations = new ArrayList<>(conversations);
        inflater = LayoutInflater.from(context);
    }
    //过滤数据
    public void filter(String key) {
        if (allConversations == null) {
            allConversations = new ArrayList<>(displayedConversations);
        }
        // An empty or null key shows the full copy again.
        if (TextUtils.isEmpty(key)) {
            displayedConversations = allConversations;
        } else {
            // Matching ignores case: a title matches when it starts with the key or when any
            // space-separated word does. With key "cl", "Reading Club" matches through "club",
            // while "Uncle" does not.
            key = key.toLowerCase();
            int count = allConversations.size();
            ArrayList<ChatItem> newValues = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ChatItem cvs = allConversations.get(i);
                // A null title becomes empty and so never matches a non-empty key.
                String title = (cvs.getTitle(context) == null ? "" : cvs.getTitle(context).toLowerCase());
                if (title.startsWith(key)) {
                    newValues.add(cvs);
                } else {
                    final String[] words = title.split(" ");
                    for (String word : words) {
                        if (word.startsWith(key)) {
                            newValues.add(cvs);
                            // The break keeps a title with several matching words from being added
                            // more than once.
                            break;
                        }
                    }
                }
            }
            displayedConversations = newValues;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return displayedConversations == null ? 0 : displayedConversations.size();
    }

    @Override
    public Object getItem(int position) {
        return displayedConversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the conversation id as the row id.
        return displayedConversations.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_chat_search, null);
            holder.avatar = (PictureView) convertView.findViewById(R.id.pivAvatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvContactName);
            holder.container = convertView.findViewById(R.id.llContainer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ChatItem conversation = displayedConversations.get(position);
        holder.avatar.setData(conversation.getAvatar(context));
        holder.nameView.setText(conversation.getTitle(context));
        // The listener is set on every bind, so a recycled row opens the conversation now at its
        // position and not the one it showed before.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.recordClick(v);
                // Reports the tap, opens the chat through ChatActivityPh.openChat and then
                // finishes the host activity, which requires the context to be an Activity.
                ReportManager.reportWithTag(context, "Msg_List", "点击搜索结果");
                ShareOptions cfg = new ShareOptions(conversation);
                ChatActivityPh.openChat(context, cfg);
                ((Activity) context).finish();
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views in the convertView tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public PictureView avatar;
        public TextView nameView;
        public View container;
    }
}
