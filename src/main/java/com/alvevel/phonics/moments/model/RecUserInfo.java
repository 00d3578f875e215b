/*
 * Plain data holder for recommended users: a description and a list of users, each with an avatar,
 * name, tips and uid. @Keep protects both classes from code shrinking, and every value stays null
 * or 0 until its setter runs.
 */
package com.alvevel.phonics.moments.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class RecUserInfo implements Serializable {

    private String desc;
    private List<UsersBean> users;

    public String getDesc() {
        return desc;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    @Keep
    public static class UsersBean implements Serializable {
        private String avatar;
        private String name;
        private String tips;
        /**
         * uid is an int here, while the list models key their users by long id.
         */
        private int uid;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getTips() {
            return tips;
        }

        public int getUid() {
            return uid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
