/*
 * Hosts one chat in a single-page pager whose only page is a ChatFragment. The static openChat
 * resolves the target from ShareOptions, registers a route for it and starts this activity with
 * the chat and share extras. On start, isSwipeBackEnabled reads the ChatItem, looks up its group
 * and marks the chat read, onPrepareData builds the fragment from the extras, and initViews sets
 * the title and the pager. Event-bus messages and activity results are then passed on to the
 * fragment: status updates, picked images, @-mentions and translations.
 */
package com.alvevel.phonics.im.message.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.cydevex.ui.widget.ViewPagerFixed;

import picselect.PicSelEventType;
import com.alvevel.business.picture.PictureSelection;
import com.alvevel.business.share.ShareItem;
import com.alvevel.business.widget.voice.AudioPermissionAlert;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.base.view.PhNavigationBar;
import com.alvevel.reading.profile.achievement.AchievementManager;

import app.chat.message.ChatItem;
import im.core.model.chat.MessageCode;
import app.chat.message.MessageType;
import im.core.model.group.ShareClassBean;
import app.model.share.ShareOptions;
import app.analytics.ReportManager;
import com.alvevel.phonics.base.utils.Router;

import com.obvalia.image.MemberInfo;
import com.obvalia.utils.EventMessage;

import java.io.Serializable;
import java.util.ArrayList;

//聊天页
public class ChatActivityPh extends PhBaseActivity {
    /**
     * One title slot and one fragment slot, so the pager has one page whether tabs are enabled or
     * not.
     */
    private final String[] titles = new String[1];
    private final Fragment[] fragments = new Fragment[titles.length];
    private ViewPagerFixed pager;
    private FragmentPagerAdapter pagerAdapter;

    private ShareClassBean group;
    private ChatItem chatInfo;

    /**
     * Page to show first; for class groups it comes from the share options' count, and it is
     * restored from saved state.
     */
    private int firstFragment = 0;
    private boolean tabsEnabled = false;
    private ChatFragment chatFragment;

