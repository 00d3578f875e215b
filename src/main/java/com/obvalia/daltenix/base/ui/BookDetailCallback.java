/*
 * When the record guide shown for a tapped book in the search results is dismissed, this callback
 * logs the book click and opens that book's detail page.
 */
package com.obvalia.daltenix.base.ui;

import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;

import app.analytics.ReportManager;
import app.biz.daltenix.record.score.guide.RecordGuideManager;

class BookDetailCallback extends RecordGuideManager.NoOpGuideCallback {
    final BookResultClickListener listener;

    BookDetailCallback(BookResultClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        // Both calls read the activity and the book that the listener holds.
        ReportManager.reportWithTag(this.listener.activity, "Main_Page", "搜索结果-点击绘本");
        DalteNixDetailActivity.open(this.listener.activity, this.listener.book.getBookId());
    }
}
