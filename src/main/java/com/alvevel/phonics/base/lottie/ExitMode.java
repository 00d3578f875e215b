package com.alvevel.phonics.base.lottie;

/**
 * 退出方式
 */

public enum  ExitMode {
    /**
     * The only exit mode in this enum; it names destroying every Activity.
     */
    kDestroyAllActivities,  // 销毁所有 Activity
};