    //构建聊天页Intent
    private static Intent buildChatIntent(Context context, ShareOptions cfg) {
        ChatItem info = null;
        // A MemberInfo target is mapped to its conversation by the push center and a ChatItem is
        // used as it is; anything else gives no intent.
        if (cfg.getData() instanceof MemberInfo) {
            info = AppGlobals.getPushCenter().getChatItemForMember((MemberInfo) cfg.getData());
        } else if (cfg.getData() instanceof ChatItem) {
            info = (ChatItem) cfg.getData();
        }
        if (info == null) {
            return null;
        }
        if (isChatBlocked(context, info)) {
            return null;
        }
        if (info.getType() == MessageType.kSingleChat) {
            // Routes are registered by chat kind: single chats under the single path and every
            // other type under the group path, both ending in the chat id.
            Router.getInstance().addRoute(new Pair<String, String>(
                    ChatActivityPh.class.getName(), String.format("/im/chat/single/%d", info.getId())));
        } else {
            Router.getInstance().addRoute(new Pair<String, String>(
                    ChatActivityPh.class.getName(), String.format("/im/chat/group/%d", info.getId())));
        }

        Intent intent = new Intent(context, ChatActivityPh.class);
        ReportManager.reportWithTag(context, "Msg_Chat", "页面进入");
        // Chat id 4 sends an extra report against the application context.
        if (info.getId() == 4) {
            ReportManager.reportWithTag(AppController.instance().getApplication(),
                    "podcast_recommend", "点击精选播客（点击精选播客这条消息）");
        }
        ShareClassBean group = AppGlobals.getEventReporter().getGroup(info.getId());
        // Only class groups get first_fragment; other chats start on page 0 and so are marked
        // read.
        if (group.isClassGroup()) {
            ReportManager.reportWithTag(context, "Class_Event", "页面进入");
            intent.putExtra("first_fragment", cfg.getCount());
        }
        intent.putExtra("chat_info", info);
        // show_history comes from isEnabled and confirm from isVisible; onPrepareData reads them
        // back with defaults of true and false.
        intent.putExtra("show_history", cfg.isEnabled());
        intent.putExtra("confirm", cfg.isVisible());
        if (cfg.getShareConfig() != null) {
            intent.putExtra("content", cfg.getShareConfig());
        }
        // NEW_TASK lets openChat start the screen from a context that is not an Activity, such as
        // the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    //（普通）跳转
    public static void openChat(Context context, ShareOptions cfg) {
        // Nothing opens without options or target data.
        if (cfg == null || cfg.getData() == null) {
            return;
        }
        if (cfg.getData() instanceof MemberInfo) {
            MemberInfo member = (MemberInfo) cfg.getData();
            if (member != null) {
                // In child mode a MemberInfo target opens only for a system member; ChatItem
                // targets skip this check.
                if (!member.isSystemMember()) {//如果非系统成员
                    if (AppGlobals.getAppLike().isChildMode()) {//若是儿童模式，则return
                        return;
                    }
                }
            }
        }

        Intent intent = buildChatIntent(context, cfg);
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    //针对班群相关
    public boolean shouldShowClassGuide() {
        // True for class groups until markClassInfoShown saves the clickclassinfo preference.
        return group.isClass() && !AppGlobals.getSharedPreferences().getBoolean("clickclassinfo", false);
    }

    public PhNavigationBar getNavigationBar() {
        return navigationBar;
    }

    public boolean isTabsEnabled() {
        return tabsEnabled;
    }

    public void markClassInfoShown() {
        AppGlobals.getSharedPreferences().edit().putBoolean("clickclassinfo", true).apply();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_activity;
    }

    @Override
    protected void onPrepareData() {
        pager = findViewById(R.id.vpChatPager);
        // setup fragments
        //setup the first chat tab
        ShareItem item = (ShareItem) getIntent().getSerializableExtra("content");
        boolean confirmSend = getIntent().getBooleanExtra("confirm", false);
        boolean showHistory = getIntent().getBooleanExtra("show_history", true);
        // chatInfo was set in isSwipeBackEnabled; if the content extra is absent, the share item
        // is null.
        chatFragment = ChatFragment.newInstance(chatInfo, item, confirmSend, showHistory);
        fragments[0] = chatFragment;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Returns false when the chat_info extra is missing or is not a ChatItem; otherwise it
        // loads the state that the later hooks rely on.
        Serializable chatInfoExtra = getIntent().getSerializableExtra("chat_info");
        //验证是否为chatItem实例
        if (chatInfoExtra instanceof ChatItem) {
            chatInfo = (ChatItem) chatInfoExtra;
            firstFragment = getIntent().getIntExtra("first_fragment", 0);

            group = AppGlobals.getEventReporter().getGroup(chatInfo.getId());
            // Records this chat's group as the current group on the reporter.
            AppGlobals.getEventReporter().setCurrentGroupId(group.getGroupId());
            tabsEnabled = group.isClassGroup();//判断是否为班群

            titles[0] = getString(R.string.chat_title);

            // A chat is marked read only when it opens on the first page.
            if (firstFragment == 0) {
                // 置对应的会话为已读
                AppGlobals.getPushCenter().markChatRead(chatInfo);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void initViews() {
        if (chatInfo.getType() == MessageType.kGroupChat) {
            // The settings icon appears only for the owner, and only when the loaded group matches
            // this chat; otherwise the group is refreshed.
            if (group.getGroupId() == chatInfo.getId()) {
                if (group.isOwner()) {
                    navigationBar.setRightImageResource(R.drawable.ic_settings);
                }
            } else {
                AppGlobals.getEventReporter().refreshGroup(chatInfo.getId(), true);//请求加载群
            }
        }

        if (tabsEnabled) {//班群标签为群组名
            navigationBar.setLeftText(this.group.getGroupName());
        } else {//非班群则为会话标题
            navigationBar.setLeftText(this.chatInfo.getTitle(this));
        }

        // A new adapter is built each time initViews runs, including after a class upgrade event.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabsEnabled ? titles.length : 1;
            }

            @Override
            public Fragment getItem(int position) {
                return tabsEnabled ? fragments[position] : fragments[0];
            }
        };
        pager.setAdapter(pagerAdapter);//连接适配器
        pager.setCurrentItem(firstFragment, true);
        setupTabs();

        if (shouldShowClassGuide()) {
            navigationBar.setRightBadgeVisible(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //结果不是RESULT_OK则忽略
        if (resultCode != RESULT_OK) {
            return;
        }

        // Request code 1001 carries the member picked in AtMemberListActivityPh under
        // selected_member_info and is handled only in group chats. Code 1000 returns to the first
        // page and shows the award dialog once experience has been fetched.
        if (chatInfo.getType() == MessageType.kGroupChat && 1001 == requestCode) {
            chatFragment.insertAtMember((MemberInfo) data.getSerializableExtra("selected_member_info"), false);
        } else if (1000 == requestCode) {
            pager.setCurrentItem(0);//设置当前项显示
            AchievementManager.getInstance().fetchExp(new AchievementManager.AwardIndexCallback() {
                @Override
                public void onAwardCount(int count) {
                    AchievementManager.getInstance().showAwardDialog(ChatActivityPh.this, false);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Lets the audio permission alert consume the back press before the activity closes.
        if (AudioPermissionAlert.interceptBack(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops if the activity is already finishing after super.onCreate, so the pager is not
        // touched.
        if (isFinishing()) {
            return;
        }

        if (savedInstanceState != null) {
            // Restores the page saved in onSaveInstanceState, falling back to the value from the
            // intent.
            firstFragment = savedInstanceState.getInt("first_fragment", firstFragment);
            pager.setCurrentItem(firstFragment, true);
        }
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
        if (MessageCode.kMessageStatusUpdate == message.getType()) {
            chatFragment.notifyMessageChanged();//通知消息改变
        } else if (PicSelEventType.kMessageImageSelected == message.getType()
                && ChatFragment.lastActiveTime == chatFragment.getStartTime()) {
            // Picked images are sent only by the chat whose fragment start time equals the shared
            // ChatFragment.lastActiveTime, so when several chat screens exist only that one sends
            // them; each path is sent in list order.
            ArrayList<String> selectedImages = ((PictureSelection) message.getData()).getPaths();
            if (selectedImages != null && selectedImages.size() > 0) {
                for (String path : selectedImages) {
                    chatFragment.getChatManager().sendImage(path, 1);//发送图像
                }
            }
        } else if (MessageCode.kMessageAtMember == message.getType()) {//当需要@时，则插入@对象
            if (message.getData() instanceof MemberInfo) {
                chatFragment.insertAtMember((MemberInfo) message.getData(), true);
            }
        } else if (MessageCode.kMessageTranslation == message.getType()) {//当需要翻译时，则刷新adapter
            chatFragment.getAdapter().refresh();
        } else if (message.getType() == ShareClassBean.ClassAction.Upgrade) {//班群升级，刷新页面
            ReportManager.reportWithTag(this, "Class_Event", "布置作业成功");
            // A class upgrade turns tabs on and runs initViews again, which rebuilds the title and
            // the pager.
            tabsEnabled = true;
            initViews();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pager's current page, or the initial page if the pager is not set.
        outState.putInt("first_fragment", pager != null ? pager.getCurrentItem() : firstFragment);
    }

    private void setupTabs() {
    }

    @Override
    protected void registerListeners() { }

    @Override
    protected void onResumeHook() {
        super.onResumeHook();
        // Resuming with the guide pending clears it: the preference is saved and the badge is
        // hidden.
        if (shouldShowClassGuide()) {
            markClassInfoShown();
            navigationBar.setRightBadgeVisible(false);
        }
    }

    private static boolean isChatBlocked(Context context, ChatItem info) {
        return false;
    }
}
