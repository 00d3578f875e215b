package com.alvevel.phonics.user.achievement.reward;

import android.app.Activity;

import com.alvevel.reading.profile.achievement.AchievementManager;

/**
 * Experience for time spent on a lesson page: when the page asks (after some seconds of reading),
 * the award is fetched from the growth system as a page award; the listener learns how many
 * awards wait (0 none, 1 experience, 2 a box), and the page shows them when it chooses.
 */
public class ExpManager {

    public interface AwardTypeListener {
        void onAwardReceived(String requestId, long themeId, int awardNum);

        void onRewardType(int rewardType);
    }

    private static ExpManager instance;

    public static synchronized ExpManager getInstance() {
        if (instance == null) {
            instance = new ExpManager();
        }
        return instance;
    }

    public void requestExperience(final AwardTypeListener listener, int second) {
        AchievementManager.getInstance().fetchExpFromPage(new AchievementManager.AwardIndexCallback() {
            @Override
            public void onAwardCount(int count) {
                listener.onRewardType(count);
            }
        });
    }

    public void showPendingRewards(Activity activity) {
        AchievementManager.getInstance().showAwardDialog(activity, false);
    }
}
