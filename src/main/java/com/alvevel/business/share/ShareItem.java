/*
 * Serializable pairing of a chat event, fixed at construction, with editable display text and a
 * checked flag that starts false.
 */
package com.alvevel.business.share;

import app.chat.message.ChatEvent;

import java.io.Serializable;

public class ShareItem implements Serializable {

    private final ChatEvent info;
    private String text;
    private boolean checked;

    public ShareItem(ChatEvent info, String text) {
        this.info = info;
        this.text = text;
        checked = false;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public ChatEvent getInfo() {
        return info;
    }


    public void setText(String text) {
        this.text = text;
    }
}
