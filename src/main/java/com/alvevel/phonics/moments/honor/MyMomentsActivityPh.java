/*
 * Shows the user's own moments from the activity_my_moments layout, with swipe-back enabled and no
 * extra setup in its lifecycle hooks.
 */
package com.alvevel.phonics.moments.honor;

import android.app.Activity;
import android.content.Intent;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.view.PhBaseActivity;

import com.alvevel.phonics.base.utils.Router;

public class MyMomentsActivityPh extends PhBaseActivity {

    public static void start(Activity context){
        Intent intent = new Intent(context, MyMomentsActivityPh.class);
        context.startActivity(intent);
    }

    /**
     * Unlike start, which launches this class directly, this navigates by the route path, so the
     * handler registered for that path decides what opens.
     */
    public static void openMyMoments(Activity activity) {
        Router.getRouter().navigate(activity, "/im/moment/mine");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_moments;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void onPrepareData() {

    }

    @Override
    protected void registerListeners() {

    }
}
