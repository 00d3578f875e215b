/*
 * Shows one book page as text in a pager, opens a dictionary dialog for a tapped word, and colors
 * words by score. newInstance packs the page as JSON plus two flags into the arguments, and
 * onCreate parses them back. onCreateView inflates a portrait or landscape layout, binds the
 * views, installs the touch handler and schedules onPageVisible after 200 ms. onPageVisible fills
 * or hides the text, then highlightWords colors it from the host's RecordScore while audio plays.
 * bindPage hands the current page's text and word scores to a shared TextHighlighter and clears it
 * for any other page; the parent fragment is cast to PageHost throughout.
 */
package com.obvalia.daltenix.learn.ui.click;


import app.ids.ResourceIds;
import de.greenrobot.event.EventBus;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvalia.daltenix.learn.ui.common.DictionaryQueryResultDlg;
import com.obvalia.daltenix.learn.ui.common.ReadingStaticTextView;
import com.obvalia.daltenix.learn.ui.common.TextHighlighter;
import com.obvalia.daltenix.learn.ui.common.model.DialogEvent;
import com.obvalia.daltenix.learn.ui.common.model.PageItem;
import com.obvalia.utils.CharUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;

import app.ids.ColorRes2;
import app.ids.LayoutRes2;

import app.media.ScreenUtils2;

