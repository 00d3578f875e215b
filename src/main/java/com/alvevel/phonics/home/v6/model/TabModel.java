/*
 * Tab descriptor pairing a display name with an integer value, plus a factory for the fixed tab
 * list.
 */
package com.alvevel.phonics.home.v6.model;

import java.util.ArrayList;
import java.util.List;

public class TabModel {
    public String name;
    public int value;//0：首页；1，2，3英语、数学、语文

    public TabModel(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Builds a new mutable list on each call with four tabs in display order, valued 0 to 3, so a
     * caller changing it affects no other caller.
     */
    public static List<TabModel> getTabModelList() {
        List<TabModel> tabModelList = new ArrayList<>();
        tabModelList.add(new TabModel("首页", 0));
        tabModelList.add(new TabModel("英语", 1));
        tabModelList.add(new TabModel("数学", 2));
        tabModelList.add(new TabModel("语文", 3));
        return tabModelList;
    }
}
