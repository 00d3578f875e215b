/*
 * Keeps one process-wide copy of the current user's ReadUserProfile. loadProfile fetches through
 * ProfileLoader, stores the result, and pushes its experience to AchievementManager. It then
 * notifies listeners and the "/profile/user" service, whose reset wakes LiveData observers. Loads
 * start on non-guest session changes, from isVip while nothing is loaded, after follow changes,
 * and from setVipInfo.
 */
package com.alvevel.reading.profile.user;

import app.account.Account;
import app.service.ObservableService;
import app.service.ServiceManager;
import app.base.core.service.profile.IUserProfileService;
import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.reading.profile.achievement.AchievementManager;
import com.obvalia.utils.Session;

import java.util.ArrayList;

public class ReadUserProfileManager implements Session.SessionListener {

    public interface ProfileChangeListener {
        void onProfileChanged();
    }

    private Account userManager;
    private ReadUserProfile profile;

    private static ReadUserProfileManager instance;

    /**
     * Created on the first call; the constructor registers with the account, so the first
     * getInstance also starts session listening.
     */
    public static ReadUserProfileManager getInstance() {
        if (instance == null) {
            instance = new ReadUserProfileManager();
        }
        return instance;
    }

    private final ArrayList<ProfileChangeListener> profileChangeListeners = new ArrayList<>();

    private ReadUserProfileManager() {
        userManager = AppInstanceHolder.getInstance().getAccount();
        userManager.registerListener(this);
    }

    /**
     * Local listeners run first, then the routed service is reset; if that route resolves to
     * nothing, only local listeners hear the change.
     */
    private void notifyListeners() {
        for (ProfileChangeListener listener : profileChangeListeners) {
            listener.onProfileChanged();
        }
        ObservableService userProfileService = (IUserProfileService) ServiceManager.getValue("/profile/user");
        if (userProfileService != null) {
            userProfileService.reset();
        }
    }

    public ReadUserProfile getProfile() {
        return profile;
    }

    /**
     * With no profile yet, this starts a load and returns false; a true answer is possible only
     * once a load has completed.
     */
    public boolean isVip() {
        if (profile == null) {
            loadProfile();
            return false;
        }
        return profile.getVipInfo().isLoggedIn();
    }

    /**
     * On failure the previous profile stays in place and no listener is notified.
     */
    public void loadProfile() {
        ProfileLoader.fetchProfile(userManager.getUserId(), new ProfileLoader.ProfileLoadCallback() {
            @Override
            public void onLoaded(ReadUserProfile readUserProfile) {
                profile = readUserProfile;
                AchievementManager.getInstance().updateExpInfo(profile.getExp());

                // 通知
                notifyListeners();
            }

            @Override
            public void onFailed(String error) {

            }
        });
    }

    @Override
    public void onSessionChanged() {
        // For a guest no load happens, and the previously held profile is kept.
        if (!userManager.isGuest()) {
            loadProfile();
        }
    }
}
