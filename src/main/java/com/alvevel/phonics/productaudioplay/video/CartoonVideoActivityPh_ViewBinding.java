/*
 * Connects CartoonVideoActivityPh to its layout. The constructor looks up each needed view in
 * source, assigns the activity's fields and attaches click listeners that call the activity's
 * handlers. Each listener is a DebouncingOnClickListener, which drops a click that arrives right
 * after another. The views that get listeners are kept so unbind can detach those listeners and
 * null the activity's fields; unbind works once and throws on a second call.
 */
package com.alvevel.phonics.productaudioplay.video;

import com.alvevel.phonics.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CartoonVideoActivityPh_ViewBinding implements Unbinder {
  private CartoonVideoActivityPh target;

  /**
   * Views given click listeners, held only so unbind can remove those listeners again.
   */
  private View view2131297103;

  private View view2131298009;

  private View view2131297148;

  private View view2131297149;

  private View view2131297095;

  private View view2131297151;

  private View view2131297024;

  @UiThread
  public CartoonVideoActivityPh_ViewBinding(final CartoonVideoActivityPh target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not found in source, so a layout missing any of these
    // views fails at binding time rather than at first use.
    target.vReStartLayout = Utils.findRequiredViewAsType(source, R.id.vReStartLayout, "field 'vReStartLayout'", ViewGroup.class);
    // tvRestartNum is both a field and a click target: tapping the countdown text replays just as
    // btnRestart does.
    view = Utils.findRequiredView(source, R.id.tvRestartNum, "field 'tvRestartNum' and method 'onRestartVideo'");
    target.tvRestartNum = Utils.castView(view, R.id.tvRestartNum, "field 'tvRestartNum'", TextView.class);
    view2131298009 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestartVideo();
      }
    });
    // All four share icons call onShareVideo with the tapped view, which picks the channel from
    // its id.
    view = Utils.findRequiredView(source, R.id.ivWxCircle, "field 'ivWxCircle' and method 'onShareVideo'");
    target.ivWxCircle = Utils.castView(view, R.id.ivWxCircle, "field 'ivWxCircle'", TextView.class);
    view2131297148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareVideo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivWxFriend, "field 'ivWxFriend' and method 'onShareVideo'");
    target.ivWxFriend = Utils.castView(view, R.id.ivWxFriend, "field 'ivWxFriend'", TextView.class);
    view2131297149 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareVideo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivQQFriend, "field 'ivQQFriend' and method 'onShareVideo'");
    target.ivQQFriend = Utils.castView(view, R.id.ivQQFriend, "field 'ivQQFriend'", TextView.class);
    view2131297095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareVideo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivWeibo, "field 'ivWeibo' and method 'onShareVideo'");
    target.ivWeibo = Utils.castView(view, R.id.ivWeibo, "field 'ivWeibo'", TextView.class);
    view2131297151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareVideo(p0);
      }
    });
    // btnClose and btnRestart only get listeners; the activity keeps no field for either.
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onClose'");
    view2131297024 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRestart, "method 'onRestartVideo'");
    view2131297103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestartVideo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CartoonVideoActivityPh target = this.target;
    // A binding that was already cleared throws here instead of failing later on the nulled
    // fields.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.vReStartLayout = null;
    target.tvRestartNum = null;
    target.ivWxCircle = null;
    target.ivWxFriend = null;
    target.ivQQFriend = null;
    target.ivWeibo = null;

    view2131298009.setOnClickListener(null);
    view2131298009 = null;
    view2131297148.setOnClickListener(null);
    view2131297148 = null;
    view2131297149.setOnClickListener(null);
    view2131297149 = null;
    view2131297095.setOnClickListener(null);
    view2131297095 = null;
    view2131297151.setOnClickListener(null);
    view2131297151 = null;
    view2131297024.setOnClickListener(null);
    view2131297024 = null;
    view2131297103.setOnClickListener(null);
    view2131297103 = null;
  }
}
