/*
 * An error screen for a failed web load, with back and reload buttons that pass their clicks to a
 * WebErrorLoadListener. Every constructor ends in inflateLayout, which inflates the layout into
 * this view, binds the buttons and then adds status bar margin to the back button.
 */
package com.alvevel.phonics.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.airbnb.lottie.LottieAnimationView;
import app.ids.LayoutRes2;
import com.alvevel.phonics.base.ViewIds;

import app.media.AdViewBinder;

/**
 * Web加载失败页面
 */
public class WebErrorLoadView extends ConstraintLayout {
    private WebErrorLoadListener listener;
    public View backButton;
    private View reloadButton;

    public WebErrorLoadView(Context context) {
        this(context, null);
    }

    public WebErrorLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebErrorLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void bindViews() {
        findViewById(ViewIds.error_container);
        LottieAnimationView loadingView = findViewById(ViewIds.loading_view);
        backButton = findViewById(ViewIds.btn_back);
        // Clicks are tracked even when no listener is set, but they do nothing else until
        // setOnWebErrorLoadListener is called.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if(null != listener){
                    listener.onBackClick();
                }
            }
        });

        reloadButton = (View)findViewById(ViewIds.btn_reload);
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if(null != listener){
                    listener.onReloadClick();
                }
            }
        });
    }

    public void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(LayoutRes2.web_view_error_layout, this);
        // bindViews must run before the margin call, because backButton is assigned there.
        bindViews();
        AdViewBinder.applyStatusBarMargin(getContext(), backButton);
    }

    /**
     * Replaces any earlier listener, and passing null turns both buttons into clicks that are only
     * tracked.
     */
    public void setOnWebErrorLoadListener(WebErrorLoadListener listener) {
        this.listener = listener;
    }

    public interface WebErrorLoadListener {
        void onBackClick();

        void onReloadClick();
    }
}
