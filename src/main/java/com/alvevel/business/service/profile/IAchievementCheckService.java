/*
 * Observable ARouter service that requests a check with time length and start values, answers
 * through a FeatureService callback, and exposes checked state, unlocked count and an Activity
 * display.
 */
package com.alvevel.business.service.profile;

import android.app.Activity;

import com.alvevel.business.service.ObservableService;
import app.service.FeatureService;

public interface IAchievementCheckService extends ObservableService {

    void requestCheck(int timeLength, int start, FeatureService callback);

    void showAchievement(Activity activity);

    boolean isChecked();

    int getUnlockedCount();
}
