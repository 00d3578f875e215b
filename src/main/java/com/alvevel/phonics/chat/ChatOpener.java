/*
 * Asks the server to open a one-to-one chat with the item's peer by sending its uid as "touid";
 * items of any other message type are ignored.
 */
package com.alvevel.phonics.chat;

import com.alvevel.phonics.base.bridge.NetworkConfig;

import app.chat.message.ChatItem;
import app.chat.message.MessageType;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatOpener {
    public static void openSingleChat(ChatItem chatItem) {
        if (chatItem.getType() != MessageType.kSingleChat) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("touid", chatItem.getPeerUid());
        } catch (JSONException ne) {}

        // No finish listener is passed, so the request's result is not seen here.
        NetworkConfig.createRequest("/im/opensinglechat", jsonObject, null);
    }
}
