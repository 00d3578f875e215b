/*
 * Binds the share-poster activity's views to its fields and click handlers, and can later release
 * them. The constructor looks up one image field and six clickable views in the given root view.
 * It keeps a reference to each clickable view so that unbind can detach its listener. Four
 * different views send clicks to the same share(View) method, and one view each goes to back() and
 * save(). unbind works once only: it clears the target first, then nulls the image field and every
 * stored view, so a second call throws.
 */
package com.alvevel.phonics.user.achievement.poster;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SharePosterActivityPh_ViewBinding implements Unbinder {
  /**
   * Set for the life of the binding; null means unbind has already run, which is the state the
   * guard in unbind checks for.
   */
  private SharePosterActivityPh target;

  private View backView;

  private View firstShareView;

  private View secondShareView;

  private View thirdShareView;

  private View fourthShareView;

  private View saveView;

  @UiThread
  public SharePosterActivityPh_ViewBinding(final SharePosterActivityPh target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails instead of returning null when the id is missing or the view
    // has a different type, so imgPoster is never left null after construction.
    target.imgPoster = Utils.findRequiredViewAsType(source, 2131296811, "field 'imgPoster'", ImageView.class);
    view = Utils.findRequiredView(source, 2131296778, "method 'back'");
    backView = view;
    // ButterKnife's debouncing listener ignores a click that arrives right after another one, so a
    // quick double tap calls back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, 2131297469, "method 'share'");
    firstShareView = view;
    // All four share listeners pass the clicked view through, and that view is all share()
    // receives to tell which of the four was pressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share(v);
      }
    });
    view = Utils.findRequiredView(source, 2131297458, "method 'share'");
    secondShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share(v);
      }
    });
    view = Utils.findRequiredView(source, 2131297485, "method 'share'");
    thirdShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share(v);
      }
    });
    view = Utils.findRequiredView(source, 2131297526, "method 'share'");
    fourthShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share(v);
      }
    });
    view = Utils.findRequiredView(source, 2131297490, "method 'save'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared before any other cleanup, so a
    // repeated or re-entrant unbind hits the guard and never touches the views twice.
    SharePosterActivityPh target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPoster = null;

    // Each listener is removed before its stored view reference is dropped, so the views stop
    // calling into the target once it is unbound.
    backView.setOnClickListener(null);
    backView = null;
    firstShareView.setOnClickListener(null);
    firstShareView = null;
    secondShareView.setOnClickListener(null);
    secondShareView = null;
    thirdShareView.setOnClickListener(null);
    thirdShareView = null;
    fourthShareView.setOnClickListener(null);
    fourthShareView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
