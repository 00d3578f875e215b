/*
 * Wraps one view with its layout parameters and a list of allowed ids, and switches the view
 * between VISIBLE and GONE.
 */
package cn.cydevex.webview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class ViewVisibilityToggle {

    private ArrayList<Integer> whitelist;
    private View view;
    private ViewGroup.LayoutParams layoutParams;

    public ViewVisibilityToggle(@NonNull ArrayList<Integer> whitelist,
                                @NonNull View view,
                                @NonNull ViewGroup.LayoutParams layoutParams) {
        this.whitelist = whitelist;
        this.view = view;
        this.layoutParams = layoutParams;
    }

    public View getView() {
        return view;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void hide() {
        // Uses the view's own visibility rather than isShown, which also checks ancestors, so the
        // view is hidden even while a parent is hidden.
        if (this.view.getVisibility() != View.GONE) {
            this.view.setVisibility(View.GONE);
        }
    }

    /**
     * False for a null or empty list. Otherwise the id is boxed and matched with Integer equality.
     */
    public boolean isWhitelisted(int id) {
        return this.whitelist != null && !this.whitelist.isEmpty() && this.whitelist.contains(id);
    }

    public void show() {
        // isShown also checks ancestors, so under a hidden parent VISIBLE is set again even when
        // the view's own flag already is.
        if (!this.view.isShown()) {
            this.view.setVisibility(View.VISIBLE);
        }
    }

    public void setVisible(boolean visible) {
        if (visible) {
            this.show();
        } else {
            this.hide();
        }
    }
}
