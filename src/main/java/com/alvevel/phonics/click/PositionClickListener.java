/*
 * Click listener that carries a fixed position: onClick first passes the clicked view to
 * AutoClickHelper.trackClick, then hands the stored position and the view to the callback.
 */
package com.alvevel.phonics.click;

import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

public final class PositionClickListener implements View.OnClickListener {
    public interface ItemClickCallback {
        void onItemClick(int position, View view);
    }

    final ItemClickCallback callback;
    final int position;

    public PositionClickListener(final ItemClickCallback callback, final int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        this.callback.onItemClick(this.position, v);
    }
}
