/*
 * Binds CommentDlg's image view and two text view fields from the inflated view by id, and clears
 * them on unbind. The ids match the @BindView annotations in CommentDlg.
 */
package com.alvevel.phonics.base.commen;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.phonics.R;

public class CommentDlg_ViewBinding<T extends CommentDlg> implements Unbinder {
    protected T target;

    @UiThread
    public CommentDlg_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when a view is missing or has another type, and the quoted
        // field name appears in that error.
        target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
        target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.imgBg = null;

        target.tv_desc = null;

        target.tv_title = null;

        this.target = null;
    }
}
