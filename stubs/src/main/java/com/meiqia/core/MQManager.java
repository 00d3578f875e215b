// Stand-in for the Meiqia customer-service chat SDK (not served by any registry). No chat service
// is reachable here; the manager keeps the client state the app sets (the signed-in user's id,
// online or not, the open conversation) so its calls can be checked.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.callback.SimpleCallback;

public class MQManager {
    private static final MQManager INSTANCE = new MQManager();

    private String clientId;
    private boolean online;
    private boolean conversationOpen;

    public static MQManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Binds the chat to the app's own user id; the callback, when given, hears success. */
    public void setCurrentClient(String customizedId, SimpleCallback callback) {
        clientId = customizedId;
        conversationOpen = true;
        if (callback != null) callback.onSuccess();
    }

    public void setClientOnline() {
        online = true;
    }

    public void setClientOffline() {
        online = false;
    }

    public void endCurrentConversation() {
        conversationOpen = false;
    }

    public String getCurrentClientId() {
        return clientId;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isConversationOpen() {
        return conversationOpen;
    }
}
