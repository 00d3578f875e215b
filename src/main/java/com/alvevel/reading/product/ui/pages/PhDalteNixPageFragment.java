/*
 * Shows one book page: its picture, its text when the book has text, and colour marks on words
 * from the host's per-word scores. The page travels as JSON in the fragment arguments and is
 * parsed back in onCreate; onCreateView binds the views, installs a tap handler that opens a
 * dictionary lookup for the tapped word, and calls refreshContent, which loads the picture and
 * applies highlightWords. The activity must implement PageHost, which supplies the scored sentence
 * per page id and whether scores are ready.
 */
package com.alvevel.reading.product.ui.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.reading.R;
import com.obvalia.daltenix.learn.ui.common.DictionaryQueryResultDlg;
import com.obvalia.daltenix.learn.ui.common.model.PageItem;
import com.obvalia.utils.AppUtils;
import com.obvalia.utils.CharUtils;
import com.obvalia.utils.ImageUtils;
import com.obvalia.utils.toast.ToastUtil;

import app.image.ImageService;
import app.daltenix.model.RecordScore;
import app.daltenix.model.WordScore2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhDalteNixPageFragment extends Fragment {
    public interface PageHost {
        boolean isReady();

        RecordScore getSentence(long index);
    }


    private static final String PAGE_JSON = "page";

    private PageItem page;
    private ImageView pictureView;
    private TextView textView;
    private ViewGroup pictureContainer;
    private boolean bookHasText;

    /**
     * Returns false and leaves the text untouched when the context or view is gone, the book has
     * no text, the page text is empty, the host is not ready, or there are no word scores; true
     * once the coloured text is set.
     */
    private boolean highlightWords() {
        Context context = getContext();
        if (context == null || textView == null) {
            return false;
        }

        PageHost pageHost = (PageHost) getActivity();
        RecordScore sentence = pageHost.getSentence(page.getPageId());

        if (sentence == null || !bookHasText) {
            return false;
        }

        String text = page.getText();
        if (text == null || text.length() == 0 || !pageHost.isReady()) {
            return false;
        }

        List<WordScore2> words = sentence.getWordScores();
        if (words == null || words.size() == 0) {
            return false;
        }


        SpannableString span = new SpannableString(text);
        int textLength = text.length();
        String lowerCaseText = text.toLowerCase();
        int searchIndex = 0;
        // Words are matched in order, case-insensitively, each search starting after the previous
        // match, so repeated words land on successive occurrences; a word not found is skipped
        // without moving the search point. For "The cat and the dog" with scores for "the", "cat",
        // "the", the matches start at 0, 4 and 12.
        for (int i = 0; i < words.size() && searchIndex < textLength; ++i) {
            WordScore2 word = words.get(i);
            String part = word.getContent();
            if (part == null || part.length() == 0) {
                continue;
            }

            int index = lowerCaseText.indexOf(part.toLowerCase(), searchIndex);
            if (index >= 0) {
                int rank = word.getRank();
                int endIndex = index + part.length();
                // Rank below 1 is coloured green, above 2 strong orange, and ranks 1 and 2 keep
                // the default colour.
                if (rank < 1) {
                    int highlight = context.getResources().getColor(R.color.ph_green_alert);
                    span.setSpan(new ForegroundColorSpan(highlight), index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (rank > 2) {
                    int highlight = context.getResources().getColor(R.color.ph_orange_strong);
                    span.setSpan(new ForegroundColorSpan(highlight), index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                searchIndex = endIndex;
            }
        }

        textView.setText(span);
        return true;
    }

    /**
     * Failure or a null bitmap only shows a toast. On success the resize is posted to the
     * container so it runs on the UI thread after layout, when the container has a size to fit the
     * picture into.
     */
    private void loadPicture(String url) {
        Context context = getContext();
        AppGlobals.getMediaManager().preload(url, new ImageService.LoadCallback() {
            @Override
            public void onComplete(boolean success, Bitmap bitmap, String normalizedUrl) {
                if (!success || bitmap == null) {
                    ToastUtil.show(R.string.daltenix_error_img_load);
                    return;
                }

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached while the image loaded; then nothing
                        // is touched.
                        if (getActivity() == null) {
                            return;
                        }
                        final int padding = AppUtils.dpToPx(2, context);
                        // The box is the container minus 2 dp padding on each side; at 2 px per dp
                        // a 300 by 200 px container gives 292 by 192 px. A zero or negative size
                        // means no layout yet, and nothing is shown.
                        int width = pictureContainer.getWidth() - padding * 2;
                        int height = pictureContainer.getHeight() - padding * 2;
                        final int iconRadius = AppUtils.dpToPx(10, context);

                        if (width <= 0 || height <= 0) {
                            return;
                        }
                        Bitmap iconBitmap = ImageUtils.createRoundedBitmap(bitmap, width, height, iconRadius, ImageView.ScaleType.CENTER_INSIDE);
                        if (iconBitmap != null) {
                            // The container is resized to the scaled bitmap plus the same padding,
                            // so its frame hugs the picture.
                            ViewGroup.LayoutParams params = pictureContainer.getLayoutParams();
                            params.width = iconBitmap.getWidth() + padding * 2;
                            params.height = iconBitmap.getHeight() + padding * 2;
                            pictureContainer.setLayoutParams(params);
                        }
                        pictureView.setImageBitmap(iconBitmap);
                        pictureContainer.setVisibility(View.VISIBLE);
                    }
                };
                pictureContainer.post(runnable);
            }
        });
    }

    /**
     * Expects index to be on a word character, which the tap handler checks first. Both ends move
     * outward one step per loop: for "big cat" and index 5, start stops at 4 after meeting the
     * space at 3, and end stops at 7, the text length, giving "cat".
     */
    private CharSequence wordAt(CharSequence text, int index) {
        int start = -1;
        int end = -1;

        // Both ends are always found, at the latest at the bounds of the text.
        for (int i = 1; ; ++i) {
            if (start < 0) {
                int s = index - i;
                if (s < 0 || !CharUtils.isWordChar(text.charAt(s))) {
                    start = s + 1;
                }
            }
            if (end < 0) {
                int e = index + i;
                if (e == text.length() || !CharUtils.isWordChar(text.charAt(e))) {
                    end = e;
                }
            }
            if (start >= 0 && end >= 0) {
                break;
            }
        }

        return text.subSequence(start, end);
    }

    /**
     * The page goes into the arguments as JSON so the framework can rebuild the fragment from them
     * alone.
     */
    public static PhDalteNixPageFragment newInstance(PageItem page, boolean hasText) {
        PhDalteNixPageFragment fragment = new PhDalteNixPageFragment();
        Bundle args = new Bundle();
        args.putString(PAGE_JSON, page.toJson().toString());
        args.putBoolean("bookHasText", hasText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Expects the arguments set by newInstance.
        bookHasText = args.getBoolean("bookHasText", false);
        String pageJson = args.getString(PAGE_JSON);
        page = new PageItem();
        try {
            page.parseFrom(new JSONObject(pageJson));
        } catch (JSONException e) {
            // Malformed page JSON is rethrown unchecked, so creating the fragment fails outright.
            throw new RuntimeException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ph_fragment_picture_book_page, container, false);
        pictureView = view.findViewById(R.id.picture);
        textView = view.findViewById(R.id.text);
        pictureContainer = view.findViewById(R.id.picturePanel);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Down and move events return false so the scrolling movement method still sees them; only
        // a short tap reaches the lookup below.
        textView.setOnTouchListener(new View.OnTouchListener() {
            private boolean moved  = false;
            private float downX = 0.0f;
            private float downY = 0.0f;
            private float moveX = 0.0f;
            private float moveY = 0.0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    moved = false;
                    downX = event.getX();
                    downY = event.getY();
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float dx = moveX - downX;
                    float dy = moveY - downY;
                    // Only a drag of more than 5 px skips the lookup; a move of 3 by 4 px gives
                    // exactly 25 and still counts as a tap.
                    if (moved && dx * dx + dy * dy > 25) {
                        // Movement occured. Don't look up the word.
                        return false;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    moved = true;
                    moveX = event.getX();
                    moveY = event.getY();
                    return false;
                } else {
                    // Other actions, such as cancel, are consumed and never look anything up.
                    return true;
                }

                // Offset of the character under the tap in the current text, which may already
                // carry highlight spans.
                int offset = textView.getOffsetForPosition(event.getX(), event.getY());
                if (offset < 0 || TextUtils.isEmpty(textView.getText())) {
                    return false;
                } else if (offset >= textView.getText().length()) {
                    // Touch is past the end of the text.
                    return false;
                } else if (!CharUtils.isWordChar(textView.getText().charAt(offset))) {
                    // Only taps on a word character look up a word.
                    return false;
                }
                // The dialog's result is ignored; returning true consumes the tap.
                DictionaryQueryResultDlg.show(PhDalteNixPageFragment.this.getActivity(),
                        wordAt(textView.getText(), offset).toString(),
                        new DictionaryQueryResultDlg.ResultListener() {
                            @Override
                            public void onResult(boolean success) {
                            }
                        });
                return true;
            }
        });

        refreshContent();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing before the view exists or while the fragment is not attached to an activity.
     * Each run reloads the picture and redoes the highlight from the host's current scores.
     */
    public void refreshContent() {
        PageHost pageHost = (PageHost) getActivity();
        if (pageHost == null || textView == null) {
            return;
        }
        if (!bookHasText) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(page.getText());
        }
        loadPicture(page.getPictureUrl());
        highlightWords();
    }
}
