package com.alvevel.business.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import app.base.data.list.BaseList;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshAdapterViewBase;

/**
 * Lays out a paged list view of a list: the space above, below and beside the items and between
 * them (rows of a list, rows and columns of a grid), and redraws the view when the list changes
 * until release().
 */
public class QueryViewHelper {

    private final BaseList<?> list;
    private final BaseList.OnListUpdateListener updater;

    private QueryViewHelper(BaseList<?> list, final PullToRefreshAdapterViewBase<?> view) {
        this.list = list;
        this.updater = new BaseList.OnListUpdateListener() {
            @Override
            public void onListUpdate() {
                view.getRefreshableView().invalidateViews();
            }
        };
        if (list != null) {
            list.registerOnListUpdateListener(updater);
        }
    }

    /** Stops following the list. */
    public void release() {
        if (list != null) {
            list.unregisterOnListUpdateListener(updater);
        }
    }

    public static class Builder {
        private final BaseList<?> list;
        private final PullToRefreshAdapterViewBase<?> view;
        int topSpacing;
        int topPadding;
        int bottomPadding;
        int leftPadding;
        int rightPadding;
        int columnSpacing;
        int rowSpacing;

        public Builder(BaseList<?> list, PullToRefreshAdapterViewBase<?> view) {
            this.list = list;
            this.view = view;
        }

        /** Space above the first item. */
        public Builder setTopSpacing(int px) {
            topSpacing = px;
            return this;
        }

        public Builder setTopPadding(int px) {
            topPadding = px;
            return this;
        }

        public Builder setBottomPadding(int px) {
            bottomPadding = px;
            return this;
        }

        /** Space left and right of the items. */
        public Builder setHorizontalSpacing(int px) {
            leftPadding = px;
            rightPadding = px;
            return this;
        }

        /** Space between the columns of a grid. */
        public Builder setColumnSpacing(int px) {
            columnSpacing = px;
            return this;
        }

        public QueryViewHelper build() {
            AbsListView v = view.getRefreshableView();
            v.setClipToPadding(false);
            v.setPadding(leftPadding, topPadding + topSpacing, rightPadding, bottomPadding);
            if (v instanceof GridView) {
                ((GridView) v).setHorizontalSpacing(columnSpacing);
                ((GridView) v).setVerticalSpacing(rowSpacing > 0 ? rowSpacing : columnSpacing);
            } else if (v instanceof ListView && rowSpacing > 0) {
                ((ListView) v).setDivider(new ColorDrawable(Color.TRANSPARENT));
                ((ListView) v).setDividerHeight(rowSpacing);
            }
            return new QueryViewHelper(list, view);
        }
    }

    /** The same builder under the names the VIP topic screen uses. */
    public static class DownloadTaskListener extends Builder {

        public DownloadTaskListener(BaseList<?> list, PullToRefreshAdapterViewBase<?> view) {
            super(list, view);
        }

        /** Space between the items, both ways. */
        public DownloadTaskListener setItemSpacing(int px) {
            rowSpacing = px;
            columnSpacing = px;
            return this;
        }

        public DownloadTaskListener setLeftMargin(int px) {
            leftPadding = px;
            return this;
        }

        public DownloadTaskListener setRightMargin(int px) {
            rightPadding = px;
            return this;
        }

        public DownloadTaskListener setTopOffset(int px) {
            topSpacing = px;
            return this;
        }
    }
}
