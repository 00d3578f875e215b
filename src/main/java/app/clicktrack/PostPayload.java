/*
 * Mutable holder for one post's fields, filled in by the caller and read field by field by
 * PostSender.publish to build the request body and the tracking map.
 */
package app.clicktrack;

import org.json.JSONArray;

/**
 * 投稿参数载荷
 */
public class PostPayload {

    public long levelId;
    public long gameId;
    public int star;

    public String title;

    public String text;

    public String audio;
    public int audioLen;

    public JSONArray pictures;

    public String video;

    public String cover;

    public int activity;

    public String topic;

    public String pubSource;

    public int videoComplex;

    public long videoId;

    public int videoType;


    /**
     * Defaults to -1, and publish sends this value as score when the caller leaves it unchanged.
     */
    public int score = -1;

    public JSONArray labelIds;

    public JSONArray keywords;

    public boolean authTikTok;
}
