package com.alvevel.phonics.im.message;

import static com.alvevel.phonics.discovery.DiscoverJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.utils.Router;
import com.alvevel.phonics.im.message.chat.ChatActivityPh;
import common.push.client.action.PushActions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import stubserver.ApiServer;
import stubserver.Store;
import testsupport.RunningApp;

/** The message list, a conversation that a chat push started, and chatting in it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ImJobsTest {
    static ApiServer server;
    static long bob;
    static long dan;

    @BeforeClass
    public static void start() throws Exception {
        server = RunningApp.server();
        server.store().config().add("hongbao_config", JsonParser.parseString("{defaultwishtips:'Good luck',maxpartcn:10,maxshellcn:100,maxwishtipslen:20}"));
        server.store().add("tipoff_types", JsonParser.parseString("{id:3,name:'Spam'}").getAsJsonObject());
        bob = server.store().seedAccount(JsonParser.parseString("{area:'86',phone:'13900000002',name:'Bob'}").getAsJsonObject()).mid;
        dan = server.store().seedAccount(JsonParser.parseString("{area:'86',phone:'13900000004',name:'Dan'}").getAsJsonObject()).mid;
    }

    /** A message the server holds, pushed as the push client hands it to the app's receiver. */
    static void push(long from, long to, String text) throws Exception {
        push(from, to, 1, text);
    }

    static void push(long from, long to, int mtype, String content) throws Exception {
        push(from, to, 1, mtype, content);
    }

    static void push(long from, long to, int ctype, int mtype, String content) throws Exception {
        JsonObject m = JsonParser.parseString("{from:" + from + ",to:" + to + ",ct:" + System.currentTimeMillis() / 1000
                + ",mtype:" + mtype + ",ctype:" + ctype + "}").getAsJsonObject();
        m.addProperty("content", content);
        m = server.store().add("im_msgs", m);
        long id = m.get("id").getAsLong();
        m.addProperty("msgid", id);
        String payload = "{\"type\":4,\"data\":" + m + "}";
        Intent intent = new Intent(PushActions.messageAction()).putExtra("aid", id).putExtra("msg_id", id)
                .putExtra("dt", 2).putExtra("data", payload.getBytes(StandardCharsets.UTF_8));
        LocalBroadcastManager.getInstance(PushActions.context).sendBroadcast(intent);
        RunningApp.idle(500);
    }

    static Activity messages() throws Exception {
        Activity main = RunningApp.launch();
        assertTrue(Router.getInstance().open(main, "/im/messages"));
        Activity list = RunningApp.next(main);
        assertEquals(MessageActivityPh.class, list.getClass());
        RunningApp.idle(500);
        return list;
    }

    /** Bob's push into the piano club, a group with its own picture (a red square) that the server holds. */
    static void pushToPianoClub(Store.Account me) throws Exception {
        if (server.store().list("groups").stream().noneMatch(g -> g.get("id").getAsLong() == 702)) {
            Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            red.compress(Bitmap.CompressFormat.PNG, 100, png);
            JsonObject group = JsonParser.parseString("{id:702,name:'Piano club',members:[" + me.mid + "," + bob + "]}").getAsJsonObject();
            group.addProperty("avatar", "https://" + server.host() + "/_files/" + server.store().putFile("club.png", "image/png", png.toByteArray()));
            server.store().add("groups", group);
        }
        push(bob, 702, 2, 1, "Piano at five");
    }

    // J128: a single chat's push and a group chat's push, the group's row with its name and picture
    @Test
    public void a_aChatPushStartsAConversationInTheMessageList() throws Exception {
        Store.Account me = RunningApp.signIn(server);
        RunningApp.launch();
        push(bob, me.mid, "Hello Amy");
        pushToPianoClub(me);
        Activity list = messages();
        assertNotNull(find(list.getWindow().getDecorView(), "Hello Amy"));
        assertTrue("the group's name", RunningApp.waitFor(() -> find(list.getWindow().getDecorView(), "Piano club") != null, 10_000));
        View row = find(list.getWindow().getDecorView(), "Piano club");
        while (row.findViewById(R.id.pivAvatar) == null) row = (View) row.getParent();
        ImageView avatar = row.findViewById(R.id.pivAvatar);
        assertTrue("the group's picture", RunningApp.waitFor(() -> {
            Bitmap shown = avatar.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) avatar.getDrawable()).getBitmap() : null;
            return shown != null && shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == Color.RED;
        }, 10_000));
        RunningApp.screenshot(list, "J128-messages");
    }

    /** Bob's push of a message of mtype to me, then his chat opened from the message list. */
    static Activity chatWithBob(Store.Account me, int mtype, String content) throws Exception {
        RunningApp.launch();
        push(bob, me.mid, mtype, content);
        Activity list = messages();
        View row = find(list.getWindow().getDecorView(), "Bob");
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        Activity chat = RunningApp.next(list);
        assertEquals(ChatActivityPh.class, chat.getClass());
        RunningApp.idle(1000);
        return chat;
    }

    // J131
    @Test
    public void b_tappingTheConversationOpensTheChatWhereATextIsSentToTheServer() throws Exception {
        Store.Account me = RunningApp.signIn(server);
        Activity chat = chatWithBob(me, 1, "Hello Amy");
        chat.findViewById(R.id.button_switch_input_type).performClick();
        ((EditText) chat.findViewById(R.id.edit_text_input_field)).setText("Hi Bob");
        chat.findViewById(R.id.button_send).performClick();
        RunningApp.idle(1000);
        JsonObject sent = server.store().list("im_msgs").stream().filter(m -> m.get("content").getAsString().contains("Hi Bob")).findFirst().get();
        assertEquals(me.mid, sent.get("from").getAsLong());
        assertEquals(bob, sent.get("to").getAsLong());
        RunningApp.screenshot(chat, "J131-chat");
        assertNotNull(find(chat.getWindow().getDecorView(), "Hi Bob"));
    }

    // J129
    @Test
    public void c_theSearchFiltersConversationsByName() throws Exception {
        Store.Account me = RunningApp.signIn(server);
        RunningApp.launch();
        push(bob, me.mid, "Hello Amy");
        pushToPianoClub(me);
        Activity list = messages();
        assertTrue(Router.getInstance().open(list, "/im/messages/search"));
        Activity search = RunningApp.next(list);
        assertEquals(SearchUserInfoActivityPh.class, search.getClass());
        EditText input = firstEditText(search.getWindow().getDecorView());
        input.setText("Bo");
        RunningApp.idle(500);
        assertNotNull(find(search.getWindow().getDecorView(), "Bob"));
        RunningApp.screenshot(search, "J129-search");
        input.setText("piano");
        RunningApp.idle(500);
        assertNotNull("the group by its name", find(search.getWindow().getDecorView(), "Piano club"));
        input.setText("Zed");
        RunningApp.idle(500);
        assertNull(find(search.getWindow().getDecorView(), "Bob"));
    }

    static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    // J133
    @Test
    public void d_aLongPressedMessageIsReportedWithTheChosenReason() throws Exception {
        Activity chat = chatWithBob(RunningApp.signIn(server), 1, "Hello Amy");
        View bubble = find(chat.getWindow().getDecorView(), "Hello Amy");
        while (!bubble.isLongClickable()) bubble = (View) bubble.getParent();
        bubble.performLongClick();
        RunningApp.idle(300);
        find(chat.getWindow().getDecorView(), "举报").performClick();
        Activity report = RunningApp.next(chat);
        assertEquals(com.alvevel.phonics.im.report.ui.ReportActivityPh.class, report.getClass());
        RunningApp.idle(1000);
        assertNotNull(find(report.getWindow().getDecorView(), "Spam"));
        RunningApp.screenshot(report, "J133-report");
        report.findViewById(R.id.tvReport).performClick();
        RunningApp.idle(1000);
        JsonObject tipoff = server.store().list("tipoffs").get(0);
        assertEquals(3, tipoff.get("tipoffType").getAsInt());
        assertTrue(report.isFinishing());
    }

    // J130: a comment notice that a push brought is listed on the page
    @Test
    public void e_theCommentNoticesPageOpensFromItsRoute() throws Exception {
        Store.Account me = RunningApp.signIn(server);
        RunningApp.launch();
        push(bob, me.mid, 3, 8, "{\"content\":\"Bob commented on your reading\"}");
        Activity list = messages();
        assertTrue(Router.getInstance().open(list, "/im/messages/notice"));
        Activity notices = RunningApp.next(list);
        assertEquals(com.alvevel.phonics.im.comment.CommentMessageActivityPh.class, notices.getClass());
        RunningApp.screenshot(notices, "J130-comment-notices");
        assertNotNull(find(notices.getWindow().getDecorView(), "Bob commented on your reading"));
    }

    static void giveShells(Store.Account me, int shells) {
        me.profile.addProperty("shells", shells);
        me.profile.add("experience", JsonParser.parseString("{total:" + shells + ",remain:" + shells + "}"));
    }

    // J134
    @Test
    public void j_aShellPacketBeyondTheKnownBalanceIsRefusedBeforeAskingTheServer() throws Exception {
        // the balance is the experience AchievementManager fetched; nothing on this start fetches it, so it is 0
        Activity chat = chatWithBob(RunningApp.signIn(server), 1, "Hello Amy");
        chat.findViewById(R.id.button_shell_packet).performClick();
        Activity send = RunningApp.next(chat);
        assertEquals(com.alvevel.phonics.im.shellpager.ui.SendShellPaperActivityPh.class, send.getClass());
        RunningApp.idle(1000);
        ((EditText) send.findViewById(R.id.text_shell_count)).setText("5");
        RunningApp.screenshot(send, "J134-send-shell-packet");
        send.findViewById(R.id.text_send_confirm).performClick();
        RunningApp.idle(500);
        assertEquals(0, server.hits("/activity/shellhongbao/gen"));
        assertTrue(!send.isFinishing());
    }

    // J135 J136
    @Test
    public void g_bobsPacketIsOpenedFromTheChatAndItsDetailShowsTheGrab() throws Exception {
        Store.Account me = RunningApp.signIn(server);
        giveShells(me, 20);
        JsonObject packet = JsonParser.parseString("{htype:0,partcn:1,totalshellcn:3,wishtext:'For Amy'}").getAsJsonObject();
        packet.addProperty("uid", bob);
        packet.addProperty("bussid", String.valueOf(me.mid));
        packet.addProperty("ct", System.currentTimeMillis());
        long hbid = server.store().add("shellhongbaos", packet).get("id").getAsLong();
        Activity chat = chatWithBob(me, 41, "{\"hbid\":" + hbid + ",\"wishtext\":\"For Amy\"}");
        View bubble = find(chat.getWindow().getDecorView(), "For Amy");
        while (!bubble.isClickable()) bubble = (View) bubble.getParent();
        bubble.performClick();
        RunningApp.idle(1000);
        assertTrue(server.hits("/activity/shellhongbao/check") > 0);
        RunningApp.screenshot(chat, "J135-shell-packet-dialog");
        chat.getWindow().getDecorView().findViewById(R.id.vgBody).performClick();
        RunningApp.idle(1000);
        assertEquals("open asked", 1, server.hits("/activity/shellhongbao/open"));
        assertEquals(23, me.profile.get("shells").getAsInt());
        Activity detail = RunningApp.next(chat);
        assertEquals(com.alvevel.phonics.im.shellpager.ui.ShellPaperDetailActivityPh.class, detail.getClass());
        RunningApp.idle(1000);
        RunningApp.screenshot(detail, "J136-shell-packet-detail");
        assertTrue(server.hits("/activity/shellhongbao/get") > 0);
        assertEquals("3", ((android.widget.TextView) detail.findViewById(R.id.textShellCount)).getText().toString());
    }

    // J127
    @Test
    public void h_aFollowedMomentNoticeBecomesAMomentsRowOfTheMessageList() throws Exception {
        Store.Account me = RunningApp.signIn(server);
        RunningApp.launch();
        push(bob, me.mid, 3, 15, "{\"title\":\"Bob posted a moment\"}");
        Activity list = messages();
        RunningApp.screenshot(list, "J127-moments-notice");
        View title = find(list.getWindow().getDecorView(), list.getString(R.string.moments_message_title));
        // the sender's name and a colon stand before the moment's title once the sender is known
        String subtitle = ((TextView) ((View) title.getParent()).findViewById(R.id.tvSubtitle)).getText().toString();
        assertTrue(subtitle, subtitle.endsWith("Bob posted a moment"));
    }

    // J126
    @Test
    public void i_aMessageDeletedInTheChatIsDeletedOnTheServerToo() throws Exception {
        Activity chat = chatWithBob(RunningApp.signIn(server), 1, "Delete me");
        View bubble = find(chat.getWindow().getDecorView(), "Delete me");
        while (!bubble.isLongClickable()) bubble = (View) bubble.getParent();
        bubble.performLongClick();
        RunningApp.idle(300);
        find(chat.getWindow().getDecorView(), chat.getString(R.string.chat_ls_menu_delete)).performClick();
        RunningApp.idle(1000);
        assertTrue(server.store().list("im_msgs").stream().noneMatch(m -> m.get("content").getAsString().equals("Delete me")));
        assertNull(find(chat.getWindow().getDecorView(), "Delete me"));
    }

    /** Class A (Bob's class group, with Amy and Carol), its chat opened from the message list after Bob's push. */
    static Activity classGroupChat(Store.Account me) throws Exception {
        if (server.store().accountByPhone("86", "13900000003") == null) {
            long carol = server.store().seedAccount(JsonParser.parseString("{area:'86',phone:'13900000003',name:'Carol'}").getAsJsonObject()).mid;
            JsonObject group = JsonParser.parseString("{id:700,name:'Class A',is_class:true}").getAsJsonObject();
            group.addProperty("owner", bob);
            group.add("members", JsonParser.parseString("[" + me.mid + "," + bob + "," + carol + "]"));
            server.store().add("groups", group);
        }
        RunningApp.launch();
        return groupChat(700, "Hi class");
    }

    /** Bob's push into the group's chat, then the chat opened from the message list's row, with the text input. */
    static Activity groupChat(long dialog, String text) throws Exception {
        push(bob, dialog, 2, 1, text);
        Activity list = messages();
        View row = find(list.getWindow().getDecorView(), text);
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        Activity chat = RunningApp.next(list);
        RunningApp.idle(1000);
        chat.findViewById(R.id.button_switch_input_type).performClick();
        return chat;
    }

    // J132
    @Test
    public void k_anAtTypedInAGroupChatPicksAMemberFromTheGroupList() throws Exception {
        Store.Account me = RunningApp.signIn(server);
        Activity chat = classGroupChat(me);
        long carol = server.store().accountByPhone("86", "13900000003").mid;
        EditText input = chat.findViewById(R.id.edit_text_input_field);
        input.getText().append("@");
        RunningApp.idle(500);
        Activity atList = RunningApp.next(chat);
        assertEquals(com.alvevel.phonics.im.message.chat.AtMemberListActivityPh.class, atList.getClass());
        RunningApp.idle(300);
        RunningApp.screenshot(atList, "J132-at-members");
        android.widget.ListView members = atList.findViewById(R.id.lvGroupMembers);
        assertEquals("all members, Carol, Bob (not me)", 3, members.getAdapter().getCount());
        assertNull(find(atList.getWindow().getDecorView(), "Amy"));
        firstEditText(atList.getWindow().getDecorView()).setText("Car");
        RunningApp.idle(300);
        assertEquals(1, members.getAdapter().getCount());
        members.performItemClick(members.getAdapter().getView(0, null, members), 0, 0);
        assertTrue(atList.isFinishing());
        Intent picked = org.robolectric.Shadows.shadowOf(atList).getResultIntent();
        org.robolectric.Shadows.shadowOf(chat).receiveResult(new Intent(chat, atList.getClass()), Activity.RESULT_OK, picked);
        assertEquals("@Carol\u2005", input.getText().toString());
        input.getText().append("see you");
        chat.findViewById(R.id.button_send).performClick();
        RunningApp.idle(1000);
        JsonObject sent = server.store().list("im_msgs").stream().filter(m -> m.get("content").getAsString().contains("see you")).findFirst().get();
        assertEquals(700, sent.get("to").getAsLong());
        assertEquals("[" + carol + "]", sent.get("at").toString());
    }

    // J132: a pasted name, an @ in a group the server does not know, or in a single chat opens no member list
    @Test
    public void l_onlyAnAtTypedAloneInAGroupChatOpensTheMemberList() throws Exception {
        Store.Account me = RunningApp.signIn(server);
        Activity chat = classGroupChat(me);
        ((EditText) chat.findViewById(R.id.edit_text_input_field)).getText().append("@Bob");
        RunningApp.idle(300);
        assertNull(org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity());
        // a group the server does not know (its info is refused): the list waits for the group and opens nothing
        Activity lost = groupChat(701, "Lost group");
        ((EditText) lost.findViewById(R.id.edit_text_input_field)).getText().append("@");
        RunningApp.idle(500);
        assertNull(org.robolectric.Shadows.shadowOf(lost).getNextStartedActivity());
        Activity single = chatWithBob(me, 1, "Hello again");
        single.findViewById(R.id.button_switch_input_type).performClick();
        ((EditText) single.findViewById(R.id.edit_text_input_field)).getText().append("@");
        RunningApp.idle(300);
        assertNull(org.robolectric.Shadows.shadowOf(single).getNextStartedActivity());
    }

    // J132: backspacing the end of the second of two mentions takes off that mention alone
    @Test
    public void n_aBackspacedMentionEndRemovesThatMentionOnly() throws Exception {
        Activity chat = classGroupChat(RunningApp.signIn(server));
        EditText input = chat.findViewById(R.id.edit_text_input_field);
        input.getText().append("@Carol\u2005@Bob\u2005 see you soon");
        input.getText().delete(11, 12);
        assertEquals("@Carol\u2005 see you soon", input.getText().toString());
    }

    /** The message list row's last message, found by the row's title. */
    static String lastMessageOf(Activity list, String title) throws Exception {
        assertTrue(title, RunningApp.waitFor(() -> find(list.getWindow().getDecorView(), title) != null, 10_000));
        View row = find(list.getWindow().getDecorView(), title);
        while (row.findViewById(R.id.tvSubtitle) == null) row = (View) row.getParent();
        return ((android.widget.TextView) row.findViewById(R.id.tvSubtitle)).getText().toString();
    }

    // J128: a row shows its last message as the chat does: a group's text, a picture's prompt, a packet's wish text
    @Test
    public void m_theMessageListShowsEachLastMessageAsTheChatShowsIt() throws Exception {
        Store.Account me = RunningApp.signIn(server);
        RunningApp.launch();
        pushToPianoClub(me);
        push(bob, me.mid, 2, "https://" + server.host() + "/_files/photo.png");
        push(dan, me.mid, 41, "{\"hbid\":1,\"wishtext\":\"Happy birthday\"}");
        Activity list = messages();
        assertEquals("Piano at five", lastMessageOf(list, "Piano club"));
        assertEquals("[Picture]", lastMessageOf(list, "Bob"));
        assertEquals("Happy birthday", lastMessageOf(list, "Dan"));
        RunningApp.screenshot(list, "J128-message-kinds");
    }
}
