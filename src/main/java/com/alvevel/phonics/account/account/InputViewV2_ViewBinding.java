/*
 * Forwards every text change in an InputViewV2's et_input text view to the view's own
 * onTextChanged, and undoes that hookup on unbind. The constructor finds the view and attaches one
 * watcher. Both are kept in fields so unbind can remove that same watcher instance.
 */
package com.alvevel.phonics.account.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;

public final class InputViewV2_ViewBinding implements Unbinder {
  private InputViewV2 target;

  private View inputTextView;

  private TextWatcher inputTextWatcher;

  @UiThread
  public InputViewV2_ViewBinding(final InputViewV2 target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_input, "method 'onTextChanged'");
    inputTextView = view;
    // Only onTextChanged is forwarded; the before and after callbacks are deliberately empty.
    inputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(inputTextWatcher);
  }

  @Override
  public void unbind() {
    InputViewV2 target = this.target;
    // Unbinding is allowed once: target is nulled below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    ((TextView) inputTextView).removeTextChangedListener(inputTextWatcher);
    inputTextWatcher = null;
    inputTextView = null;
  }
}
