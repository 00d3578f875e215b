/*
 * Resolves the not-receivable overlay's views by id and routes taps on textDetail to openDetail
 * through a debouncing listener. Lookups fail, naming the field, when a view is missing or has the
 * wrong type. unbind clears the fields, removes that listener and can run only once.
 */
package com.alvevel.phonics.im.shellpager.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.business.widget.NameWithVipTextView;
import com.alvevel.phonics.R;

public class ShellPaperNotReceivableDlg_ViewBinding implements Unbinder {
  private ShellPaperNotReceivableDlg target;

  /**
   * Held so that unbind can remove the click listener from the same view it was set on.
   */
  private View detailView;

  @UiThread
  public ShellPaperNotReceivableDlg_ViewBinding(final ShellPaperNotReceivableDlg target,
      View source) {
    this.target = target;

    target.imgAvator = Utils.findRequiredViewAsType(source, R.id.imgAvator, "field 'imgAvator'", ImageView.class);
    target.vgBody = Utils.findRequiredView(source, R.id.vgBody, "field 'vgBody'");
    target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", NameWithVipTextView.class);
    target.textDesc = Utils.findRequiredViewAsType(source, R.id.textDesc, "field 'textDesc'", TextView.class);
    View view;
    // textDetail is both a field and a click target, so it is found once as a View, cast for the
    // field, and kept in detailView.
    view = Utils.findRequiredView(source, R.id.textDetail, "field 'textDetail' and method 'openDetail'");
    target.textDetail = Utils.castView(view, R.id.textDetail, "field 'textDetail'", TextView.class);
    detailView = view;
    // The debouncing listener drops taps that come in rapid succession, so a quick double tap
    // calls openDetail once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openDetail();
      }
    });
    target.imgDecoration = Utils.findRequiredViewAsType(source, R.id.imgDecoration, "field 'imgDecoration'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShellPaperNotReceivableDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvator = null;
    target.vgBody = null;
    target.textName = null;
    target.textDesc = null;
    target.textDetail = null;
    target.imgDecoration = null;

    // Removing the listener stops a later tap from calling openDetail on a target whose fields are
    // already null.
    detailView.setOnClickListener(null);
    detailView = null;
  }
}
