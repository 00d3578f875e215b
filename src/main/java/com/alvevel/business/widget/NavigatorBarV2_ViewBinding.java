/*
 * A ButterKnife binder, reached from ButterKnife.bind(this, this) in NavigatorBarV2, that looks up
 * the bar's five child views by id and writes them into the bar's package-visible fields. It
 * routes clicks on the right text and both right images to NavigatorBarV2.onClick. It keeps its
 * own references to those three views so unbind can detach their listeners, and unbind may run
 * only once.
 */
package com.alvevel.business.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lib.business.res.IdRes2;

public class NavigatorBarV2_ViewBinding implements Unbinder {
  private NavigatorBarV2 target;

  /**
   * Held only so unbind can clear the listeners set in the constructor.
   */
  private View rightTextView;
  private View rightOneView;
  private View rightTwoView;

  @UiThread
  public NavigatorBarV2_ViewBinding(NavigatorBarV2 target, View source) {
    this.target = target;

    // A missing id, or a view of another type, makes this throw an IllegalStateException naming
    // the field. The layout and these ids must therefore match.
    target.imgBack = Utils.findRequiredViewAsType(source, IdRes2.nav_img_back, "field 'imgBack'", ImageView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, IdRes2.nav_text_title, "field 'textTitle'", TextView.class);
    View view;
    // Each clickable view is looked up once and then cast. The same View fills the field and
    // receives the listener, and the string names both in any error.
    view = Utils.findRequiredView(source, IdRes2.nav_text_right, "field 'textRigt' and method 'onClick'");
    target.textRigt = Utils.castView(view, IdRes2.nav_text_right, "field 'textRigt'", TextView.class);
    rightTextView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick. It passes the clicked
    // view on, so onClick can dispatch by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, IdRes2.nav_img_right_one, "field 'imgRightOne' and method 'onClick'");
    target.imgRightOne = Utils.castView(view, IdRes2.nav_img_right_one, "field 'imgRightOne'", ImageView.class);
    rightOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, IdRes2.nav_img_right_two, "field 'imgRightTwo' and method 'onClick'");
    target.imgRightTwo = Utils.castView(view, IdRes2.nav_img_right_two, "field 'imgRightTwo'", ImageView.class);
    rightTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and the field nulled first, so a second unbind throws instead of
    // clearing twice.
    NavigatorBarV2 target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imgBack = null;
    target.textTitle = null;
    target.textRigt = null;
    target.imgRightOne = null;
    target.imgRightTwo = null;

    // Removing the listeners drops the anonymous classes' references to the target.
    rightTextView.setOnClickListener(null);
    rightTextView = null;
    rightOneView.setOnClickListener(null);
    rightOneView = null;
    rightTwoView.setOnClickListener(null);
    rightTwoView = null;
  }
}
