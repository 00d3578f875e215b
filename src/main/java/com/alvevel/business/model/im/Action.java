package com.alvevel.business.model.im;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The action a shared card or link carries in a chat message: what tapping its button does
 * (type), the button's text and the id of the object it opens (e.g. the podcast). It is written
 * into the message as {"type", "text", "id"} and read back from the same keys.
 */
public class Action implements Serializable {

    public enum ActionType {
        kNone(0),
        kSharePodcast(1);

        private final int value;

        ActionType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private int type;
    private String text;
    private long id;

    public Action() {
    }

    public Action(int type, String text, long id) {
        this.type = type;
        this.text = text;
        this.id = id;
    }

    /** A null object leaves the action empty (type kNone). */
    public Action parse(JSONObject json) {
        if (json != null) {
            type = json.optInt("type");
            text = json.optString("text");
            id = json.optLong("id");
        }
        return this;
    }

    public JSONObject toJsonShare() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("text", text);
        json.put("id", id);
        return json;
    }
}
