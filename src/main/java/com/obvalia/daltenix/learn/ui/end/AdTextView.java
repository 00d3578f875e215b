/*
 * A text button with a centered drawable, bound either as a "read the book" button or as a VIP
 * upgrade link. bindReadButton shows a record guide and launches the reading screen when the guide
 * is dismissed. bindVipButton renders HTML text and routes its URL through Router. Both report a
 * click event.
 */
package com.obvalia.daltenix.learn.ui.end;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.DrawableCenterTextView;
import com.obvalia.daltenix.learn.ui.reading.DalteNixReadingActivity;
import com.obvalia.utils.toast.ToastUtil;

import app.analytics.ReportManager;
import app.ids.DrawableIds;
import app.ids.StringIds;
import app.daltenix.model.DalteNixInfo;
import app.biz.daltenix.record.score.guide.RecordGuideManager;
import com.alvevel.phonics.base.utils.Router;

import base.common.ui.ActivityUtils;
import app.text.HtmlFormatter;

public class AdTextView extends DrawableCenterTextView {
    public AdTextView(Context context) {
        super(context);
    }

    public AdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * mode, pageId and position are passed unchanged to DalteNixReadingActivity.launch.
     */
    public void bindReadButton(final DalteNixInfo info, final int mode, final long pageId, final int position) {
        setText(StringIds.go_to_read_picture_book);
        setCompoundDrawablesWithIntrinsicBounds(DrawableIds.icon_read_daltenix,
                0, 0, 0);

        setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                final Activity activity = ActivityUtils.getActivity(AdTextView.this);
                ReportManager.reportWithTag(activity, "Book_Read", "我要录绘本点击");
                // A null info means the book is gone; a toast is shown and nothing else happens.
                if (null != info) {
                    if (BaseActivity.isActivityFinished(activity)) {
                        return;
                    }
                    // Guide id 14 is passed as-is. The reading screen is launched only from
                    // onDismiss, so it opens once the guide goes away, with the book id read from
                    // info at that time.
                    RecordGuideManager.getInstance().show(activity, 14, info,
                            new RecordGuideManager.GuideCallback() {
                        @Override
                        public void onDismiss() {
                            long bookId = info.getBookId();
                            DalteNixReadingActivity.launch(
                                    activity, bookId, mode, pageId, position);
                        }
                    });
                    // The hosting activity is finished straight after the guide is shown, not
                    // after it is dismissed; the launch in onDismiss still uses this activity.
                    activity.finish();
                } else {
                    ToastUtil.showTextRes(StringIds.book_been_delete);
                }
            }
        });
    }

    public void bindVipButton(final String text, final String url) {
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // HtmlFormatter sets this view's text from the given string.
        HtmlFormatter.format(this, text);
        setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                Activity activity = ActivityUtils.getActivity(AdTextView.this);
                // The click does nothing if the view is not hosted in an Activity; the report is
                // sent only after the URL has been opened.
                if (null != activity) {
                    Router.getInstance().open(activity, url);
                    ReportManager.reportWithTag(activity, "Book_Record", "完成页点击升级VIP获纠音特权按钮");
                }
            }
        });
    }
}
