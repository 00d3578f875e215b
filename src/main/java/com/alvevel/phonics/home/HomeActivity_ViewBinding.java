/*
 * Binds the home screen's four views into HomeActivity's fields by id and clears them on unbind.
 * Each lookup uses Butterknife's findRequiredViewAsType, which throws when the layout lacks the id
 * or the view has another type. unbind may run only once: it nulls the stored target first, so a
 * second call hits the null check and throws IllegalStateException.
 */
package com.alvevel.phonics.home;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;
import com.alvevel.business.widget.banner.BannerView;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // All four ids must exist in the home layout; a missing one fails when the activity binds its
    // views.
    target.textExtension = Utils.findRequiredViewAsType(source, R.id.text_extension, "field 'textExtension'", TextView.class);
    target.bannerExtension = Utils.findRequiredViewAsType(source, R.id.banner_extension, "field 'bannerExtension'", BannerView.class);
    target.bannerTop = Utils.findRequiredViewAsType(source, R.id.banner_top, "field 'bannerTop'", BannerView.class);
    target.viewCourse = Utils.findRequiredViewAsType(source, R.id.view_course, "field 'viewCourse'", HomeCourseView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.textExtension = null;
    target.bannerExtension = null;
    target.bannerTop = null;
    target.viewCourse = null;
  }
}
