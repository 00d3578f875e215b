package com.alvevel.phonics.course.gsonparsemodel;

import java.util.ArrayList;

/**
 * One product group of the phonics product list (/wechat/wechatcourse/phonics/coursegroup/conf), as
 * Gson fills it: the group's name, its place in the list and its courses.
 */
public class ParsedProductItem {
    // 分组名称
    private String groupname;
    // 分组排序
    private int groupindex;
    // 分组下的课程
    private ArrayList<ProductItem> courselist;

    public String getGroupname() {
        return groupname;
    }

    public int getGroupindex() {
        return groupindex;
    }

    public ArrayList<ProductItem> getCourselist() {
        return courselist;
    }
}
