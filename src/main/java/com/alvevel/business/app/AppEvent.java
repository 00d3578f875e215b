/*
 * Event types carried by EventMessage; kDestroyAllActivities finishes each BaseActivity.
 */
package com.alvevel.business.app;

public enum AppEvent {
    kDestroyAllActivities,

}
