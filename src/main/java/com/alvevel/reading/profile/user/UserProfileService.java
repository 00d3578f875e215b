/*
 * Exposes profile state to other modules under the route "/profile/user": a VIP check, change
 * observation through LiveData, and experience reads and updates that go to AchievementManager.
 * ReadUserProfileManager calls reset after each successful profile load, and that reset is what
 * reaches observers.
 */
package com.alvevel.reading.profile.user;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvevel.reading.profile.achievement.AchievementManager;
import com.alvevel.reading.profile.achievement.ExpInfo;

import app.base.core.service.profile.IUserProfileService;

import org.json.JSONObject;

@Route(path = "/profile/user")
public class UserProfileService implements IUserProfileService {
    private MutableLiveData<Object> profileLiveData;

    public UserProfileService() {
        profileLiveData = new MutableLiveData<>();
    }

    @Override
    public boolean isOpen() {
        // Returns false until the profile has loaded, and the first call starts that load.
        return ReadUserProfileManager.getInstance().isVip();
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<Object> observer) {
        profileLiveData.observe(owner, observer);
    }

    @Override
    public void removeObserver(Observer<Object> observer) {
        profileLiveData.removeObserver(observer);
    }

    @Override
    public void reset() {
        // Each reset posts a fresh Object, so every call is a distinct value. postValue may be
        // called from any thread; several posts before the main thread runs deliver only the
        // latest one.
        profileLiveData.postValue(new Object());
    }

    @Override
    public long getFlower() {
        return AchievementManager.getInstance().getExpInfo().getRemain();
    }

    @Override
    public void updateExp(JSONObject obj) {
        // Builds a new ExpInfo from the JSON and hands it over, instead of editing
        // AchievementManager's current one.
        ExpInfo exp = new ExpInfo();
        exp.parseFrom(obj);
        AchievementManager.getInstance().updateExpInfo(exp);
    }

}
