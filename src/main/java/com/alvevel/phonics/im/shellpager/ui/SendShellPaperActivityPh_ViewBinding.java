/*
 * Binds the activity's annotated fields to the views found by id in source. It also attaches text
 * watchers to the shell count and part count fields that forward onTextChanged to
 * onPartCountChange, and a debounced click listener on the confirm view that calls send. The views
 * and watchers are kept so that unbind can detach exactly those listeners and clear the activity's
 * fields; unbind may run only once.
 */
package com.alvevel.phonics.im.shellpager.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SendShellPaperActivityPh_ViewBinding implements Unbinder {
  private SendShellPaperActivityPh target;

  /**
   * Each of these view fields is kept so that unbind can remove the listener it attached.
   */
  private View view2131297740;

  private TextWatcher view2131297740TextWatcher;

  private View view2131297744;

  private TextWatcher view2131297744TextWatcher;

  private View view2131297737;

  @UiThread
  public SendShellPaperActivityPh_ViewBinding(final SendShellPaperActivityPh target, View source) {
    this.target = target;

    View view;
    target.textShellTitle = Utils.findRequiredViewAsType(source, 2131297747, "field 'textShellTitle'", TextView.class);
    view = Utils.findRequiredView(source, 2131297740, "field 'textShellCount' and method 'onPartCountChange'");
    target.textShellCount = Utils.castView(view, 2131297740, "field 'textShellCount'", EditText.class);
    view2131297740 = view;
    // Only onTextChanged is forwarded; the other two callbacks do nothing.
    view2131297740TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPartCountChange(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131297740TextWatcher);
    target.textShellHave = Utils.findRequiredViewAsType(source, 2131297741, "field 'textShellHave'", TextView.class);
    target.vgPart = Utils.findRequiredView(source, 2131298345, "field 'vgPart'");
    view = Utils.findRequiredView(source, 2131297744, "field 'textShellPartCount' and method 'onPartCountChange'");
    target.textShellPartCount = Utils.castView(view, 2131297744, "field 'textShellPartCount'", EditText.class);
    view2131297744 = view;
    view2131297744TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPartCountChange(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131297744TextWatcher);
    target.textShellTotalPeople = Utils.findRequiredViewAsType(source, 2131297748, "field 'textShellTotalPeople'", TextView.class);
    target.textWishText = Utils.findRequiredViewAsType(source, 2131297773, "field 'textWishText'", EditText.class);
    target.textShellRandomDesc = Utils.findRequiredViewAsType(source, 2131297746, "field 'textShellRandomDesc'", TextView.class);
    view = Utils.findRequiredView(source, 2131297737, "field 'textSendConfirm' and method 'send'");
    target.textSendConfirm = Utils.castView(view, 2131297737, "field 'textSendConfirm'", TextView.class);
    view2131297737 = view;
    // The debouncing listener drops repeated clicks that arrive before the previous one has
    // settled, so a quick double tap calls send only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendShellPaperActivityPh target = this.target;
    // A second call throws, because the target is cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call fails fast.
    this.target = null;

    target.textShellTitle = null;
    target.textShellCount = null;
    target.textShellHave = null;
    target.vgPart = null;
    target.textShellPartCount = null;
    target.textShellTotalPeople = null;
    target.textWishText = null;
    target.textShellRandomDesc = null;
    target.textSendConfirm = null;

    ((TextView) view2131297740).removeTextChangedListener(view2131297740TextWatcher);
    view2131297740TextWatcher = null;
    view2131297740 = null;
    ((TextView) view2131297744).removeTextChangedListener(view2131297744TextWatcher);
    view2131297744TextWatcher = null;
    view2131297744 = null;
    view2131297737.setOnClickListener(null);
    view2131297737 = null;
  }
}
