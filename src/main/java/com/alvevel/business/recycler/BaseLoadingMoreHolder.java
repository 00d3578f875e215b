/*
 * Load-more footer for a list that pairs an animated loading indicator with an inflated end/error
 * view. The error view starts hidden. showNoMore and showError reveal it, hideAll hides it again
 * and restarts the animation, and detaching from the window pauses the animation.
 */
package com.alvevel.business.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import app.ids.LayoutRes2;

public class BaseLoadingMoreHolder extends LoadingMoreView {
    private View footerView;
    private LottieKekeHeader footerHelper;

    public BaseLoadingMoreHolder(Context context) {
        super(context);
        initView();
    }

    public BaseLoadingMoreHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseLoadingMoreHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        footerHelper = new LottieKekeHeader(this, true);
        // Inflated with attachToRoot false and then added by hand, so it becomes a child with this
        // view's layout params; it stays hidden until the no-more or error state.
        footerView = LayoutInflater.from(getContext()).inflate(
                LayoutRes2.picbase_recyclerview_refresh_footer_error, this, false);
        addView(footerView);
        footerView.setVisibility(GONE);
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void showNoMore() {
        super.showNoMore();
        footerView.setVisibility(VISIBLE);
        footerHelper.setVisible(false);
    }

    @Override
    public void showError() {
        super.showError();
        // The animation is paused but stays visible, unlike showNoMore, which hides it.
        footerHelper.pause();
        footerView.setVisibility(VISIBLE);
    }

    @Override
    public void hideAll() {
        super.hideAll();
        // Restores the visibility that showNoMore turned off before restarting the animation.
        footerHelper.setVisible(true);
        footerHelper.start();
        footerView.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        footerHelper.pause();
    }

    /**
     * 设置加载更多错误点击的监听器
     */
    @Override
    public void setErrorClickListener(View.OnClickListener listener) {
        // The listener sits on the footer view, which is shown in both the error and no-more
        // states, so a tap in either state reaches it.
        footerView.setOnClickListener(listener);
    }
}
