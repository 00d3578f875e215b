/*
 * Extends the load-more footer with a second, hidden error layout and an AnimatedRefreshHeader
 * helper built around this view. Every constructor calls initErrorView right after super, so the
 * error layout exists before any caller reaches showEmpty or setErrorClickListener. showEmpty adds
 * the helper's visible animation to the parent's empty state and keeps the error layout hidden;
 * setErrorClickListener routes clicks on that layout.
 */
package com.alvevel.business.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alvevel.business.recycler.AnimatedRefreshHeader;

import app.ids.LayoutRes2;

public class DaltenixLoadingMoreView extends LoadingMoreView {

    private View errorView;
    private AnimatedRefreshHeader errorHelper;

    public DaltenixLoadingMoreView(Context context) {
        super(context);
        initErrorView();
    }

    public DaltenixLoadingMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initErrorView();
    }

    public DaltenixLoadingMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initErrorView();
    }

    private void initErrorView() {
        errorHelper = new AnimatedRefreshHeader(this);
        // Inflated with attachToRoot false so it gets layout params from this view; the addView
        // call below attaches it exactly once.
        errorView = LayoutInflater.from(getContext()).inflate(LayoutRes2.picbase_recyclerview_refresh_footer_error, this, false);
        addView(errorView);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        if (errorHelper != null) {
            errorHelper.setVisible(true);
            errorHelper.startAnimation();
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setErrorClickListener(OnClickListener onClickListener) {
        if (null != errorView) {
            errorView.setOnClickListener(onClickListener);
        }
    }
}
