/*
 * Supplies the user's registration time to the A/B test manager as a parameter for both the member
 * ID and the device ID, then starts the A/B test. init sends this report once right away and also
 * registers a user-info update listener. On each update for a non-guest account, the listener
 * clears the manager's cache and sends the same report again.
 */
package com.alvevel.phonics.abtest;

import com.alvevel.business.util.abtest.AbTestManager;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.Logger;

import app.account.AccountCenter;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class AbTestTracker {
    @NotNull
    public static final AbTestTracker INSTANCE = new AbTestTracker();

    private AbTestTracker() {
    }

    public final void init() {
        AccountManager.getUserInfo().addUpdateListener(() -> {
            initOnFirstLaunch();
        });

        reportRegisterTime();
    }

    private static final void initOnFirstLaunch() {
        if (!AccountCenter.getInstance().isGuest()) {
            AbTestManager.getInstance().clearCache();

            INSTANCE.reportRegisterTime();
        }
    }

    private final void reportRegisterTime() {
        long registerTime = AccountCenter.getInstance().getRegisterTime();
        long memberId = AccountManager.getUserInfo().getUserId();

        Map<String, String> properties = new HashMap<>();
        properties.put("register_time", String.valueOf(registerTime));
        Logger.log("yyyy:abtest:rt:" + registerTime);

        AbTestManager.getInstance().addParam(String.valueOf(memberId), properties);
        AbTestManager.getInstance().addParam(AccountManager.getDeviceInfo().getDeviceId(), properties);
        // Runs after both addParam calls so that the test starts with the registration time
        // already attached to both IDs.
        AbTestManager.getInstance().initAbTest();
    }
}
