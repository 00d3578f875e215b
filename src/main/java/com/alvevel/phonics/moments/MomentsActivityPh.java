/*
 * Hosts a single moments list fragment, built for the activity id from the launch intent, in a
 * one-page pager, and keeps it in step with later intents and podcast-delete events. onPrepareData
 * creates the pager reference and fragment that initViews then wires into the adapter, so it must
 * come first. The right navigation button opens the user's own moments through the router.
 */
package com.alvevel.phonics.moments;

import com.alvevel.phonics.R;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.alvevel.phonics.base.view.NavigationBarExtKtKt;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.base.view.PhNavigationBar;
import com.alvevel.phonics.growup.view.MomentsFragment;
import com.alvevel.phonics.moments.honor.MyMomentsActivityPh;
import com.alvevel.phonics.moments.honor.PodcastEvent;

import app.analytics.ReportManager;

import com.obvalia.utils.EventMessage;

public class MomentsActivityPh extends PhBaseActivity implements MomentsFragment.PodcastChangeListener {

    private final Fragment[] fragments = new Fragment[1];
    private ViewPagerFixed viewPager;
    private int activityId;
    private ShowBitPicMan bitPicMan;

    public static void start(Context context, int activityId){
        Intent intent = new Intent(context, MomentsActivityPh.class);
        // SINGLE_TOP with CLEAR_TOP brings back an existing instance in the task and delivers the
        // new id to onNewIntent instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("activity_id", activityId);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_moments;
    }

    @Override
    public void onPodcastChanged(String tag) {
        // The changed tag is ignored; the left text is always set to the same fixed string.
        navigationBar.setLeftText("\u6210\u957f\u5708");
    }

    @Override
    protected void onPrepareData() {
        viewPager = (ViewPagerFixed) findViewById(R.id.view_pager);
        fragments[0] = MomentsFragment.newInstance(activityId);
        // The null check keeps one ShowBitPicMan per activity instance even if this runs again;
        // onDestroy unregisters its callbacks.
        if (bitPicMan == null) {
            bitPicMan = new ShowBitPicMan(this);
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Besides enabling swipe-back, this logs the page-entry analytics event and reads the id
        // from the intent, defaulting to 0; onPrepareData uses that field.
        ReportManager.reportWithTag(this,"Moments_Page","\u8fdb\u5165\u6210\u957f\u79c0\u6d3b\u52a8\u5217\u8868\u9875");
        activityId = getIntent().getIntExtra("activity_id", 0);
        return true;
    }

    @Override
    protected void initViews() {
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0, true);

        PhNavigationBar navigationBar = this.navigationBar;
        if (navigationBar != null){
            NavigationBarExtKtKt.setRightIcon(navigationBar, this.getDrawable(R.mipmap.btn_release));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitPicMan != null){
            bitPicMan.unregisterCallbacks();
        }

    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);

        // A podcast-delete event makes the hosted fragment refresh its list.
        if (event.getEventType() == PodcastEvent.kDeletePodcast) {
            if (fragments[0] != null && fragments[0] instanceof MomentsFragment) {
                ((MomentsFragment) fragments[0]).refreshList();
            }
        }
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps the previous id when the new intent lacks activity_id, then passes it to the
        // existing fragment rather than rebuilding it.
        activityId = intent.getIntExtra("activity_id", activityId);
        if (fragments.length > 0){
            ((MomentsFragment)fragments[0]).setActivityType(activityId);
        }
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();

        ReportManager.reportWithTag(this,"Moments_Page","\u53d1\u5e03\u5386\u53f2\u70b9\u51fb");

        MyMomentsActivityPh.openMyMoments(this);
    }
}
