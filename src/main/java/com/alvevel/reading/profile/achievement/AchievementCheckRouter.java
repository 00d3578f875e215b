/*
 * Registered at the route "/profile/achievement/check" and implements ExchangeService by
 * forwarding check, getExp, hasExp and showExpDialog to the AchievementManager singleton. observe,
 * removeObserver and reset have empty bodies here, so the manager's own observe and reset are not
 * reached through this class.
 */
package com.alvevel.reading.profile.achievement;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;

import app.service.FeatureService;
import app.service.profile.ExchangeService;

@Route(path = "/profile/achievement/check")
public class AchievementCheckRouter implements ExchangeService {

    @Override
    public void check(int index, int from, FeatureService labelService) {
        AchievementManager.getInstance().check(index, from, labelService);
    }

    @Override
    public void observe(LifecycleOwner lifecycleOwner, Observer<Object> observer) {

    }

    @Override
    public void removeObserver(Observer<Object> observer) {

    }

    @Override
    public void reset() {

    }

    @Override
    public int getExp() {
        // Returns the award count stored by the last check, not an experience total.
        return AchievementManager.getInstance().getExp();
    }

    @Override
    public boolean hasExp() {
        return AchievementManager.getInstance().hasExp();
    }

    @Override
    public void showExpDialog(Activity context) {
        AchievementManager.getInstance().showExpDialog(context);
    }


}
