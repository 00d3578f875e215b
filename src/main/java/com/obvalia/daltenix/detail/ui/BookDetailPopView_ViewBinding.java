/*
 * Connects BookDetailPopView's annotated fields and click handler to the views in its inflated
 * layout. The constructor finds each view by id, which fails for a missing or wrongly typed view,
 * and wires the short-description view to onSimpleDescriptClick. unbind undoes all of this and may
 * run only once.
 */
package com.obvalia.daltenix.detail.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.ids.ResourceIds;

public class BookDetailPopView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind uses this to detect that the bindings are already
   * cleared.
   */
  private BookDetailPopView target;

  /**
   * Kept so unbind can still remove the click listener after the target's field has been cleared.
   */
  private View simpleDescriptView;

  @UiThread
  public BookDetailPopView_ViewBinding(final BookDetailPopView target, View source) {
    this.target = target;

    View view;
    target.bookName = Utils.findRequiredViewAsType(source, ResourceIds.name, "field 'bookName'", TextView.class);
    target.watchTime = Utils.findRequiredViewAsType(source, ResourceIds.watchTime, "field 'watchTime'", TextView.class);
    target.keywordContainer = Utils.findRequiredViewAsType(source, ResourceIds.keywordContainer, "field 'keywordContainer'", ViewGroup.class);
    target.descriptContent = Utils.findRequiredViewAsType(source, ResourceIds.descriptContent, "field 'descriptContent'", TextView.class);
    // Found as a plain View first because it needs both a cast into the field and a click
    // listener.
    view = Utils.findRequiredView(source, ResourceIds.simpleDescript, "field 'simpleDescript' and method 'onSimpleDescriptClick'");
    target.simpleDescript = Utils.castView(view, ResourceIds.simpleDescript, "field 'simpleDescript'", TextView.class);
    simpleDescriptView = view;
    // DebouncingOnClickListener applies its own debounce before the view's two-second check in
    // onSimpleDescriptClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSimpleDescriptClick(v);
      }
    });
    target.keywordLabel = Utils.findRequiredViewAsType(source, ResourceIds.keywordLabel, "field 'keywordLabel'", TextView.class);
    target.daltenixSimpledescript = Utils.findRequiredViewAsType(source, ResourceIds.daltenixSimpledescript, "field 'daltenixSimpledescript'", TextView.class);
    target.guideline = Utils.findRequiredViewAsType(source, ResourceIds.guideline, "field 'guideline'", Guideline.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookDetailPopView target = this.target;
    // A second call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookName = null;
    target.watchTime = null;
    target.keywordContainer = null;
    target.descriptContent = null;
    target.simpleDescript = null;
    target.keywordLabel = null;
    target.daltenixSimpledescript = null;
    target.guideline = null;

    // Removing the listener drops the anonymous listener's reference to the target.
    simpleDescriptView.setOnClickListener(null);
    simpleDescriptView = null;
  }
}
