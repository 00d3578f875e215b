/*
 * Fills BookRecommendAdapter.ViewHolder's three fields from a row view by id, failing if any view
 * is absent or of the wrong type, and unbind sets them back to null. No listeners are attached, so
 * unbind only clears fields and rejects a second call.
 */
package com.obvalia.daltenix.list.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.business.widget.NameWithVipTextView;

import app.core.picturebook.R;

public class BookRecommendAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BookRecommendAdapter.ViewHolder target;

  @UiThread
  public BookRecommendAdapter$ViewHolder_ViewBinding(BookRecommendAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", NameWithVipTextView.class);
    target.textMore = Utils.findRequiredViewAsType(source, R.id.text_more, "field 'textMore'", TextView.class);
    target.vgBooks = Utils.findRequiredViewAsType(source, R.id.vg_books, "field 'vgBooks'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookRecommendAdapter.ViewHolder target = this.target;
    // Throws on a repeated unbind because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textName = null;
    target.textMore = null;
    target.vgBooks = null;
  }
}
