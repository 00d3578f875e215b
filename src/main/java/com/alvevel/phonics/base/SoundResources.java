/*
 * Named int constants for sounds; as static final primitives set from literals they are
 * compile-time constants, so callers copy the values in when compiled and must be rebuilt if a
 * value here changes.
 */
package com.alvevel.phonics.base;

public final class SoundResources {
    public static final int interact_click = 2131755026;
    public static final int interpret_guide = 2131755027;
    public static final int beep = 2131755015;
    public static final int checkin_voice = 2131755018;
    public static final int tab_click = 2131755037;
    public static final int start_record = 2131755036;
    public static final int ereading_perfect = 2131755023;
    public static final int ereading_excellent = 2131755020;
    public static final int ereading_nicetry = 2131755022;
    public static final int ereading_goodjob = 2131755021;
    public static final int unlock_notice = 2131755038;
    public static final int box_shake = 2131755017;
    public static final int box_get = 2131755016;
    public static final int achievement_get = 2131755008;
}
