/*
 * One node of a study level read from JSON: id, type, completion state, media links and display
 * text. parse ignores null and leaves the defaults, so voiceUrl stays an empty string, while on a
 * real object optString gives empty strings for missing keys. markCompleted sets the same flag
 * that isCompleted reads.
 */
package app.study;

import java.io.Serializable;

import org.json.JSONObject;

public class StudyNode implements Serializable {
    private String desc;
    private int complete;
    private int id;
    private String route;
    private String completePic;
    private int score;
    private String nodePicNew;
    private String unCompletePic;
    private String videoUrl;
    private String backgroundPic;
    private int nType;
    private String voiceUrl = "";
    private boolean disable;

    public boolean isEnabled() {
        return !disable;
    }

    public String getBackgroundPic() {
        return backgroundPic;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public String getNodePicNew() {
        return nodePicNew;
    }

    public String getRoute() {
        return route;
    }

    public int getScore() {
        return score;
    }

    public int getNType() {
        return nType;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public boolean isCompleted() {
        // Only the value 1 counts as complete; any other value, such as 2, reads as not completed.
        return complete == 1;
    }

    public void parse(JSONObject object) {
        if (object == null) {
            return;
        }
        id = object.optInt("id");
        complete = object.optInt("complete");
        nType = object.optInt("ntype");
        route = object.optString("route");
        completePic = object.optString("completepic");

        score = object.optInt("score");
        unCompletePic = object.optString("uncompletepic");
        backgroundPic = object.optString("backgroundpic");
        voiceUrl = object.optString("voiceurl");
        desc = object.optString("desc");
        nodePicNew = object.optString("nodepicnew");
        // optBoolean gives false when disable is absent, so nodes are enabled unless the key says
        // otherwise.
        disable = object.optBoolean("disable");

        videoUrl = object.optString("videourl");
    }

    public void markCompleted() {
        complete = 1;
    }
}
