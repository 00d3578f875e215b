/*
 * Connects the six clickable views of the registration-info layout to
 * InputRegisterInfoActivity.onClick, and disconnects them again in unbind. Each view is looked up
 * as required, so a layout that lacks any of these ids fails in the constructor. Each view gets a
 * listener that forwards the click. The views are kept in fields only so that unbind can clear
 * their listeners.
 */
package com.alvevel.phonics.account.account;

import com.alvevel.phonics.R;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InputRegisterInfoActivity_ViewBinding implements Unbinder {
  private InputRegisterInfoActivity target;

  private View viewTextMale;

  private View viewTextFemale;

  private View viewInputBirthday;

  private View viewTextConfirm;

  private View viewImgAvator;

  private View viewWgtRightIcon;

  @UiThread
  public InputRegisterInfoActivity_ViewBinding(final InputRegisterInfoActivity target, View source) {
    this.target = target;

    View view;
    // The text names the target member in the exception that is raised when the id is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.textMale, "method 'onClick'");
    viewTextMale = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so a double
    // tap on confirm does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textFemale, "method 'onClick'");
    viewTextFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.inputBirthday, "method 'onClick'");
    viewInputBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textConfirm, "method 'onClick'");
    viewTextConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgAvator, "method 'onClick'");
    viewImgAvator = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wgtRightIcon, "method 'onClick'");
    viewWgtRightIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener drops the anonymous listener's reference to the activity. Nulling the
    // field drops the view.
    viewTextMale.setOnClickListener(null);
    viewTextMale = null;
    viewTextFemale.setOnClickListener(null);
    viewTextFemale = null;
    viewInputBirthday.setOnClickListener(null);
    viewInputBirthday = null;
    viewTextConfirm.setOnClickListener(null);
    viewTextConfirm = null;
    viewImgAvator.setOnClickListener(null);
    viewImgAvator = null;
    viewWgtRightIcon.setOnClickListener(null);
    viewWgtRightIcon = null;
  }
}
