/*
 * Serializable holder for a list of picture paths and a title; it keeps the list it is given and
 * returns that same list from getPaths.
 */
package com.alvevel.business.picture;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片分类信息
 */

public class PictureSelection implements Serializable {
    private ArrayList<String> paths;
    private String title;


    public PictureSelection(ArrayList<String> paths, String title) {
        this.paths = paths;
        this.title = title;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public String getTitle() {
        return title;
    }

}
