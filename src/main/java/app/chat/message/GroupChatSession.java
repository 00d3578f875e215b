package app.chat.message;

import android.content.Context;

import app.chat.support.NetworkClient;
import app.http.client.HttpTask;

import com.obvalia.image.MemberInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session for the chat of the group given by its dialog id; a text names the members it @-mentions.
 */
public class GroupChatSession extends ChatSession {

    public GroupChatSession(Context context, long dialogId) {
        super(context, dialogId, MessageType.kGroupChat, null, true);
    }

    @Override
    protected HttpTask createTask(ChatMessage message, HttpTask.OnTaskFinishListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("dialogid", getTime());
            json.put("localid", message.getLocalId());
            json.put("mtype", message.getEvent().value());
            json.put("content", message.getContent());
            JSONArray at = new JSONArray();
            for (MemberInfo member : message.getItems()) {
                at.put(member.id());
            }
            json.put("at", at);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NetworkClient.getInstance().post("/im/groupchat", json, listener);
    }
}
