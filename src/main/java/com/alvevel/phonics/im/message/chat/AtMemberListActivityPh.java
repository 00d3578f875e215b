/*
 * Shows a group's members so one can be picked for an @-mention, with a search bar that filters
 * the list. The list is built when the activity reads its group id: it copies the group's members,
 * drops the current user, reverses the order and, for class groups, puts an everyone entry first.
 * If the group had no members yet, a later group change event fills the list once. Tapping a
 * member returns it to the caller as the activity result.
 */
package com.alvevel.phonics.im.message.chat;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.widget.SearchBar;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.PhBaseActivity;

import im.core.model.group.ShareClassBean;
import im.core.model.chat.group.GroupEvents;

import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

import com.obvalia.image.MemberInfo;
import com.obvalia.utils.Session;

import java.util.ArrayList;
import java.util.Collections;

//"@"人时群成员列表
public class AtMemberListActivityPh extends PhBaseActivity implements GroupEvents.Listener {
    private SearchBar searchBar;
    private ListView memberList;

    /**
     * Built in isSwipeBackEnabled or onChatInfoChanged; null while the group has no members
     * loaded.
     */
    private ArrayList<MemberInfo> members;
    private PictureAdapter adapter;
    private ShareClassBean group;

    //"@"跳转
    public static void launch(Activity activity, long groupId, int code) {
        // Opens this screen through the router, with the group id in the path and the request code
        // as a route parameter; unlike launchAfterLoad it does not wait for the group to load.
        RouteParams rp = new RouteParams();
        rp.putInt("request_code", code);
        Router.getInstance().open(activity, String.format("/im/chat/group/at_list/%d", groupId), rp);
    }

    public static void launchAfterLoad(final Activity activity,
                                       final long groupId,
                                       final int requestCode) {
        // Loads the group first so the screen finds its members; the intent carries only the group
        // id. A request code above 0 starts the screen for a result, and 0 or less starts it
        // without one.
        AppGlobals.getEventReporter().loadGroup(groupId, new GroupEvents.LoadCallback() {
            @Override
            public void onGroupLoaded() {
                Intent intent = new Intent(activity, AtMemberListActivityPh.class);
                intent.putExtra("group_id", groupId);
                if (requestCode > 0) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_group_at_list;
    }

    @Override
    protected void onPrepareData() {
        searchBar = findViewById(R.id.sbGroupMemberSearch);
        memberList = findViewById(R.id.lvGroupMembers);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Reads the group during setup and returns false when the group id comes back as 0.
        long gid = getIntent().getLongExtra("group_id", 0);
        group = AppGlobals.getEventReporter().getGroup(gid);
        // 非法
        if (group.getGroupId() == 0) {
            return false;
        }
        // With no members yet, members stays null and the list waits for onChatInfoChanged.
        if (group.getMembers().size() > 0) {
            members = new ArrayList<>(group.getMembers());
            //从成员列表里干掉自己
            Session session = AppGlobals.getAppLike();
            long selfId = session.getSelfId();
            for (MemberInfo member : members) {
                if (member.id() == selfId) {
                    // Breaking right after the removal keeps the for-each iterator from throwing
                    // ConcurrentModificationException; only the first entry with the user's id is
                    // removed.
                    members.remove(member);
                    break;
                }
            }
            //反转数组列表
            Collections.reverse(members);

            // The everyone entry is added after the reversal, with id 0 and the group avatar, so
            // in this path it sits first.
            if (group.isClass()) {//如果是班群，在成员列表首位添加“所有人”
                members.add(0, new MemberInfo(0L, getString(R.string.tip_at_all_member),
                        group.getAvatarUrl(), group.getAvatarUrl(), 0));
            }
        }
        return true;
    }

    @Override
    protected void initViews() {
        // The adapter receives the members prepared during setup, which may be null.
        adapter = new PictureAdapter(this, members);
        memberList.setAdapter(adapter);

        searchBar.setHint(getString(R.string.search_member));
        searchBar.setSearchMode(true);
        searchBar.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A null sequence filters with an empty key, and the clear icon shows only while
                // there is text.
                adapter.filter(s == null ? "" : s.toString());
                if (!TextUtils.isEmpty(s)) {
                    searchBar.setRightImageResource(R.drawable.ic_clear_text);
                } else {
                    searchBar.setRightImageResource(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchBar.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.recordClick(v);
                // Any tap on the search bar clears its text.
                searchBar.clearText();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with addListener in registerListeners so group events stop reaching this screen
        // once it is destroyed.
        AppGlobals.getEventReporter().removeListener(this);
    }

    @Override
    public void onChatInfoChanged() {
        // Only fills an empty or missing list; once members exist, later group changes return here
        // without refreshing.
        if (members != null) {
            if (members.size() > 0) {
                return;
            }
        }
        members = new ArrayList<>(AppGlobals.getEventReporter().getGroup(group.getGroupId()).getMembers());
        //从成员列表里干掉自己
        Session session = AppGlobals.getAppLike();
        long selfId = session.getSelfId();
        for (MemberInfo member : members) {
            if (member.id() == selfId) {
                members.remove(member);
                break;
            }
        }
        //反转数组列表
        Collections.reverse(members);
        // Unlike the setup path, the everyone entry is added only when at least one other member
        // remains.
        if (group.isClass() && members.size() > 0) {//如果是班群，在成员列表首位添加“所有人”
            members.add(0, new MemberInfo(0L, getString(R.string.tip_at_all_member),
                    group.getAvatarUrl(), group.getAvatarUrl(), 0));
        }
        adapter.setItems(members);
    }

    @Override
    protected void registerListeners() {
        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @AutoClick
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoClickHelper.recordItemClick(parent, view, position);
                Intent intent = new Intent();
                // Returns the tapped entry under selected_member_info, the key ChatActivityPh
                // reads for request code 1001; picking the everyone entry returns the member with
                // id 0.
                intent.putExtra("selected_member_info", (MemberInfo) adapter.getItem(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        AppGlobals.getEventReporter().addListener(this);
    }
}
