/*
 * Holds lyric text read from JSON and returns it with bracketed tags and blank lines removed.
 */
package com.obvalia.daltenix.playlist.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class Lyric {
    public String text;
    /**
     * Null or empty text gives an empty string; for example [00:12]Hi, a blank line, then
     * [00:15]Yo becomes Hi and Yo on consecutive lines.
     */
    public String getCleanText(){
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replaceAll("\\[.*?\\]", "")
                .replaceAll("(?m)^\\s*$(\\n|\\r\\n)", "");
    }

    public void parseJson(JSONObject audioObj) {
        if (null == audioObj) {
            return;
        }
        audioObj.optLong("audioid");
        audioObj.optLong("audiotype");

        text = audioObj.optString("lyric");
    }
}
