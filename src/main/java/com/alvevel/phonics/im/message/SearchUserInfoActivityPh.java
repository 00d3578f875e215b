/*
 * Conversation search screen. isSwipeBackEnabled copies the single and group chats from the push
 * center, and initViews gives that list to a ConversationSearchAdapter. Each text change filters
 * the adapter, shows or hides the clear icon and switches between the result list and the empty
 * text. Tapping the search bar clears the text, and the back button calls onBackPressed.
 */
package com.alvevel.phonics.im.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.widget.SearchBar;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.PhBaseActivity;

import app.media.ContextUtils;
import app.chat.message.ChatItem;
import core.chat.client.message.ChatClient;
import app.chat.message.MessageType;

import com.alvevel.phonics.base.utils.Router;

import java.util.ArrayList;

public class SearchUserInfoActivityPh extends PhBaseActivity {

    private ConversationSearchAdapter adapter;
    private ArrayList<ChatItem> chats;
    private TextView emptyView;
    private ListView resultList;
    private SearchBar searchBar;

    /**
     * Routes to the search screen and does nothing when the context has no Activity.
     */
    public static void openSearch(Context context) {
        Activity activity = ContextUtils.getActivity(context);

        if (activity == null) {
            return;
        }

        Router.getInstance().open(activity, "/im/messages/search");
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SearchUserInfoActivityPh.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_user_info;
    }

    @Override
    protected void onPrepareData() {
        this.searchBar = (SearchBar) findViewById(R.id.searchBar);
        this.resultList = (ListView) findViewById(R.id.resultList);
        this.emptyView = (TextView) findViewById(R.id.emptyTextView);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        ChatClient chatManager = AppGlobals.getPushCenter();
        // The list is copied once when the screen is set up, so later changes in the client do not
        // appear here. Only kSingleChat and kGroupChat items are kept.
        this.chats = new ArrayList<>();
        for (int i = 0; i < chatManager.size(); i++) {
            ChatItem item = chatManager.get(i);
            if (item.getType() == MessageType.kSingleChat || item.getType() == MessageType.kGroupChat) {
                this.chats.add(item);
            }
        }
        return true;
    }

    @Override
    protected void initViews() {
        // chats must already be filled, which isSwipeBackEnabled does before this runs.
        this.adapter = new ConversationSearchAdapter(this, this.chats);
        this.resultList.setAdapter(this.adapter);
        this.searchBar.setHint(getString(R.string.chat_search_conversation));
        this.searchBar.setSearchMode(true);
        // As an ARGB colour int, -1 is opaque white.
        this.searchBar.setBgColor(-1);
        this.searchBar.getBackButton().setImageResource(R.drawable.arrow_back_white);
        this.searchBar.getEtInput().setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_small, 0, 0, 0);
        this.searchBar.getEtInput().setTextColor(getColor(R.color.text_primary));
        this.searchBar.getEtInput().setHintTextColor(getColor(R.color.text_gray));
        this.searchBar.getEtInput().setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.divider_deep_line)));
        this.searchBar.addTextWatcher(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A null text is filtered as an empty string.
                SearchUserInfoActivityPh.this.adapter.filter(s == null ? "" : s.toString());
                if (!TextUtils.isEmpty(s)) {
                    // The close icon shows only while there is text; resource 0 removes it.
                    SearchUserInfoActivityPh.this.searchBar.setRightImageResource(R.drawable.ic_close);
                } else {
                    SearchUserInfoActivityPh.this.searchBar.setRightImageResource(0);
                }
                // Visibility follows the filtered count: any match shows the list, and no matches
                // show the empty text.
                if (SearchUserInfoActivityPh.this.adapter.getCount() > 0) {
                    SearchUserInfoActivityPh.this.emptyView.setVisibility(View.GONE);
                    SearchUserInfoActivityPh.this.resultList.setVisibility(View.VISIBLE);
                    return;
                }
                SearchUserInfoActivityPh.this.emptyView.setVisibility(View.VISIBLE);
                SearchUserInfoActivityPh.this.resultList.setVisibility(View.GONE);
            }
        });
        this.searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                SearchUserInfoActivityPh.this.searchBar.clearText();
            }
        });
        this.searchBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                SearchUserInfoActivityPh.this.onBackPressed();
            }
        });
    }

    /**
     * Every listener is attached in initViews, so nothing is left to register here.
     */
    @Override
    protected void registerListeners() {
    }
}
