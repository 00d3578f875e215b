/*
 * Public integer id constants, split into an audio group and a common group.
 */
package com.alvevel.crazyquiz;

public final class CrazyQuizRes {
    // Audio resources
    public static final int audio_crazy_quiz_home_bgm;
    public static final int audio_crazy_quiz_home_bgm_zh;
    public static final int audio_crazy_quiz_ready_go;

    // Common resources
    public static final int interact_click = 2131755026;
    public static final int box_get = 2131755016;
    public static final int box_shake = 2131755017;
    public static final int tab_click = 2131755037;
    public static final int start_record = 2131755036;
    public static final int unlock_notice = 2131755038;
    public static final int interpret_guide = 2131755027;
    public static final int checkin_voice = 2131755018;

    static {
        audio_crazy_quiz_home_bgm = 2131755012;
        audio_crazy_quiz_home_bgm_zh = 2131755013;
        audio_crazy_quiz_ready_go = 2131755014;
    }
}
