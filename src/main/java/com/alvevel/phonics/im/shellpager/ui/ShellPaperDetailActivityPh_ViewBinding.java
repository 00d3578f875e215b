/*
 * Connects the activity's queryList field to the R.id.queryList view found in a source view, then
 * clears it on unbind. Construction fails, naming the field, if that view is missing or is not a
 * QueryListView.
 */
package com.alvevel.phonics.im.shellpager.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alvevel.phonics.R;

public class ShellPaperDetailActivityPh_ViewBinding implements Unbinder {
  private ShellPaperDetailActivityPh target;

  @UiThread
  public ShellPaperDetailActivityPh_ViewBinding(ShellPaperDetailActivityPh target,
      View source) {
    this.target = target;

    target.queryList = Utils.findRequiredViewAsType(source, R.id.queryList, "field 'queryList'", QueryListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShellPaperDetailActivityPh target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.queryList = null;
  }
}
