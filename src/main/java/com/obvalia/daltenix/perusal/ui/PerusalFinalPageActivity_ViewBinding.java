/*
 * Connects PerusalFinalPageActivity to its layout. The constructor finds each required view by id,
 * stores it in the activity's fields, and wires text_action to onClickAction through a debouncing
 * listener. unbind clears those fields and the listener, and can run only once for each binding.
 */
package com.obvalia.daltenix.perusal.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvalia.daltenix.base.ui.BookView;

import modules.app.picturebook.R;

public class PerusalFinalPageActivity_ViewBinding implements Unbinder {

  /**
   * Set to null by unbind; a second unbind call detects this and throws.
   */
  private PerusalFinalPageActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View actionView;

  @UiThread
  public PerusalFinalPageActivity_ViewBinding(final PerusalFinalPageActivity activity, View view) {
    target = activity;

    activity.textName = Utils.findRequiredViewAsType(view, R.id.text_name, "field 'textName'", TextView.class);
    activity.imgAvator = Utils.findRequiredViewAsType(view, R.id.img_avator, "field 'imgAvator'", ImageView.class);
    activity.textTitle = Utils.findRequiredViewAsType(view, R.id.text_title, "field 'textTitle'", TextView.class);
    activity.text_title_desc = Utils.findRequiredViewAsType(view, R.id.text_title_desc, "field 'text_title_desc'", TextView.class);
    activity.bookview = Utils.findRequiredViewAsType(view, R.id.bookview, "field 'bookview'", BookView.class);
    activity.imgDecoration = Utils
        .findRequiredViewAsType(view, R.id.img_decoration, "field 'imgDecoration'", ImageView.class);
    activity.vgPerusal = Utils.findRequiredViewAsType(view, R.id.vg_perusal, "field 'vgPerusal'", PerusalNodeViewGroup.class);
    // The description string is used in the exception message when the id is missing. castView
    // then checks the type, and the same view object gets the listener.
    View textAction = Utils.findRequiredView(view, R.id.text_action, "field 'textAction' and method 'onClickAction'");
    activity.textAction = Utils.castView(textAction, R.id.text_action, "field 'textAction'", TextView.class);
    actionView = textAction;
    // DebouncingOnClickListener ignores further clicks that come before its reset runs, which
    // keeps rapid taps from starting several shares or back presses.
    textAction.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClickAction();
      }
    });
    activity.scrollView = Utils.findRequiredViewAsType(view, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    activity.vgContainer = Utils.findRequiredView(view, R.id.vg_container, "field 'vgContainer'");
  }

  @CallSuper
  @Override
  public void unbind() {
    PerusalFinalPageActivity activity = target;
    if (activity == null) {
      // Calling unbind twice throws instead of clearing fields again.
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;
    activity.textName = null;
    activity.imgAvator = null;
    activity.textTitle = null;
    activity.text_title_desc = null;
    activity.bookview = null;
    activity.imgDecoration = null;
    activity.vgPerusal = null;
    activity.textAction = null;
    activity.scrollView = null;
    activity.vgContainer = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    actionView.setOnClickListener(null);
    actionView = null;
  }
}
