/*
 * Plain data holder for a page of recommended tags: a list of items, the offset, and whether more
 * exist. No parsing is done here; values are set only through the setters, and unset fields keep
 * Java defaults (null list and strings, 0, false). @Keep stops code shrinking from removing or
 * renaming the classes and their members.
 */
package com.alvevel.phonics.moments.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class RecTagInfo implements Serializable {


        /**
         * Returned exactly as stored, so it is null until setItems runs, and callers share the
         * same list object.
         */
        private List<ItemsBean> items;
        private int offset;
        private boolean more;

        public List<ItemsBean> getItems() {
            return items;
        }

        public int getOffset() {
            return offset;
        }

        /**
         * The boolean getter uses the is-form; it returns false until setMore is called.
         */
        public boolean isMore() {
            return more;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public void setMore(boolean more) {
            this.more = more;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        /**
         * One tag entry: id, ct, ut, priority and activity are ints, and labeltext, desc,
         * labeldesc and labelroute are strings. This class sets no defaults and checks nothing, so
         * any of them may be null or 0.
         */
        @Keep
        public static class ItemsBean implements Serializable {

            private int id;
            private int ct;
            private int ut;
            private String labeltext;
            private String desc;
            private int priority;
            private int activity;
            private String labeldesc;
            private String labelroute;

        public int getActivity() {
            return activity;
        }

        public int getCt() {
            return ct;
        }

        public String getDesc() {
            return desc;
        }

        public int getId() {
            return id;
        }

        public String getLabeldesc() {
            return labeldesc;
        }

        public String getLabelroute() {
            return labelroute;
        }

        public String getLabeltext() {
            return labeltext;
        }

        public int getPriority() {
            return priority;
        }

        public int getUt() {
            return ut;
        }

        public void setActivity(int activity) {
            this.activity = activity;
        }

        public void setCt(int ct) {
            this.ct = ct;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLabeldesc(String labeldesc) {
            this.labeldesc = labeldesc;
        }

        public void setLabelroute(String labelroute) {
            this.labelroute = labelroute;
        }

        public void setLabeltext(String labeltext) {
            this.labeltext = labeltext;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setUt(int ut) {
            this.ut = ut;
        }
    }
}
