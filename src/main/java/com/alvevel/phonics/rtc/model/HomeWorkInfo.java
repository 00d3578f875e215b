package com.alvevel.phonics.rtc.model;

import androidx.annotation.Keep;

/**
 * One homework of the list /thunnusapi-a/app/user/homework/list (ent.homework_list[]), read by
 * Gson; take_time is in seconds.
 */
@Keep
public class HomeWorkInfo {
    private long id;
    private String name;
    private String subject;
    private String subject_text;
    private boolean is_finish;
    private long take_time;

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject_text() {
        return this.subject_text;
    }

    public void setSubject_text(String subject_text) {
        this.subject_text = subject_text;
    }

    public boolean isIs_finish() {
        return this.is_finish;
    }

    public long getTake_time() {
        return this.take_time;
    }
}
