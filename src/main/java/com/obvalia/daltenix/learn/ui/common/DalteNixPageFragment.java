/*
 * Shows one page of a book: a picture loaded once the layout has a size and, when the book has
 * text, the page text with tappable words and colors by score. The page travels as JSON in the
 * fragment arguments and is rebuilt in onCreate. onCreateView binds the views and registers a
 * pre-draw listener that loads the image once the container has a width. When the image has been
 * sized and shown, onPageVisible runs again to reapply the text and highlights. Tapping a word
 * opens a dictionary dialog and posts show and dismiss events on the default EventBus. The parent
 * fragment is cast to PageHost, which supplies the word scores.
 */
package com.obvalia.daltenix.learn.ui.common;


import de.greenrobot.event.EventBus;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.daltenix.learn.ui.click.DalteNixBasePageFragment;
import com.obvalia.daltenix.learn.ui.common.model.DialogEvent;
import com.obvalia.daltenix.learn.ui.common.model.PageItem;
import com.obvalia.utils.CharUtils;
import com.obvalia.utils.EventMessage;

import app.ids.ColorRes2;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.daltenix.model.RecordScore;
import app.daltenix.model.WordScore2;
import app.image.ImageService;
import app.media.ContextUtils;
import app.media.ScreenUtils2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DalteNixPageFragment extends DalteNixBasePageFragment {
    /**
     * Rebuilt from the "page" argument in onCreate and read by every later method.
     */
    private PageItem pageData;
    @BindView(ResourceIds.tvText)
    ReadingStaticTextView tvText;
    @BindView(ResourceIds.imvPage)
    ImageView imvPage;
    @BindView(ResourceIds.vg_container)
    ViewGroup vgImageContainer;
    @BindView(ResourceIds.vgText)
    View vgText;

    /**
     * Taken from the arguments; when false the text view is hidden, and neither highlightKeywords
     * nor bindPage does anything.
     */
    private boolean bookHasText;

    private Unbinder unbinder;
    /**
     * Non-null while a guide is shown; it stops showInterpretGuide from adding a second one.
     */
    private InterpretGuideView interpretGuideView;

    /**
     * Packs the page as a JSON string, plus the level, text flag and position, into the arguments,
     * so a fragment the system recreates can rebuild the same state from its Bundle.
     */
    public static DalteNixPageFragment newInstance(PageItem pageItem,
                                                      int level, boolean bookHasText,
                                                      int position) {
        DalteNixPageFragment fragment = new DalteNixPageFragment();
        Bundle args = new Bundle();
        args.putString("page", pageItem.toJson().toString());
        args.putInt("level", level);
        args.putBoolean("bookHasText", bookHasText);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs before unbind, because unbind sets vgImageContainer to null, after which this call
        // would throw.
        vgImageContainer.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        if (null != unbinder) {
            unbinder.unbind();
        }
    }

    /**
     * Fires before every draw of the container's tree. loadPageImage returns at once until the
     * container has a width and after the image is visible. Returning true lets the draw go ahead.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            loadPageImage(pageData.getPictureUrl());
            return true;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        bookHasText = args.getBoolean("bookHasText", false);
        args.getInt("level", -1);
        String page = args.getString("page");
        pageData = new PageItem();
        // Malformed page JSON is rethrown unchecked, so the fragment fails in onCreate instead of
        // showing an empty page.
        try {
            JSONObject o = new JSONObject(page);
            pageData.parseFrom(o);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // position is inherited from the base class, not declared here.
        position = getArguments().getInt("position");

        // Portrait and landscape use different layouts, and the cast needs the root of both to be
        // a FlipperLayout.
        FlipperLayout view = (FlipperLayout) inflater.inflate(ScreenUtils2.isPortrait(getActivity()) ?
                LayoutRes2.fragment_read_daltenix_page : LayoutRes2.fragment_read_daltenix_land_page, container, false);
        if (ScreenUtils2.isPortrait(getActivity())) {
            // Portrait only: 20dp, converted to pixels, is passed to the layout as extra left and
            // right padding.
            view.setAddLeftPadding(ScreenUtils2.dpToPx(20, container.getContext()));
            view.setAddRightPaddinng(ScreenUtils2.dpToPx(20, container.getContext()));
        }
        // Fills the @BindView fields through DalteNixPageFragment_ViewBinding; every later use of
        // the views depends on this.
        unbinder = ButterKnife.bind(this, view);
        imvPage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Kept invisible until loadPageImage has sized the image to the container; loadPageImage
        // also reads this visibility to tell whether loading is finished.
        imvPage.setVisibility(View.INVISIBLE);
        setupTextTouch();
        vgImageContainer.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        // Applies the text right away; the image arrives later through the pre-draw listener.
        onPageVisible();
        return view;
    }

    private void setupTextTouch() {
        // A short tap on a word character looks up the whole word. On ACTION_UP, drags and taps
        // off a word return false.
        tvText.setOnTouchListener(new View.OnTouchListener() {
            private boolean moved = false;

            private float downX = 0;
            private float downY = 0;

            private float currentX = 0;
            private float currentY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    moved = false;
                    downX = event.getX();
                    downY = event.getY();
                    // Claiming DOWN is what makes the view receive the MOVE and UP events that
                    // follow.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // currentX and currentY change only on MOVE, so dx and dy mean something only
                    // when moved is true, which the test below requires. A squared distance over
                    // 25 means a move of more than 5 pixels. A move of 3 and 4 gives exactly 25
                    // and still counts as a tap.
                    float dx = currentX - downX;
                    float dy = currentY - downY;

                    // a real drag is not treated as a tap on a word
                    if (moved && dx * dx + dy * dy > 25) {
                        return false;
                    }

                    // getOffsetAt gives -1 before the text has a layout, and can give the text
                    // length for a point past the end, so both are rejected next.
                    int offset = tvText.getOffsetAt(event.getX(), event.getY());

                    if (offset < 0 || TextUtils.isEmpty(tvText.getText()) ||
                            offset >= tvText.getText().length()) {
                        return false;
                    }

                    char targetChar = tvText.getText().charAt(offset);
                    if (!CharUtils.isWordChar(targetChar)) {
                        return false;
                    }
                    // Posted before the dialog opens; the matching dismiss event is posted from
                    // the dialog's result callback.
                    EventBus.getDefault().post(new EventMessage(DialogEvent.KEventShowDictionaryDlg));
                    DictionaryQueryResultDlg.show(getActivity(),
                            findWordAround(tvText.getText(), offset).toString(), new DictionaryQueryResultDlg.ResultListener() {
                                @Override
                                public void onResult(boolean autoDismiss) {
                                    EventBus.getDefault().post(new EventMessage(DialogEvent.KEventDismissDictionaryDlg));

                                }
                            });
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    moved = true;
                    currentX = event.getX();
                    currentY = event.getY();
                }

                return true;
            }
        });

        // On tablets the text view switches to fixed-size mode at 25dp, which also centers the
        // text vertically.
        if (ScreenUtils2.isTablet(getContext())) {
            tvText.setFixTextSize(25);
        }
    }

    // Expands from the given offset in both directions to the bounds of the surrounding word.
    private CharSequence findWordAround(CharSequence text, int start) {
        // Steps i outward on both sides until each side reaches a character that fails
        // CharUtils.isWordChar, or an end of the text. left is the first index of the word and
        // right is exclusive. For "the cat sat" with start 5 (the 'a'), i=2 finds spaces at 3 and
        // 7, giving left 4, right 7 and "cat".
        int i = 1;
        int left = -1;
        int right = -1;
        while (true) {
            if (left < 0) {
                int index = start - i;
                if (index < 0 || !CharUtils.isWordChar(text.charAt(index))) {
                    left = start - i + 1;
                }
            }

            if (right < 0) {
                int index = start + i;
                if (index == text.length() || !CharUtils.isWordChar(text.charAt(index))) {
                    right = start + i;
                }
            }

            if (left >= 0 && right >= 0) {
                break;
            }
            ++i;
        }
        return text.subSequence(left, right);
    }

    @Override
    public void onPageVisible() {
        // Does nothing without a parent fragment; otherwise the parent is cast to PageHost.
        PageHost pageHost = (PageHost) getParentFragment();
        if (pageHost == null) return;

        if (tvText != null) {
            if (!bookHasText) {
                tvText.setVisibility(View.GONE);
            } else {
                tvText.setText(pageData.getText());
                tvText.setVisibility(View.VISIBLE);
            }
            // Runs on every call. When scores are available, the highlighted text replaces the
            // plain text set just above.
            highlightKeywords();
        }
    }

    // Colors words of the page text by their score: red for low, green for high.
    private boolean highlightKeywords() {
        Context context = getContext();
        if (null == context || null == tvText) return false;
        PageHost pageHost = (PageHost) DalteNixPageFragment.this.getParentFragment();
        RecordScore recordScore = pageHost.getPageInfo(pageData.getPageId());
        String text = pageData.getText();
        // Also skipped when the host reports the page ready; the plain text set by onPageVisible
        // then stays.
        if (null == recordScore || !bookHasText || null == text || text.length() == 0
                || pageHost.isPageReady()) {
            return false;
        }
        List<WordScore2> wordScoreList = recordScore.getWordScores();
        if (null == wordScoreList || wordScoreList.size() == 0) {
            return false;
        }
        SpannableString spannableString = new SpannableString(text);
        int textLen = text.length();
        String lowerCaseText = text.toLowerCase();
        int start = 0;
        int i = 0;
        // Scores are matched in list order. Each search starts where the previous match ended, so
        // a word that only occurs earlier than the previous match is skipped. Matching ignores
        // case because both sides are lowercased. For "A cat and a cat" with scores cat 0 then cat
        // 3, the first search finds 2..5 and colors it red. The second search starts at 5 and
        // finds 12..15, colored green.
        while (i < wordScoreList.size() && start < textLen) {
            WordScore2 wordScore = wordScoreList.get(i);
            String word = wordScore.getContent();
            if (null == word || word.length() == 0) {
                i++;
                continue;
            }
            int index = lowerCaseText.indexOf(word.toLowerCase(), start);
            if (index < 0) {
                i++;
                continue;
            }
            int score = wordScore.getRank();
            int stop = index + word.length();
            // Ranks 1 and 2 get no color, but start still moves past the word.
            if (score < 1) {
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(ColorRes2.red_text))
                        , index,
                        stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (score > 2) {
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(ColorRes2.green_text))
                        , index,
                        stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = stop;
            i++;
        }
        tvText.setText(spannableString);
        return true;
    }

    private void loadPageImage(final String url) {
        // Returns early until the container is laid out, and once the image is visible, so later
        // pre-draw calls have no effect after the image is shown.
        if (null == vgImageContainer || vgImageContainer.getWidth() <= 0 ||
                null == imvPage || imvPage.getVisibility() == View.VISIBLE) {
            return;
        }
        // 12dp corner radius, in pixels.
        final int radiusPx = ScreenUtils2.dpToPx(12f, getContext());
        AppInstanceHolder.getInstance().getImageService().displayRounded(url, imvPage,
                radiusPx, new ImageService.LoadCallback() {
                    @Override
                    public void onComplete(boolean success, Bitmap bitmap, String localPath) {
                        // Ignores failed loads and callbacks that arrive after the views were
                        // unbound.
                        if (!success || null == bitmap || null == vgImageContainer) return;

                        // The image's longer side is set to the container's shorter side, keeping
                        // the aspect ratio. For an 800x600 container, size is 600. A 400x200
                        // bitmap is wider than tall, so it gets width 600 and height 300.
                        int size = Math.min(vgImageContainer.getHeight(), vgImageContainer.getWidth());

                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();

                        // Built from the current params and then given the computed size and
                        // center gravity.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imvPage.getLayoutParams());

                        if (1.0f * size / h > 1.0f * size / w) {
                            params.width = size;
                            params.height = (int) (size * (h * 1.0f / w));
                        } else {
                            params.height = size;
                            params.width = (int) (size * (w * 1.0f / h));
                        }
                        params.gravity = Gravity.CENTER;

                        imvPage.setLayoutParams(params);
                        // Posted to the view's queue, so it runs after the layout request from
                        // setLayoutParams; onPageVisible then reapplies the text and highlighting.
                        imvPage.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the view may be unbound before the posted
                                // task runs.
                                if (null != imvPage) {
                                    imvPage.setVisibility(View.VISIBLE);
                                }
                                onPageVisible();
                            }
                        });
                    }
                });
    }

    /**
     * For the current page, hands the text view, page text and word scores to the highlighter; any
     * other page clears it. Unlike highlightKeywords, the scores come from getPageInfoById and
     * isPageReady is not checked.
     */
    @Override
    public void bindPage(TextHighlighter highlighter, boolean isCurrentPage) {
        if (isCurrentPage) {
            if (null == getContext() || null == tvText || null == getParentFragment()) return;
            PageHost pageHost = (PageHost) DalteNixPageFragment.this.getParentFragment();
            RecordScore recordScore = pageHost.getPageInfoById(pageData.getPageId());
            String text = pageData.getText();
            if (null == recordScore || !bookHasText || TextUtils.isEmpty(text)) {
                return;
            }
            List<WordScore2> wordScoreList = recordScore.getWordScores();
            highlighter.start(tvText, text, wordScoreList);
        } else {
            highlighter.clear();
        }
    }

    public void showInterpretGuide() {
        // Shows at most one guide at a time, and nothing once the activity is finishing or the
        // view is gone.
        if (ContextUtils.isActivityFinishing(getActivity()) ||
                null == tvText || null == getView() ||
                null != interpretGuideView) {
            return;
        }
        interpretGuideView = new InterpretGuideView(getActivity());
        ViewGroup parent = (ViewGroup) getView();
        // Width 0 lets the constraints set the width: the guide spans from the right of
        // space_interpret to the right of vgText. It is 225dp tall, with its bottom on the bottom
        // of space_interpret.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0,
                ScreenUtils2.dpToPx(225, getActivity()));
        layoutParams.bottomToBottom = layoutParams.leftToRight = ResourceIds.space_interpret;
        layoutParams.rightToRight = ResourceIds.vgText;
        interpretGuideView.show(getActivity(), parent, layoutParams);
    }

    public void hideInterpretGuide() {
        if (null != interpretGuideView) {
            interpretGuideView.hide();
            // Cleared so a later showInterpretGuide can show a new guide.
            interpretGuideView = null;
        }
    }
}
