/*
 * Backs a list of chats from which the user picks at most ten share targets. getView shows each
 * chat's cover and name. In selection mode it also shows a radio button whose check state comes
 * from selectedItems. Tapping a row toggles that button, and the button's change listener then
 * updates selectedItems and informs the SelectionListener. filter swaps the shown list for a
 * prefix-matched subset of allItems. Selection is kept by item rather than by position, so it
 * survives filtering.
 */
package com.alvevel.business.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import app.base.common.R;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.PictureView;

import com.obvalia.utils.toast.ToastUtil;

import app.chat.message.ChatItem;
import app.chat.message.MessageType;
import app.message.notice.NoticeItem;

import java.util.ArrayList;

class ShareChatAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<ChatItem> items;
    private final LayoutInflater inflater;
    private SelectionListener selectionListener;
    private boolean selectionMode;
    // set while the check state is restored in getView so that no selection change is reported
    private boolean suppressListener = false;
    /**
     * Chats picked so far, in the order picked. It changes only through the check listener, and
     * only while a SelectionListener is set. getSelectedItems returns this same list, so callers
     * see later changes.
     */
    private final ArrayList<ChatItem> selectedItems = new ArrayList<ChatItem>();
    /**
     * Unfiltered copy of the constructor's list. filter always matches against it, and an empty
     * filter makes items point at this very list.
     */
    private ArrayList<ChatItem> allItems;

    public interface SelectionListener {

        void onSelectionChanged(
                ChatItem item, boolean selectionMode, boolean selected);
    }

    public class ChatViewHolder {

        public RadioButton checkBox;
        public PictureView cover;
        public TextView nameView;
        public View rootView;
    }

    public ShareChatAdapter(Context context, ArrayList<ChatItem> items) {
        super();
        this.context = context;
        this.items = items;
        this.allItems = new ArrayList<>(items);
        this.inflater = LayoutInflater.from(context);
        this.selectionMode = false;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the chat's own id, so ids stay tied to chats while filtering moves
        // positions.
        return items.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChatViewHolder holder = null;
        if (convertView == null) {
            holder = new ChatViewHolder();
            // Inflated without a parent, so the layout root's own layout params are not applied.
            convertView = inflater.inflate(
                    R.layout.view_item_palfish_share_chat_info,
                    null);
            holder.cover = (PictureView) convertView.findViewById(R.id.pvCover);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
            holder.checkBox = (RadioButton) convertView.findViewById(R.id.rbSelection);
            holder.rootView = convertView.findViewById(R.id.rootView);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }
        final ChatItem item = items.get(position);
        // Clears any image left on a recycled row. Group-apply and notice rows then get a local
        // drawable, and every other chat loads its avatar.
        holder.cover.setData((com.obvalia.image.ImageHandle) null);
        if (item.getType() == MessageType.kGroupApply) {
            holder.cover.setImageResource(R.drawable.business_group_apply_info);
        } else if (item.getType() == MessageType.kNotice){
            // A notice-typed item must be a NoticeItem, or this cast throws.
            NoticeItem noticeItem = (NoticeItem) item;
            holder.cover.setImageResource(noticeItem.getLabelRes());
        } else {
            holder.cover.setData(item.getAvatar(context));
        }
        holder.nameView.setText(item.getName(context));

        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            suppressListener = true;
            // A recycled button still carries the previous row's state and that row's listener,
            // which is only replaced further down. Without suppressing it, this setChecked would
            // add or remove the previous row's item.
            holder.checkBox.setChecked(selectedItems.contains(item));
            suppressListener = false;
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Final copy so the click handler toggles this row's button.
        final ChatViewHolder clicked = holder;
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // With ten chats selected, tapping an unchecked row shows the limit toast instead,
                // while checked rows can still be unchecked. The toggle fires the check listener
                // below, which does the bookkeeping.
                if (selectedItems.size() >= 10 && !clicked.checkBox.isChecked()) {
                    ToastUtil.showToast(R.string.share_count_limit);
                } else {
                    clicked.checkBox.setChecked(!clicked.checkBox.isChecked());
                }
            }
        });


        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @AutoClick
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoClickHelper.trackClick(buttonView);
                if (selectionListener != null && !suppressListener) {
                    if (isChecked) {
                        // add, remove and the contains call in getView all rely on ChatItem
                        // equality.
                        selectedItems.add(item);
                    } else {
                        selectedItems.remove(item);
                    }
                    // Also passes the current mode, so the listener can tell whether the change
                    // happened while the buttons were visible.
                    selectionListener.onSelectionChanged(item, selectionMode, isChecked);
                }
            }
        });

        return convertView;
    }

    public ArrayList<ChatItem> getSelectedItems() {
        return selectedItems;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        // Redraws all rows so the buttons appear or hide. selectedItems is left as it is when the
        // mode is turned off.
        this.selectionMode = selectionMode;
        this.notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void filter(String filter) {
        if (allItems == null) {
            allItems = new ArrayList<>(items);
        }

        // A null or empty filter restores the full list.
        if (TextUtils.isEmpty(filter)) {
            items = allItems;
        } else {
            // Lowercasing uses the default locale, for both the filter and the names.
            filter = filter.toLowerCase();
            ArrayList<ChatItem> filterItems = new ArrayList<>();
            int count = allItems.size();
            for (int i = 0; i < count; i++) {
                ChatItem item = allItems.get(i);
                // A chat with no name is matched as a single space. It passes only the filter " ",
                // and splitting it yields no words.
                String lowName = " ";
                if (item.getName(context) == null) {
                    lowName = lowName;
                } else {
                    lowName = item.getName(context).toLowerCase();
                }
                // match the whole name first, then each space-separated word
                if (lowName.startsWith(filter)) {
                    filterItems.add(item);
                } else {
                    // Example: the name "study group" with filter "gr" fails the whole-name test
                    // but matches the word "group". The break keeps the item from being added
                    // twice.
                    String[] words = lowName.split(" ");
                    for (String word : words) {
                        if (word.startsWith(filter)) {
                            filterItems.add(item);
                            break;
                        }
                    }
                }
            }
            items = filterItems;
        }
        // Called on both paths, since items was replaced either way.
        notifyDataSetChanged();
    }

}