import app.daltenix.model.RecordScore;
import app.daltenix.model.WordScore2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DalteNixClickPageFragment
  extends DalteNixBasePageFragment
{
  /**
   * When false, the text view is hidden and neither highlighting path runs.
   */
  private boolean bookHasText;
  /**
   * Parsed from the "page" argument in onCreate, then read by the text, highlighting and binding
   * code.
   */
  private PageItem page;
  @BindView(ResourceIds.tvText)
  ReadingStaticTextView tvText;
  /**
   * Returned by ButterKnife.bind in onCreateView; unbinding sets the bound views back to null,
   * which the later null checks on tvText rely on.
   */
  private Unbinder unbinder;
  @BindView(ResourceIds.vgText)
  View vgText;
  
  // Expands from the given offset to the surrounding run of word characters.
  private CharSequence getWordAround(CharSequence text, int offset)
  {
    // A value of -1 marks an edge not found yet; each pass widens both sides by one character
    // until each side meets a non-word character or a text bound.
    int start = -1;
    int end = -1;
    int step = 1;
    for (;;)
    {
      if (start < 0)
      {
        int left = offset - step;
        if ((left < 0) || (!CharUtils.isWordChar(text.charAt(left)))) {
          // start is the first word character: in "a cat" with offset 3, the left scan hits the
          // space at index 1, so start is 2.
          start = left + 1;
        }
      }
      if (end < 0)
      {
        int right = offset + step;
        if ((right == text.length()) || (!CharUtils.isWordChar(text.charAt(right)))) {
          // end is exclusive, so reaching text.length() keeps the last character; "a cat" from
          // offset 3 ends at 5 and returns "cat".
          end = right;
        }
      }
      // Assumes offset is a word character inside the text, which the touch handler checks before
      // calling.
      if ((start >= 0) && (end >= 0)) {
        return text.subSequence(start, end);
      }
      step++;
    }
  }
  
  public static DalteNixClickPageFragment newInstance(PageItem pageItem, int level, boolean bookHasText)
  {
    DalteNixClickPageFragment fragment = new DalteNixClickPageFragment();
    Bundle arguments = new Bundle();
    // The page travels as JSON text in the arguments, which Android keeps when it re-creates the
    // fragment, so onCreate can always rebuild it.
    arguments.putString("page", pageItem.toJson().toString());
    arguments.putInt("level", level);
    arguments.putBoolean("bookHasText", bookHasText);
    fragment.setArguments(arguments);
    return fragment;
  }
  
  private void setupTextTouch()
  {
    // A tap (not a drag of more than 5px) on a word opens the dictionary dialog for it.
    this.tvText.setOnTouchListener(new View.OnTouchListener()
    {
      // moved and the down point are reset on each DOWN; the last point is updated only by MOVE
      // events.
      private boolean moved = false;
      private float downX = 0.0F;
      private float downY = 0.0F;
      private float lastX = 0.0F;
      private float lastY = 0.0F;
      
      public boolean onTouch(View view, MotionEvent event)
      {
        // Returning true here makes the view deliver the later MOVE and UP events.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          this.moved = false;
          this.downX = event.getX();
          this.downY = event.getY();
          return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
          float dx = this.lastX - this.downX;
          float dy = this.lastY - this.downY;
          // A 3px by 4px move gives 9 + 16 = 25, not above 25, so it still counts as a tap;
          // squared lengths avoid a square root.
          if ((this.moved) && (dx * dx + dy * dy > 25.0F)) {
            return false;
          }
          // Offset of the character under the finger; negative or past-the-end offsets, empty text
          // and non-word characters end the gesture with no dialog.
          int i = tvText.getOffsetAt(event.getX(), event.getY());
          if ((i < 0) || (TextUtils.isEmpty(tvText.getText())) || (i >= tvText.getText().length())) {
            return false;
          }
          if (!CharUtils.isWordChar(tvText.getText().charAt(i))) {
            return false;
          }
          // The show event goes out before the dialog opens, and the dismiss event is posted
          // whenever the dialog reports a result, whatever the answer.
          EventBus.getDefault().post(new EventMessage(DialogEvent.KEventShowDictionaryDlg));
          FragmentActivity activity = getActivity();
          String word = getWordAround(tvText.getText(), i).toString();
          DictionaryQueryResultDlg.show(activity, word, new DictionaryQueryResultDlg.ResultListener()
          {
            @Override
            public void onResult(boolean yes)
            {
              EventBus.getDefault().post(new EventMessage(DialogEvent.KEventDismissDictionaryDlg));
            }
          });
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
          // Any move marks the gesture, and the distance test on UP decides whether it was a drag.
          this.moved = true;
          this.lastX = event.getX();
          this.lastY = event.getY();
        }
        return true;
      }
    });
    // Tablets get a fixed text size of 25; other devices keep the view's own size.
    if (ScreenUtils2.isTablet(getContext())) {
      this.tvText.setFixTextSize(25);
    }
  }
  
  /**
   * Returns true only when it replaced the text with a colored copy; otherwise the text view is
   * left unchanged.
   */
  private boolean highlightWords()
  {
    Context context = getContext();
    if ((context != null) && (this.tvText != null))
    {
      // The score is looked up from the parent host by page id.
      DalteNixBasePageFragment.PageHost pageHost = (DalteNixBasePageFragment.PageHost)getParentFragment();
      RecordScore recordScore = pageHost.getPageInfo(this.page.getPageId());
      String pageText = this.page.getText();
      // Coloring needs a score, page text and the host reporting audio as playing.
      if ((recordScore != null) && (this.bookHasText) && (pageText != null) && (pageText.length() != 0) && (pageHost.isAudioPlaying()))
      {
        List<WordScore2> wordScores = recordScore.getWordScores();
        if ((wordScores != null) && (wordScores.size() != 0))
        {
          SpannableString spannable = new SpannableString(pageText);
          int textLength = pageText.length();
          // The lower-case copy is used only for searching; spans go on the original text at the
          // same offsets.
          String lowerText = pageText.toLowerCase();
          int searchFrom = 0;
          // Each word is searched from the cursor searchFrom, so a repeated word matches its next
          // occurrence in reading order. The loop stops once searchFrom reaches the text length.
          for (int j = 0; (j < wordScores.size()) && (searchFrom < textLength); j++)
          {
            WordScore2 wordScore = wordScores.get(j);
            String word = wordScore.getWord();
            if ((word == null) || (word.length() == 0)) {
              continue;
            }
            // Matching ignores case. A word not found from searchFrom is skipped and the cursor stays
            // where it is.
            int wordStart = lowerText.indexOf(word.toLowerCase(), searchFrom);
            if (wordStart < 0) {
              continue;
            }
            int rank = wordScore.getRank();
            int wordEnd = word.length() + wordStart;
            // Rank below 1 is red and rank above 2 is green; ranks 1 and 2 get no span but still
            // move the cursor.
            if (rank < 1)
            {
              int color = context.getResources().getColor(ColorRes2.red_text);
              spannable.setSpan(new ForegroundColorSpan(color), wordStart, wordEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else if (rank > 2)
            {
              int color = context.getResources().getColor(ColorRes2.green_text);
              spannable.setSpan(new ForegroundColorSpan(color), wordStart, wordEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // For "the cat and the dog" with words "the", "the", the second search starts at 3 and
            // finds the later "the" at 12.
            searchFrom = wordEnd;
          }
          this.tvText.setText(spannable);
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Only the current page drives the highlighter, and any other page clears it. Nothing starts
   * when the context, view or host is gone, or when the page has no score or text.
   */
  @Override
  public void bindPage(TextHighlighter highlighter, boolean isCurrentPage)
  {
    if (isCurrentPage)
    {
      if ((getContext() == null) || (this.tvText == null)) {
        return;
      }
      PageHost pageHost = (PageHost)getParentFragment();
      if (pageHost == null) {
        return;
      }
      RecordScore recordScore = pageHost.getPageInfoById(this.page.getPageId());
      String pageText = this.page.getText();
      if ((recordScore != null) && (this.bookHasText) && (!TextUtils.isEmpty(pageText)))
      {
        List<WordScore2> wordScores = recordScore.getWordScores();
        highlighter.start(this.tvText, pageText, wordScores);
      }
    }
    else
    {
      highlighter.clear();
    }
  }
  
  public void onCreate(@Nullable Bundle bundle)
  {
    super.onCreate(bundle);
    bundle = getArguments();
    // Arguments come from newInstance.
    this.bookHasText = bundle.getBoolean("bookHasText", false);
    bundle.getInt("level", -1);
    String pageJson = bundle.getString("page");
    this.page = new PageItem();
    try
    {
      this.page.parseFrom(new JSONObject(pageJson));
      return;
    }
    catch (JSONException e)
    {
      // Malformed page JSON stops the fragment with a RuntimeException instead of showing an empty
      // page.
      throw new RuntimeException(e);
    }
  }
  
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    View view;
    // Both layouts must contain tvText and vgText, because the generated binding requires them.
    if (ScreenUtils2.isPortrait(getActivity())) {
      view = inflater.inflate(LayoutRes2.fragment_read_click_daltenix_page, container, false);
    } else {
      view = inflater.inflate(LayoutRes2.fragment_read_daltenix_land_page, container, false);
    }
    this.unbinder = ButterKnife.bind(this, view);
    Logger.log("cccc:DalteNixClickPageFragment:onCreateView");
    setupTextTouch();
    // By the time this runs the views may already be unbound; onPageVisible checks tvText for that
    // case.
    view.postDelayed(new Runnable()
    {
      public void run()
      {
        onPageVisible();
      }
    }, 200L);
    return view;
  }
  
  public void onDestroyView()
  {
    super.onDestroyView();
    // unbinder is null when onCreateView never ran.
    if (this.unbinder != null) {
      this.unbinder.unbind();
    }
  }
  
  /**
   * Without a parent host or bound text view this does nothing. Otherwise it resets or hides the
   * text, then lets highlightWords swap in a colored copy.
   */
  @Override
  public void onPageVisible()
  {
    DalteNixBasePageFragment.PageHost pageHost = (DalteNixBasePageFragment.PageHost)getParentFragment();
    if (pageHost != null)
    {
      if (this.tvText == null) {
        return;
      }
      if (!this.bookHasText)
      {
        this.tvText.setVisibility(View.GONE);
      }
      else
      {
        // Setting the plain page text first drops any spans left from an earlier highlight.
        this.tvText.setText(this.page.getText());
        this.tvText.setVisibility(View.VISIBLE);
      }
      highlightWords();
    }
  }
}
