package com.alvevel.phonics.rtc.model;

import androidx.annotation.Keep;

/**
 * The "ent" of the AI conversation start reply, read by Gson: the RTC room to enter and the task
 * that drives the robot.
 */
@Keep
public class AiConversationInfo {
    private String room_id_str;
    private String user_id;
    private String user_sig;
    private String task_id;

    public String getRoom_id_str() {
        return this.room_id_str;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public String getUser_sig() {
        return this.user_sig;
    }

    public String getTask_id() {
        return this.task_id;
    }
}
