/*
 * Connects UnlockVideoDlg's views and click handling. The constructor looks up the three required
 * views in the source view, assigns them to the dialog's fields, and routes clicks on both buttons
 * to onClickShare through debouncing listeners. unbind undoes all of this and may be called only
 * once.
 */
package com.alvevel.phonics.productaudioplay.video;

import com.alvevel.phonics.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UnlockVideoDlg_ViewBinding implements Unbinder {
  private UnlockVideoDlg target;

  private View buttonLeftView;

  private View buttonRightView;

  /**
   * findRequiredView throws if an id is absent, so the dialog layout must contain imgBg,
   * buttonLeft and buttonRight with these types.
   */
  @UiThread
  public UnlockVideoDlg_ViewBinding(final UnlockVideoDlg target, View source) {
    this.target = target;

    View view;
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.imgBg, "field 'imgBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.buttonLeft, "field 'buttonLeft' and method 'onClickShare'");
    target.buttonLeft = Utils.castView(view, R.id.buttonLeft, "field 'buttonLeft'", TextView.class);
    // The button views are kept so that unbind can detach their click listeners later.
    buttonLeftView = view;
    // The debouncing listener drops a repeated click that arrives before the first one is
    // processed. Fast double taps therefore call onClickShare once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonRight, "field 'buttonRight' and method 'onClickShare'");
    target.buttonRight = Utils.castView(view, R.id.buttonRight, "field 'buttonRight'", TextView.class);
    buttonRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnlockVideoDlg target = this.target;
    // The first unbind clears target, so a second call throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBg = null;
    target.buttonLeft = null;
    target.buttonRight = null;

    buttonLeftView.setOnClickListener(null);
    buttonLeftView = null;
    buttonRightView.setOnClickListener(null);
    buttonRightView = null;
  }
}
