/*
 * Gson model for practice sharing data. info holds course and app details, the raw content string
 * and a Content object. Content keeps the share texts, image and URL. toShareModel() turns these
 * into a ShareInfo2 for the share flow.
 */
package com.alvevel.phonics.course.gsonparsemodel;

import android.graphics.Bitmap;

import com.alvevel.phonics.base.share.ShareInfo2;

import org.jetbrains.annotations.Nullable;

public class PractiseShareModel{

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {

        public String appid;
        public long courseconfigid;
        /**
         * content is the raw string. contentObj is a separate field that is filled only from a
         * "contentObj" key or by the caller.
         */
        public String content;
        public Content contentObj;
        public String coursename;
        public Number ut;
        public Number courseid;
        public Number ct;
        public Number sharetype;
    }


    public static class Content {

        private String desc;
        private String imgUrl;
        private String messageTitle;
        private String timelineTitle;
        private String url;

        public String getDesc() {
            return desc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getMessageTitle() {
            return messageTitle;
        }

        public String getTimelineTitle() {
            return timelineTitle;
        }

        public String getUrl() {
            return url;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setMessageTitle(String messageTitle) {
            this.messageTitle = messageTitle;
        }

        public void setTimelineTitle(String timelineTitle) {
            this.timelineTitle = timelineTitle;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * The returned object reads this Content's fields on each call rather than copying them,
         * so later setter calls change what it reports. It maps url to the target URL,
         * messageTitle to the title, desc to the content and imgUrl to the thumbnail URL.
         * timelineTitle is not used.
         */
        public ShareInfo2 toShareModel() {
            return new ShareInfo2() {
                @Override
                @Nullable
                public Bitmap getThumb() {
                    // No bitmap is built here; the thumbnail travels only as imgUrl.
                    return null;
                }

                @Nullable
                @Override
                public String getTargetUrl() {
                    return url;
                }

                @Nullable
                @Override
                public String getTitle() {
                    return messageTitle;
                }

                @Nullable
                @Override
                public String getContent() {
                    return desc;
                }

                @Nullable
                @Override
                public String getThumbUrl() {
                    return imgUrl;
                }

                @Nullable
                @Override
                public Bitmap getMiniProgramImage() {
                    return null;
                }
            };
        }
    }
}
