/*
 * Connects LandscapeUnlockVideoDlg to its views: imgBg, buttonLeft and buttonRight are looked up
 * and assigned. Both buttons get debounced listeners that call onClickShare with the tapped view,
 * which tells the buttons apart by id. The button views are kept so unbind can detach their
 * listeners and null the fields; a second unbind throws.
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

public class LandscapeUnlockVideoDlg_ViewBinding implements Unbinder {
  private LandscapeUnlockVideoDlg target;

  private View view2131297739;

  private View view2131297738;

  @UiThread
  public LandscapeUnlockVideoDlg_ViewBinding(final LandscapeUnlockVideoDlg target, View source) {
    this.target = target;

    View view;
    // A view id missing from source throws here, at binding time.
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.imgBg, "field 'imgBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.buttonLeft, "field 'buttonLeft' and method 'onClickShare'");
    target.buttonLeft = Utils.castView(view, R.id.buttonLeft, "field 'buttonLeft'", TextView.class);
    view2131297739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonRight, "field 'buttonRight' and method 'onClickShare'");
    target.buttonRight = Utils.castView(view, R.id.buttonRight, "field 'buttonRight'", TextView.class);
    view2131297738 = view;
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
    // Calling unbind again after the target is cleared throws rather than failing on the released
    // views.
    LandscapeUnlockVideoDlg target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imgBg = null;
    target.buttonLeft = null;
    target.buttonRight = null;

    view2131297739.setOnClickListener(null);
    view2131297739 = null;
    view2131297738.setOnClickListener(null);
    view2131297738 = null;
  }
}
