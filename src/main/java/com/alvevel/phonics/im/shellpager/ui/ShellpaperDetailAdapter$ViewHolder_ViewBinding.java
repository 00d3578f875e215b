/*
 * Fills the five view fields of a ShellpaperDetailAdapter.ViewHolder from a row view by id, and
 * clears them on unbind. No listeners are attached, so unbind only nulls the fields. It also
 * clears target on its first call, so a second call throws IllegalStateException.
 */
package com.alvevel.phonics.im.shellpager.ui;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;
import com.alvevel.phonics.ui.widget.NameTextView;

public class ShellpaperDetailAdapter$ViewHolder_ViewBinding<T extends ShellpaperDetailAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ShellpaperDetailAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the row layout lacks the id or the view is
    // not of the requested class.
    target.imgAvator = Utils.findRequiredViewAsType(source, R.id.img_avator, "field 'imgAvator'", ImageView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", NameTextView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    target.textCount = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'textCount'", TextView.class);
    target.textBest = Utils.findRequiredViewAsType(source, R.id.text_best, "field 'textBest'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvator = null;
    target.textName = null;
    target.textTime = null;
    target.textCount = null;
    target.textBest = null;
  }
}
