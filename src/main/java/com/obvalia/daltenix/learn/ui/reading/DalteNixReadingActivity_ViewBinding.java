/*
 * Binds the activity's recorder controls, submit button and fragment container fields to their
 * views, and unbind sets those fields back to null.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.ids.ResourceIds;

/**
 * Butter Knife binding for DalteNixReadingActivity. Each lookup throws if the view is missing
 * or has another type.
 */
public class DalteNixReadingActivity_ViewBinding implements Unbinder {
  private DalteNixReadingActivity target;

  @UiThread
  public DalteNixReadingActivity_ViewBinding(DalteNixReadingActivity target, View source) {
    this.target = target;

    target.vgRecorder = Utils.findRequiredViewAsType(source, ResourceIds.vgRecordControls, "field 'vgRecorder'", VGRecorder.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, ResourceIds.btnSubmitNew, "field 'tvSubmit'", TextView.class);
    target.vgFragment = Utils.findRequiredViewAsType(source, ResourceIds.vgFragment, "field 'vgFragment'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DalteNixReadingActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgRecorder = null;
    target.tvSubmit = null;
    target.vgFragment = null;
  }
}
