/*
 * Handles a tap on a book row in the search results by showing the record guide for that book
 * first.
 */
package com.obvalia.daltenix.base.ui;

import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import app.daltenix.model.DalteNixInfo;
import app.biz.daltenix.record.score.guide.RecordGuideManager;

class BookResultClickListener implements View.OnClickListener {
    final SearchBookAndUserActivity activity;
    final DalteNixInfo book;

    BookResultClickListener(SearchBookAndUserActivity activity, DalteNixInfo book) {
        this.activity = activity;
        this.book = book;
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        // Opening the detail page is left to BookDetailCallback.onDismiss; the value 15 is passed
        // through as it stands.
        RecordGuideManager.getInstance().show(this.activity, 15, this.book, new BookDetailCallback(this));
    }
}
