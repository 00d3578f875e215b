/*
 * Shows the country list from AppGlobals.getReportManager().getCountries() and hands the tapped
 * country's code back to the caller. Callers open it either through the router path with a
 * "request_code" parameter or directly with start. Tapping a row sets RESULT_OK with a
 * "CountryCode" extra and finishes. The list is loaded in isSwipeBackEnabled and used by
 * initViews, so that method must run first.
 */
package com.alvevel.phonics.account.account;

import com.alvevel.phonics.R;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.country.CountryItem;
import com.alvevel.phonics.base.view.PhBaseActivity;

import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

import java.util.ArrayList;

public class CountryActivityPh extends PhBaseActivity {

    private ListView listView;
    private ItemListAdapter adapter;
    private ArrayList<CountryItem> countries;

    public static void openCountryRoute(Activity activity, int requestCode){
        RouteParams routeParams = new RouteParams();
        routeParams.put("request_code", requestCode);
        Router.getInstance().open(activity, "/account/register/phone/countries", routeParams);
    }

    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, CountryActivityPh.class);

        // Only a positive request code asks for a result; with 0 or a negative value the screen
        // starts without one, so the picked code is never delivered.
        if (requestCode > 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onPrepareData() {
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Assigned here, not in onPrepareData; initViews hands this field to the adapter, so it is
        // still null there unless this method has already been called.
        countries = AppGlobals.getReportManager().getCountries();
        return true;
    }

    @Override
    protected void onResumeHook() {

    }

    @Override
    protected void initViews() {

        adapter = new ItemListAdapter(this, countries);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @AutoClick
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AutoClickHelper.trackItemClick(adapterView, view, position);
                // A position at or past getCount() is ignored, so only rows backed by a
                // CountryItem return a result.
                if (position < adapter.getCount()) {
                    Intent intent = new Intent();
                    intent.putExtra("CountryCode", ((CountryItem) adapter.getItem(position)).getCode());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ph_activity_country_code;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is still null when the activity is destroyed before initViews ran.
        if (adapter != null) adapter.unregister();
    }
}
