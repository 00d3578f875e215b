/*
 * Binds BookDifficultyListActivity's five view fields by id and wires the filter button's click to
 * onSelectBookFileter; unbind reverses both. A required view that is missing or of the wrong type
 * makes construction fail through ButterKnife's Utils. bookSelectView is kept only so unbind can
 * detach that click listener.
 */
package com.obvalia.daltenix.list.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.business.widget.DrawableClickableTextView;

import app.core.picturebook.R;

public class BookDifficultyListActivity_ViewBinding implements Unbinder {
  private BookDifficultyListActivity target;

  private View bookSelectView;

  @UiThread
  public BookDifficultyListActivity_ViewBinding(final BookDifficultyListActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", DrawableClickableTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_book_select, "field 'tvBookSelect' and method 'onSelectBookFileter'");
    target.tvBookSelect = Utils.castView(
        view, R.id.tv_book_select, "field 'tvBookSelect'", TextView.class);
    bookSelectView = view;
    // DebouncingOnClickListener drops clicks that follow too closely, so a quick double tap opens
    // the filter popup once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectBookFileter();
      }
    });
    target.imgRecomend = Utils.findRequiredViewAsType(source, R.id.img_recommend, "field 'imgRecomend'", ImageView.class);
    target.difficultyList = Utils.findRequiredViewAsType(source, R.id.difficulty_list, "field 'difficultyList'", RecyclerView.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookDifficultyListActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvBookSelect = null;
    target.imgRecomend = null;
    target.difficultyList = null;
    target.viewpager = null;

    // Clearing the listener releases the anonymous listener's hold on target.
    bookSelectView.setOnClickListener(null);
    bookSelectView = null;
  }
}
