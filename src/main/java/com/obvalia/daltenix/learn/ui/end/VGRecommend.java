/*
 * Shows three or five recommended book covers; tapping one opens either the listening screen or
 * the detail screen for that book and closes the current activity. onFinishInflate looks up the
 * title and cover views, and bindBooks needs them, so inflation must finish before binding.
 * bindBooks keeps the list. Each cover's listener passes a fixed index to onBookClicked, which
 * reads the book id from the stored list. Each path reports its own analytics tag.
 */
package com.obvalia.daltenix.learn.ui.end;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.obvalia.daltenix.base.ui.BookView;
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity;
import com.obvalia.daltenix.learn.ui.click.DalteNixClickListenerActivity;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.utils.AppUtils;

import app.analytics.ReportManager;
import app.module.daltenix.R;
import app.daltenix.model.DalteNixInfo;

import java.util.List;

public class VGRecommend extends ConstraintLayout {
    private TextView titleView;
    private BookView bookOne;
    private BookView bookTwo;
    private BookView bookThree;
    private BookView bookFour;
    private BookView bookFive;

    private List<DalteNixInfo> recommendBooks;

    public VGRecommend(Context context) {
        super(context);
    }

    public VGRecommend(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VGRecommend(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When openDetail is false the book is started in the listening screen; otherwise its detail
     * screen opens, and in both cases the hosting activity is finished.
     */
    private void onBookClicked(boolean openDetail, int position) {
        if (!openDetail) {
            DalteNixListenerActivity.startProductOfficial(
                    (Activity)getContext(), recommendBooks.get(position).getBookId());
            if (getContext() instanceof Activity) {
                // Lets a hosting listening or click screen run disableCleanup or markPlayed before
                // it is finished.
                closeReaderActivity();
                ((Activity) getContext()).finish();
            }
            ReportManager.reportWithTag(getContext(), "Book_Read", "推荐读书");
        } else {
            DalteNixDetailActivity.open(getContext(), recommendBooks.get(position).getBookId());
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
            ReportManager.reportWithTag(getContext(), "Book_Record", "推荐读书");
        }
    }

    /**
     * Only these two host types are handled; any other context is left untouched.
     */
    private void closeReaderActivity() {
        if (getContext() instanceof DalteNixListenerActivity) {
            ((DalteNixListenerActivity) getContext()).disableCleanup();
        } else if (getContext() instanceof DalteNixClickListenerActivity) {
            ((DalteNixClickListenerActivity) getContext()).markPlayed();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bookOne = findViewById(R.id.bvOne);
        bookTwo = findViewById(R.id.bvTwo);
        bookThree = findViewById(R.id.bvThree);
        bookFour = findViewById(R.id.bvFour);
        bookFive = findViewById(R.id.bvFive);
        titleView = findViewById(R.id.tvRecommendTitle);
    }

    public void bindBooks(boolean openDetail, List<DalteNixInfo> recommendBooks, boolean forReAttempt) {
        // With null or fewer than three books, nothing changes, so earlier covers, listeners and
        // the stored list stay in place.
        if (null == recommendBooks || recommendBooks.size() < 3) {
            return;
        }

        this.recommendBooks = recommendBooks;
        titleView.setText(R.string.recommend_book);
        bookOne.setBookCover(recommendBooks.get(0).getCoverTiny());
        bookTwo.setBookCover(recommendBooks.get(1).getCoverTiny());
        bookThree.setBookCover(recommendBooks.get(2).getCoverTiny());

        // The fourth and fifth covers appear only for exactly five books when not a re-attempt,
        // and the layout width is set to 666dp; with four books only three are shown.
        if (recommendBooks.size() == 5 && !forReAttempt) {
            getLayoutParams().width = AppUtils.dpToPx(666.0f, getContext());
            bookFour.setVisibility(VISIBLE);
            bookFive.setVisibility(VISIBLE);
            bookFour.setBookCover(recommendBooks.get(3).getCoverTiny());
            bookFive.setBookCover(recommendBooks.get(4).getCoverTiny());
        } else {
            bookFour.setVisibility(GONE);
            bookFive.setVisibility(GONE);
        }

        // Each listener's index matches the list position; the fourth and fifth get listeners even
        // when hidden as GONE.
        bookOne.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                // The click is tracked before it is handled.
                AutoClickHelper.trackClick(v);
                onBookClicked(openDetail, 0);
            }
        });

        bookTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                onBookClicked(openDetail, 1);
            }
        });

        bookThree.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                onBookClicked(openDetail, 2);
            }
        });

        bookFour.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                onBookClicked(openDetail, 3);
            }
        });

        bookFive.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                onBookClicked(openDetail, 4);
            }
        });
    }
}
