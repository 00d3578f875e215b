/*
 * Holds a list of user award entries, each with a numeric id, a picture string and a user count,
 * exposed through plain getters and setters with no validation or copying of the list.
 */
package com.alvevel.phonics.me.viewmodel;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UserAwardsEnt {

    private List<UserAwardInfo> awards;

    public List<UserAwardInfo> getAwards() {
        return awards;
    }

    public void setAwards(List<UserAwardInfo> awards) {
        this.awards = awards;
    }

    @Keep
    public static class UserAwardInfo {
        private long id;
        private String pic;
        private int award_user_count;

        public int getAward_user_count() {
            return award_user_count;
        }

        public long getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public void setAward_user_count(int award_user_count) {
            this.award_user_count = award_user_count;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
