/*
 * Resolves the header's seven bound child views by id from a source view and clears them on
 * unbind. Construction fails, naming the field, if any view is missing or if a typed view has the
 * wrong class. unbind may run only once, and afterwards every field is null.
 */
package com.alvevel.phonics.im.shellpager.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.business.widget.NameWithVipTextView;
import com.alvevel.phonics.R;

public class ShellPaperDetailHead_ViewBinding implements Unbinder {
  private ShellPaperDetailHead target;

  @UiThread
  public ShellPaperDetailHead_ViewBinding(ShellPaperDetailHead target, View source) {
    this.target = target;

    // vgShell is declared as a plain View, so it is looked up without a type check.
    target.vgShell = Utils.findRequiredView(source, R.id.vgShell, "field 'vgShell'");
    target.textShellCount = Utils.findRequiredViewAsType(source, R.id.textShellCount, "field 'textShellCount'", TextView.class);
    target.textGetDesc = Utils.findRequiredViewAsType(source, R.id.textGetDesc, "field 'textGetDesc'", TextView.class);
    target.imgAvator = Utils.findRequiredViewAsType(source, R.id.imgAvator, "field 'imgAvator'", ImageView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", NameWithVipTextView.class);
    target.textFollow = Utils.findRequiredViewAsType(source, R.id.textFollow, "field 'textFollow'", TextView.class);
    target.textInfo = Utils.findRequiredViewAsType(source, R.id.textInfo, "field 'textInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShellPaperDetailHead target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgShell = null;
    target.textShellCount = null;
    target.textGetDesc = null;
    target.imgAvator = null;
    target.textName = null;
    target.textFollow = null;
    target.textInfo = null;
  }
}
