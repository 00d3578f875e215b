/*
 * Lists the countries from CountryRepository and returns the chosen one's code to the caller.
 * launchForResult navigates through Router and passes the request code as a route parameter.
 * parseArguments takes the repository's shared list, and initData binds it through CountryAdapter.
 * A row tap puts the country's code under "CountryCode" in the result intent, sets RESULT_OK and
 * finishes. onDestroy unregisters the adapter so the singleton repository stops holding it.
 */
package com.alvevel.business.widget.input;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.BaseActivity;

import network.error.IdRes;
import com.alvevel.phonics.base.LayoutRes;
import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

import java.util.ArrayList;

public class CountryActivity extends BaseActivity {
    private ListView countryList;
    private ArrayList<Country> countries;
    private CountryAdapter countryAdapter;

    /**
     * 显示选择国家页面
     */
    public static void launchForResult(Activity activity, int requestCode) {
        // The request code travels as the "request_code" route parameter to the page registered at
        // this path.
        RouteParams params = new RouteParams();
        params.putInt("request_code", requestCode);
        Router.getInstance()
                .navigate(activity, "/account/register/phone/countries", params);
    }

    @Override
    protected void initWidgets() {

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_ac_country;
    }

    @Override
    protected void initViews() {
        countryList = findViewById(IdRes.lvCountry);
    }

    @Override
    protected boolean parseArguments() {
        // The adapter gets the repository's own list object, not a copy, so a later reload shows
        // up through the change callback.
        countries = CountryRepository.getInstance().getCountries();
        // Returns true even when the list is empty, so the page still opens with no rows.
        return true;
    }

    @Override
    protected void initData() {
        countryAdapter = new CountryAdapter(this, countries);
        countryList.setAdapter(countryAdapter);
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @AutoClick
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                AutoClickHelper.trackItemClick(adapterView, view, position);
                // A position at or past the adapter's count is ignored, and the page stays open.
                if (position < countryAdapter.getCount()) {
                    Intent intent = new Intent();
                    intent.putExtra("CountryCode", ((Country) countryAdapter.getItem(position)).getCode());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is null if the activity is destroyed before initData ran. Unregistering
        // removes the repository's reference to the adapter and, through it, to this activity's
        // context.
        if (countryAdapter != null) {
            countryAdapter.unregister();
        }
    }
}
