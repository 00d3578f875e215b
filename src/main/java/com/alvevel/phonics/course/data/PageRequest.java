/*
 * Paging request body for one subject. page_num and page_size start at 1 and 10 unless the caller
 * changes them.
 */
package com.alvevel.phonics.course.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PageRequest implements Serializable {
    @SerializedName("subject")
    public String subject;
    @SerializedName("answer")
    public int answer;
    @SerializedName("page_num")
    public long pageNum = 1;
    @SerializedName("page_size")
    public long pageSize = 10;
}
