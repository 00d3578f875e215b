/*
 * Serializable bean for an AI robot role: avatar, greeting text and greeting audio, dialog key,
 * id, name, online status, seq and uid, each with a plain getter and setter.
 */
package com.alvevel.phonics.rtc.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class AiRobotRole implements Serializable {
    private String avatar;
    private String dialog_key;
    private String greeting;
    private String greeting_audio;
    private long id;
    private String name;
    private int online_status;
    private int seq;
    private long uid;

    public String getAvatar() {
        return this.avatar;
    }

    public String getDialog_key() {
        return this.dialog_key;
    }

    public String getGreeting() {
        return this.greeting;
    }

    public String getGreeting_audio() {
        return this.greeting_audio;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getOnline_status() {
        return this.online_status;
    }

    public int getSeq() {
        return this.seq;
    }

    public long getUid() {
        return this.uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDialog_key(String dialogKey) {
        this.dialog_key = dialogKey;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public void setGreeting_audio(String greetingAudio) {
        this.greeting_audio = greetingAudio;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline_status(int onlineStatus) {
        this.online_status = onlineStatus;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
