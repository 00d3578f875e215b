package com.obvalia.image;

import org.json.JSONObject;

/** A member as lists of users (comments, moments, rankings) hold it. */
public class UserInfo extends MemberInfo {

    public UserInfo() {
        super();
    }

    @Override
    public UserInfo parse(JSONObject object) {
        super.parse(object);
        return this;
    }

    public long getId() {
        return id();
    }

    public String getName() {
        return name();
    }

    public String getAvatarUrl() {
        return avatarStr();
    }
}
