/*
 * Binds the views of a ShellPaperReceivableDlg layout to the dialog's fields and sends clicks on
 * the body and detail views to startOpen and openDetail. The constructor looks up each view by id
 * from source, and Butter Knife's Utils fails if a view is missing or of the wrong class. It keeps
 * the two clicked views so that unbind can detach their listeners. unbind clears the target
 * reference and every bound field, so a second call throws IllegalStateException.
 */
package com.alvevel.phonics.im.shellpager.ui;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;
import com.alvevel.business.widget.NameWithVipTextView;

public class ShellPaperReceivableDlg_ViewBinding<T extends ShellPaperReceivableDlg> implements Unbinder {
  protected T target;

  /**
   * Held apart from target.vgBody because unbind nulls the target's fields first and still needs
   * this view to remove its click listener.
   */
  private View vgBodyView;
  private View detailView;

  @UiThread
  public ShellPaperReceivableDlg_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.imgAvator = Utils.findRequiredViewAsType(source, R.id.imgAvator, "field 'imgAvator'", ImageView.class);
    vgBodyView = target.vgBody = Utils.findRequiredView(source, R.id.vgBody, "field 'vgBody' and method 'startOpen'");
    // Butter Knife's debouncing listener drops further clicks until the next main-loop pass, so
    // quick repeat taps do not reach startOpen twice.
    vgBodyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startOpen();
      }
    });
    target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", NameWithVipTextView.class);
    target.textDesc = Utils.findRequiredViewAsType(source, R.id.textDesc, "field 'textDesc'", TextView.class);
    // Looked up once as a plain View and then cast, so the field and the click listener share the
    // same instance.
    view = Utils.findRequiredView(source, R.id.textDetail, "field 'textDetail' and method 'openDetail'");
    target.textDetail = Utils.castView(view, R.id.textDetail, "field 'textDetail'", TextView.class);
    detailView = view;
    detailView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDetail();
      }
    });
    target.imgDecoration = Utils.findRequiredViewAsType(source, R.id.imgDecoration, "field 'imgDecoration'", ImageView.class);
    target.imgOpen = Utils.findRequiredViewAsType(source, R.id.imgOpen, "field 'imgOpen'", ImageView.class);
    target.textHbDesc = Utils.findRequiredViewAsType(source, R.id.textHbDesc, "field 'textHbDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvator = null;
    target.vgBody = null;
    target.textName = null;
    target.textDesc = null;
    target.textDetail = null;
    target.imgDecoration = null;
    target.imgOpen = null;
    target.textHbDesc = null;

    // Removing the listeners drops the anonymous classes that hold target, so the released dialog
    // is no longer reachable through its views.
    vgBodyView.setOnClickListener(null);
    vgBodyView = null;
    detailView.setOnClickListener(null);
    detailView = null;
  }
}
