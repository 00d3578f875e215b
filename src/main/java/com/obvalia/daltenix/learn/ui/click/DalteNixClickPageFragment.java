package com.obvalia.daltenix.learn.ui.click;


import app.ids.ResourceIds;
import de.greenrobot.event.EventBus;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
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
  private boolean bookHasText;
  private PageItem page;
  @BindView(ResourceIds.tvText)
  ReadingStaticTextView tvText;
  private Unbinder unbinder;
  @BindView(ResourceIds.vgText)
  View vgText;
  
  // Expands from the given offset to the surrounding run of word characters.
  private CharSequence getWordAround(CharSequence paramCharSequence, int paramInt)
  {
    int start = -1;
    int end = -1;
    int step = 1;
    // Widens by one character per step on each side until both edges are found. The left edge
    // stops at index 0 and the right edge at length, so the loop always ends. The offset must be
    // below length, because only length itself is tested on the right.
    for (;;)
    {
      if (start < 0)
      {
        int left = paramInt - step;
        if ((left < 0) || (!CharUtils.isWordChar(paramCharSequence.charAt(left)))) {
          // start is the first word character of the run.
          start = left + 1;
        }
      }
      if (end < 0)
      {
        int right = paramInt + step;
        // end is exclusive, as subSequence expects.
        if ((right == paramCharSequence.length()) || (!CharUtils.isWordChar(paramCharSequence.charAt(right)))) {
          end = right;
        }
      }
      // With "a cat." and offset 3, if letters are word characters and space and period are not,
      // start becomes 2 and end becomes 5, giving "cat".
      if ((start >= 0) && (end >= 0)) {
        return paramCharSequence.subSequence(start, end);
      }
      step++;
    }
  }
  
  /**
   * The page is stored in the arguments as a JSON string, so onCreate can rebuild it whenever the
   * fragment is recreated.
   */
  public static DalteNixClickPageFragment newInstance(PageItem paramPageItem, int paramInt, boolean paramBoolean)
  {
    DalteNixClickPageFragment localDalteNixClickPageFragment = new DalteNixClickPageFragment();
    Bundle localBundle = new Bundle();
    localBundle.putString("page", paramPageItem.toJson().toString());
    localBundle.putInt("level", paramInt);
    localBundle.putBoolean("bookHasText", paramBoolean);
    localDalteNixClickPageFragment.setArguments(localBundle);
    return localDalteNixClickPageFragment;
  }
  
  private void setupTextTouch()
  {
    // A tap (not a drag of more than 5px) on a word opens the dictionary dialog for it.
    this.tvText.setOnTouchListener(new View.OnTouchListener()
    {
      private boolean moved = false;
      private float downX = 0.0F;
      private float downY = 0.0F;
      private float lastX = 0.0F;
      private float lastY = 0.0F;
      
      public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
      {
        // Action 0 is ACTION_DOWN. Returning true here makes the view deliver the later MOVE and
        // UP events.
        if (paramAnonymousMotionEvent.getAction() == 0)
        {
          this.moved = false;
          this.downX = paramAnonymousMotionEvent.getX();
          this.downY = paramAnonymousMotionEvent.getY();
          return true;
        }
        if (paramAnonymousMotionEvent.getAction() == 1)
        {
          // The distance is measured to the last MOVE position, not the UP position. 25 is the 5px
          // threshold squared, so a move of 3px right and 4px down still counts as a tap.
          float f1 = this.lastX - this.downX;
          float f2 = this.lastY - this.downY;
          if ((this.moved) && (f1 * f1 + f2 * f2 > 25.0F)) {
            return false;
          }
          // An offset outside the text, or one on a non-word character, ends the gesture without a
          // dialog.
          int i = tvText.getOffsetAt(paramAnonymousMotionEvent.getX(), paramAnonymousMotionEvent.getY());
          if ((i < 0) || (TextUtils.isEmpty(tvText.getText())) || (i >= tvText.getText().length())) {
            return false;
          }
          if (!CharUtils.isWordChar(tvText.getText().charAt(i))) {
            return false;
          }
          // The show event is posted before the dialog opens, and the dismiss listener posts the
          // matching dismiss event.
          EventBus.getDefault().post(new EventMessage(DialogEvent.KEventShowDictionaryDlg));
          FragmentActivity localActivity = getActivity();
          String str = getWordAround(tvText.getText(), i).toString();
          DictionaryQueryResultDlg.show(localActivity, str, new DictionaryQueryResultDlg.ResultListener()
          {
            @Override
            public void onResult(boolean paramAnonymous2Boolean)
            {
              EventBus.getDefault().post(new EventMessage(DialogEvent.KEventDismissDictionaryDlg));
            }
          });
        }
        else if (paramAnonymousMotionEvent.getAction() == 2)
        {
          // Action 2 is ACTION_MOVE. Any move marks the gesture, and the distance test on UP
          // decides whether it was a drag.
          this.moved = true;
          this.lastX = paramAnonymousMotionEvent.getX();
          this.lastY = paramAnonymousMotionEvent.getY();
        }
        return true;
      }
    });
    // Only tablets get the fixed text size of 25.
    if (ScreenUtils2.isTablet(getContext())) {
      this.tvText.setFixTextSize(25);
    }
  }
  
  /**
   * Returns true only when the text was replaced with colored spans. That needs a score record,
   * non-empty text, word scores and playing audio. Otherwise the text is left as is.
   */
  private boolean highlightWords()
  {
    Context localContext = getContext();
    if ((localContext != null) && (this.tvText != null))
    {
      DalteNixBasePageFragment.PageHost localPageHost = (DalteNixBasePageFragment.PageHost)getParentFragment();
      RecordScore localRecordScore = localPageHost.getPageInfo(this.page.getPageId());
      String str1 = this.page.getText();
      if ((localRecordScore != null) && (this.bookHasText) && (str1 != null) && (str1.length() != 0) && (localPageHost.isAudioPlaying()))
      {
        List<WordScore2> localList = localRecordScore.getWordScores();
        if ((localList != null) && (localList.size() != 0))
        {
          SpannableString localSpannableString = new SpannableString(str1);
          int i = str1.length();
          String lowerText = str1.toLowerCase();
          int m = 0;
          // Each word is searched from the cursor m, so a repeated word matches its next
          // occurrence in reading order. The loop stops once m reaches the text length.
          for (int j = 0; (j < localList.size()) && (m < i); j++)
          {
            WordScore2 localWordScore = localList.get(j);
            String str2 = localWordScore.getWord();
            if ((str2 == null) || (str2.length() == 0)) {
              continue;
            }
            // Matching ignores case. A word not found from m is skipped and the cursor stays where
            // it is.
            int n = lowerText.indexOf(str2.toLowerCase(), m);
            if (n < 0) {
              continue;
            }
            int i1 = localWordScore.getRank();
            int i2 = str2.length() + n;
            // A rank below 1 is red and a rank above 2 is green. Ranks 1 and 2 keep the text's own
            // color.
            if (i1 < 1)
            {
              int color = localContext.getResources().getColor(ColorRes2.red_text);
              // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
              localSpannableString.setSpan(new ForegroundColorSpan(color), n, i2, 33);
            }
            else if (i1 > 2)
            {
              int color = localContext.getResources().getColor(ColorRes2.green_text);
              localSpannableString.setSpan(new ForegroundColorSpan(color), n, i2, 33);
            }
            m = i2;
          }
          this.tvText.setText(localSpannableString);
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * true starts the highlighter over this page's text and word scores, and false clears it.
   * Nothing starts when the view is gone, or when there is no parent host, no score record or no
   * book text.
   */
  @Override
  public void bindPage(TextHighlighter paramTextHighlighter, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      if ((getContext() == null) || (this.tvText == null)) {
        return;
      }
      PageHost localPageHost = (PageHost)getParentFragment();
      if (localPageHost == null) {
        return;
      }
      RecordScore localRecordScore = localPageHost.getPageInfoById(this.page.getPageId());
      String str = this.page.getText();
      if ((localRecordScore != null) && (this.bookHasText) && (!TextUtils.isEmpty(str)))
      {
        List<WordScore2> localList = localRecordScore.getWordScores();
        paramTextHighlighter.start(this.tvText, str, localList);
      }
    }
    else
    {
      paramTextHighlighter.clear();
    }
  }
  
  public void onCreate(@Nullable Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // The arguments come from newInstance, and a fragment made without it has none.
    paramBundle = getArguments();
    this.bookHasText = paramBundle.getBoolean("bookHasText", false);
    paramBundle.getInt("level", -1);
    String str = paramBundle.getString("page");
    this.page = new PageItem();
    try
    {
      this.page.parseFrom(new JSONObject(str));
      return;
    }
    catch (JSONException localJSONException)
    {
      // A page that fails to parse ends in a crash rather than an empty page.
      throw new RuntimeException(localJSONException);
    }
  }
  
  @Nullable
  public View onCreateView(LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, @Nullable Bundle paramBundle)
  {
    View localView;
    if (ScreenUtils2.isPortrait(getActivity())) {
      localView = paramLayoutInflater.inflate(LayoutRes2.fragment_read_click_daltenix_page, paramViewGroup, false);
    } else {
      localView = paramLayoutInflater.inflate(LayoutRes2.fragment_read_daltenix_land_page, paramViewGroup, false);
    }
    this.unbinder = ButterKnife.bind(this, localView);
    Logger.log("cccc:DalteNixClickPageFragment:onCreateView");
    setupTextTouch();
    // onPageVisible runs 200 ms after the view is created. If the view is destroyed in between,
    // its tvText null check makes it return early.
    localView.postDelayed(new Runnable()
    {
      public void run()
      {
        onPageVisible();
      }
    }, 200L);
    return localView;
  }
  
  public void onDestroyView()
  {
    super.onDestroyView();
    // unbind sets tvText and vgText to null, and the null checks elsewhere rely on that.
    Unbinder localUnbinder = this.unbinder;
    if (localUnbinder != null) {
      localUnbinder.unbind();
    }
  }
  
  @Override
  public void onPageVisible()
  {
    DalteNixBasePageFragment.PageHost localPageHost = (DalteNixBasePageFragment.PageHost)getParentFragment();
    if (localPageHost != null)
    {
      if (this.tvText == null) {
        return;
      }
      if (!this.bookHasText)
      {
        // 8 is View.GONE and 0 is View.VISIBLE.
        this.tvText.setVisibility(8);
      }
      else
      {
        // Plain text is set first. highlightWords then replaces it with colored spans, but only
        // when its conditions hold.
        this.tvText.setText(this.page.getText());
        this.tvText.setVisibility(0);
      }
      highlightWords();
    }
  }
}
