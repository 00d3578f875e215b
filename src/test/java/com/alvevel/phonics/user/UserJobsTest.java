package com.alvevel.phonics.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.home.MainTabs;
import com.alvevel.phonics.moments.honor.MyMomentsActivityPh;
import com.alvevel.reading.profile.achievement.AchievementManager;
import com.google.gson.JsonParser;

import org.robolectric.annotation.GraphicsMode;
import stubserver.Store;

import com.alvevel.phonics.base.utils.Router;
import com.alvevel.phonics.me.view.MeJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.RunningApp;

/** The user module's routes, handed to the app's Router as its pages do. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserJobsTest extends MeJobs {

    // J191
    @Test
    public void theNicknameRouteOpensTheEditorAndOtherUserRoutesAreSwallowed() throws Exception {
        signIn();
        Activity main = RunningApp.launch();
        assertTrue(Router.getInstance().open(main, "/user/modify/username"));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals("com.alvevel.phonics.account.account.ModifyNickNameActivityV2", editor.getComponent().getClassName());

        assertTrue(Router.getInstance().open(main, "/user/moments/42"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    static Activity myMoments() throws Exception {
        Activity main = RunningApp.launch();
        assertTrue(Router.getInstance().open(main, "/im/moment/mine"));
        Activity page = RunningApp.next(main);
        assertEquals(MyMomentsActivityPh.class, page.getClass());
        RunningApp.idle(1500);
        return page;
    }

    // J190
    @Test
    public void theUsersMomentsAreListed() throws Exception {
        Store.Account me = signIn();
        server.store().add("moments", JsonParser.parseString("{uid:" + me.mid + ",text:'Amy reads ABC',ct:1700000000,status:1,pictures:[]}").getAsJsonObject());
        Activity page = myMoments();
        RunningApp.screenshot(page, "J190-my-moments");
        assertTrue(MainTabs.showing(page.getWindow().getDecorView(), "Amy reads ABC") != null);
        assertEquals(View.GONE, page.findViewById(R.id.tvEmpty).getVisibility());
    }

    // J190: an owner without moments sees the two-line prompt instead of the list
    @Test
    public void anOwnerWithoutMomentsSeesThePrompt() throws Exception {
        signIn(); // a new account: no moments
        Activity page = myMoments();
        TextView empty = page.findViewById(R.id.tvEmpty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(page.getString(R.string.growup_empty) + "\n" + page.getString(R.string.growup_empty_comments), empty.getText().toString());
    }

    /** The award of the last experience answer, shown over the main screen as the award screens do. */
    static Activity award(String experience) throws Exception {
        Store.Account me = signIn();
        me.profile.add("experience", JsonParser.parseString(experience).getAsJsonObject());
        Activity main = RunningApp.launch();
        boolean[] answered = {false};
        AchievementManager.getInstance().fetchExpWithIndex(count -> answered[0] = true, 0);
        RunningApp.waitFor(() -> answered[0], 10_000);
        AchievementManager.getInstance().showAwardDialog(main, false);
        RunningApp.idle(500);
        return main;
    }

    // J189
    @Test
    public void gainedShellsPopUpWithTheirCountAndText() throws Exception {
        Activity main = award("{total:25,remain:25,delta:5,text:'Great reading!',action:0}");
        View popup = main.findViewById(R.id.vgPopup);
        RunningApp.screenshot(main, "J189-experience-popup");
        assertEquals("+5", ((TextView) popup.findViewById(R.id.tvCount)).getText().toString());
        assertEquals("Great reading!", ((TextView) popup.findViewById(R.id.tvMessage)).getText().toString());
    }

    // J220: experience and flowers gained together show both numbers enlarged
    @Test
    public void experienceAndFlowersGainedTogetherEnlargeBothNumbers() throws Exception {
        Activity main = award("{total:25,remain:25,delta:12,action:0,flowerinfo:{total:7,delta:2}}");
        CharSequence text = ((TextView) main.findViewById(R.id.vgPopup).findViewById(R.id.tvMessage)).getText();
        assertEquals("+12 experience, +2 flowers", text.toString());
        Spanned spanned = (Spanned) text;
        AbsoluteSizeSpan[] sizes = spanned.getSpans(0, text.length(), AbsoluteSizeSpan.class);
        assertEquals(2, sizes.length);
        int first = Math.min(spanned.getSpanStart(sizes[0]), spanned.getSpanStart(sizes[1]));
        int second = Math.max(spanned.getSpanStart(sizes[0]), spanned.getSpanStart(sizes[1]));
        assertEquals(text.toString().indexOf("12"), first);
        assertEquals(text.toString().indexOf("2 flowers"), second);
    }

    // J189: an answer with nothing gained shows no pop-up
    @Test
    public void nothingGainedShowsNoPopUp() throws Exception {
        assertNull(award("{total:25,remain:25,delta:0,action:0}").findViewById(R.id.vgPopup));
    }
}
