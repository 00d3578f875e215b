package com.alvevel.phonics.user.achievement.model;

/** The day's award shown by DailyAwardAlert; collecting it marks it taken. */
public class DailyAward {

    private boolean collected;

    public void collect() {
        collected = true;
    }

}
