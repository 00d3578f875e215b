package com.alvevel.reading.profile.achievement;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.annotations.SerializedName;

import app.model.ModelClassProvider;
import app.model.user.IdRange;

import java.io.Serializable;

/**
 * The reader's study totals that come back as "learninfo" after listening to, recording or
 * publishing a book (model "/profile/study_info", parsed with Gson): the day of study it is and
 * the number of books read so far. The share texts read them as "day N" and "book N".
 */
public class AchievementStudyInfo implements IdRange, Serializable {
    @SerializedName("daycount")
    private int dayCount;
    @SerializedName("bookcount")
    private int bookCount;

    /** The day of study (day N). */
    @Override
    public long getStartId() {
        return dayCount;
    }

    /** The number of books read (book N). */
    @Override
    public long getEndId() {
        return bookCount;
    }

    public int getReadCount() {
        return dayCount;
    }

    public int getTotalCount() {
        return bookCount;
    }

    public int getBookCount() {
        return bookCount;
    }

    @Route(path = "/profile/study_info")
    public static class StudyInfoRoute implements ModelClassProvider {

        @Override
        public Class getModelClass() {
            return AchievementStudyInfo.class;
        }
    }
}
