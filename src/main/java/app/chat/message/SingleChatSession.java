/*
 * One-to-one chat session that sends each outgoing message as a JSON post to the single-chat
 * endpoint.
 */
package app.chat.message;

import android.content.Context;

import app.message.callback.ChatProcessor;
import app.chat.support.NetworkClient;
import app.http.client.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleChatSession extends ChatSession {

    public SingleChatSession(Context context, long userId, ChatProcessor processor,
                             boolean loadFromServer) {
        super(context, userId, MessageType.kSingleChat, processor, loadFromServer);
    }

    @Override
    protected HttpTask createTask(ChatMessage message, HttpTask.OnTaskFinishListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("touser", message.getToUser());
            json.put("localid", message.getLocalId());
            json.put("mtype", message.getEvent().value());
            json.put("content", message.getContent());
            json.put("scene", message.scene);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NetworkClient.getInstance().post("/im/sinchat", json, listener);
    }
}
