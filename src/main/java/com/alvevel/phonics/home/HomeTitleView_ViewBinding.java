/*
 * Binds HomeTitleView's four views and connects taps on img_message to openMessage. The message
 * view is kept in its own field so unbind can remove its click listener. Removing it stops a later
 * tap from reaching the unbound target. Lookups throw when an id is missing or has another type. A
 * second unbind throws IllegalStateException.
 */
package com.alvevel.phonics.home;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;

public class HomeTitleView_ViewBinding<T extends HomeTitleView> implements Unbinder {
  protected T target;

  private View messageView;

  @UiThread
  public HomeTitleView_ViewBinding(final T target, View source) {
    this.target = target;

    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.imgAvator = Utils.findRequiredViewAsType(source, R.id.img_avator, "field 'imgAvator'", ImageView.class);
    target.textId = Utils.findRequiredViewAsType(source, R.id.text_id, "field 'textId'", TextView.class);
    View view;
    // This single lookup serves both the imgMessage field and the click handler, so the id is
    // looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.img_message, "field 'imgMessage' and method 'openMessage'");
    target.imgMessage = Utils.castView(view, R.id.img_message, "field 'imgMessage'", ImageView.class);
    messageView = view;
    // Butterknife's DebouncingOnClickListener drops extra clicks that arrive before the main
    // thread's next frame, so a quick double tap opens messages once.
    messageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMessage();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textName = null;
    target.imgAvator = null;
    target.textId = null;
    target.imgMessage = null;

    // The listener is removed before the reference is dropped; otherwise the view would still call
    // openMessage on a target that is no longer bound.
    messageView.setOnClickListener(null);
    messageView = null;
  }
}
