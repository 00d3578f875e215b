/*
 * Shows the closing page of a picture book, taking all its data from the hosting activity through
 * EndPageHost. onCreateView binds the views, takes the activity as host and fills the page with
 * updateBookInfo and updateSummary, both of which can be called again later to refresh it. Books
 * with text get a cover frame with the user's name, avatar, tiny cover and a score badge; books
 * without text show only a centred flag.
 */
package com.alvevel.reading.product.ui.pages;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.PhBookView;
import com.alvevel.reading.R;
import com.alvevel.reading.profile.achievement.AchievementStudyInfo;
import com.obvalia.utils.AppUtils;

import app.image.ImageService;
import app.media.bitmap.BitmapUtils;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;

public class PhDalteNixEndPageFragment extends Fragment {

    private FrameLayout coverFrame;
    private ImageView iconImage;
    private TextView titleText;
    private TextView summaryText;
    private ImageView avatarImage;
    private PhBookView bookView;
    private View rootView;
    private View coverMask;
    private TextView countBadge;

    /**
     * Must be implemented by the activity hosting this fragment, since onCreateView casts
     * getActivity() to it; hasText picks the layout variant and the other getters supply the data
     * shown.
     */
    public interface EndPageHost {
        boolean hasText();
        ProductInfo getPlayingBook();
        AchievementStudyInfo getStats();
        void onCoverClick();
    }


    private EndPageHost host;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ph_fragment_picture_book_endpage, container, false);

        coverFrame = rootView.findViewById(R.id.coverFrame);
        iconImage = rootView.findViewById(R.id.ivFlag);
        titleText = rootView.findViewById(R.id.tvTitle);
        summaryText = rootView.findViewById(R.id.tvSummary);
        avatarImage = rootView.findViewById(R.id.ivAvatar);
        bookView = rootView.findViewById(R.id.bookView);
        coverMask = rootView.findViewById(R.id.viewCoverWhiteFilter);
        // The lambda reads host only when clicked, so assigning host a few lines later is enough.
        bookView.setOnClickListener(v -> host.onCoverClick());
        countBadge = rootView.findViewById(R.id.tvCount);

        // Must come before updateBookInfo and updateSummary below, which both dereference host; an
        // activity not implementing EndPageHost fails here with a ClassCastException.
        host = (EndPageHost) getActivity();
        updateBookInfo();
        updateSummary();
        return rootView;
    }


    /**
     * Does nothing until onCreateView has inflated rootView, so a call before the view exists is
     * ignored.
     */
    public void updateBookInfo() {
        if (rootView == null) {
            return;
        }

        Context context = rootView.getContext();
        EndPageHost host = this.host;
        // The value goes to the book view's width: 143 dp converted to pixels for the current
        // density.
        int height = AppUtils.dpToPx(143, context);
        bookView.setWidth(height);

        if (!host.hasText()) {
            coverFrame.setVisibility(View.GONE);
            Drawable iconDrawable = BitmapUtils.getDrawableSafely(context, R.drawable.ph_bg_daltenix_end_flag_0);
            iconImage.setImageDrawable(iconDrawable);
            iconImage.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            coverFrame.setVisibility(View.VISIBLE);
            Drawable iconDrawable = BitmapUtils.getDrawableSafely(context, R.drawable.ph_bg_daltenix_end_flag_1);
            iconImage.setImageDrawable(iconDrawable);
            iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ProductInfo bookInfo = host.getPlayingBook();
            // Without a playing book or its nested info, title, cover, avatar and badge keep
            // whatever they showed before.
            if (bookInfo != null && bookInfo.getDalteNix() != null) {
                DalteNixInfo book = bookInfo.getDalteNix();
                titleText.setText(bookInfo.getUser().name());
                bookView.setBookCover(book.getCoverTiny());
                ImageService mediaManager = AppGlobals.getMediaManager();
                int mateColor = context.getResources().getColor(R.color.ph_white);
                int borderWidth = AppUtils.dpToPx(2, context);
                mediaManager.displayCircleWithBorder(bookInfo.getUser().avatarStr(), avatarImage, 0, mateColor, borderWidth);

                coverMask.setVisibility(View.VISIBLE);
                summaryText.setVisibility(View.VISIBLE);

                // Set up the badge text & icon
                if (bookInfo.getScore() > 0) {
                    countBadge.setText(Integer.toString(bookInfo.getScore()));
                    int iconResId = R.drawable.ph_badge_daltenix_default;
                    // Rank picks the badge: 0 gold, 1 silver, 2 bronze, anything else the default;
                    // score 7 with rank 1 shows "7" on the silver badge.
                    switch (bookInfo.getRank()) {
                        case 0:
                            iconResId = R.drawable.ph_badge_daltenix_gold;
                            break;
                        case 1:
                            iconResId = R.drawable.ph_badge_daltenix_silver;
                            break;
                        case 2:
                            iconResId = R.drawable.ph_badge_daltenix_bronze;
                            break;
                    }
                    countBadge.setBackgroundResource(iconResId);
                    countBadge.setVisibility(View.VISIBLE);
                } else {
                    countBadge.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Has no rootView check, so it must only run once onCreateView has set host and summaryText; a
     * null stats object leaves the summary unchanged.
     */
    public void updateSummary() {
        EndPageHost host = this.host;
        AchievementStudyInfo stats = host.getStats();
        if (stats == null) {
            return;
        }
        String countString = String.valueOf(stats.getBookCount());
        String blurb = "我在乐读小屋" + System.lineSeparator()
                + "听了 " + countString + " 本绘本";
        SpannableStringBuilder styledBlurb = new SpannableStringBuilder(blurb);
        // The fixed text before the count contains no digits, so the first match is the count
        // itself; for a count of 12 the span covers those two characters.
        int startIndex = blurb.indexOf(countString);
        int endIndex = startIndex + countString.length();
        // The count is drawn 1.2 times larger and in warm orange so it stands out from the rest of
        // the blurb.
        styledBlurb.setSpan(new RelativeSizeSpan(1.2f), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        styledBlurb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ph_orange_warm)),
                startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        summaryText.setText(styledBlurb);
    }


}
