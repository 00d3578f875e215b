/*
 * Binds the course card's text_all and img_course views into HomeCourseView's fields and clears
 * them on unbind. Both lookups throw if the id is missing or the view has another type. unbind
 * nulls the stored target before anything else, so a second call throws IllegalStateException.
 */
package com.alvevel.phonics.home;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;
import com.alvevel.business.widget.CornerImageView;

public class HomeCourseView_ViewBinding<T extends HomeCourseView> implements Unbinder {
  protected T target;

  @UiThread
  public HomeCourseView_ViewBinding(T target, View source) {
    this.target = target;

    target.textAll = Utils.findRequiredViewAsType(source, R.id.text_all, "field 'textAll'", TextView.class);
    target.imgCourse = Utils.findRequiredViewAsType(source, R.id.img_course, "field 'imgCourse'", CornerImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing both fields stops the card from holding references to its child views after
    // unbinding.
    target.textAll = null;
    target.imgCourse = null;
  }
}
