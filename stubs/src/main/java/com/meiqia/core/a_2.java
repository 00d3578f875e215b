// Stand-in for the Meiqia customer-service chat SDK (not served by any registry), in the shape the
// app calls it: the chat client of the process. No chat service is reachable here; it keeps the
// state the app sets: b(id, cb) binds the chat to the app's user id, f() marks the client
// online, a() offline, e() ends the conversation.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.c.c_2;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private String clientId;
    private boolean online;
    private boolean conversationOpen;

    public static a_2 a(Context context) {
        return INSTANCE;
    }

    public void b(String customizedId, c_2 callback) {
        clientId = customizedId;
        conversationOpen = true;
    }

    public void f() {
        online = true;
    }

    public void a() {
        online = false;
    }

    public void e() {
        conversationOpen = false;
    }

    public String getClientId() {
        return clientId;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isConversationOpen() {
        return conversationOpen;
    }
}
