/*
 * Event types that registered activities react to; one of them makes each receiving activity
 * finish itself.
 */
package com.alvevel.phonics.activity;

public enum ActivityEvent {

    /**
     * 关闭所有Activity
     */
    kDestroyAllActivities,
}
