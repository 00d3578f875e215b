/*
 * Binds the navigator bar view with id navigator_bar into the activity's field and clears it again
 * on unbind.
 */
package com.alvevel.phonics.course;

import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;
import com.alvevel.business.widget.NavigatorBarV2;

public class CourseActivity_ViewBinding<T extends CourseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CourseActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Butterknife's findRequiredViewAsType throws if the view is missing or has the wrong type, so
    // the layout must contain this id.
    target.navigatorBar = Utils.findRequiredViewAsType(source, R.id.navigator_bar, "field 'navigatorBar'", NavigatorBarV2.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigatorBar = null;
  }
}
