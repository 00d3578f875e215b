/*
 * A share panel view that reports the tapped channel to a ShareListener as an integer index and
 * then removes itself from its parent. onFinishInflate binds the buttons and hides the circle,
 * friends, weibo and QQ entries when FeatureCheckerImpl reports support. setShareItem must be
 * called after inflation to attach the click handlers, show the palfish entry on request and
 * decide the QQ entry. A touch that reaches the panel itself, outside the buttons, also dismisses
 * it.
 */
package com.alvevel.business.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.util.feature.FeatureCheckerImpl;

import lib.business.res.ResId;

public class ShareDlg extends FrameLayout {

    public interface ShareListener {
        void onShareSelected(int shareIndex, boolean isForeground);
    }

    private TextView titleView;
    private TextView circleButton;
    private TextView friendsButton;
    private TextView weiboButton;
    private TextView qqButton;
    private TextView palfishButton;
    private TextView cancelButton;

    private ShareListener listener;

    public ShareDlg(Context context) {
        super(context);
    }

    public ShareDlg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareDlg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing when the panel is not attached to a parent.
     */
    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(ResId.text_title);
        circleButton = (TextView) findViewById(ResId.text_circle);
        friendsButton = (TextView) findViewById(ResId.text_friends);
        weiboButton = (TextView) findViewById(ResId.text_weibo);
        qqButton = (TextView) findViewById(ResId.text_qq);
        palfishButton = (TextView) findViewById(ResId.text_palfish);
        cancelButton = (TextView) findViewById(ResId.text_cancel);
        //满足条件时隐藏朋友圈、微信好友、微博和 QQ 分享入口
        if (FeatureCheckerImpl.getInstance().isSupported()) {
            circleButton.setVisibility(GONE);
            friendsButton.setVisibility(GONE);
            weiboButton.setVisibility(GONE);
            qqButton.setVisibility(GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true to consume the event, so the first touch on the panel removes it.
        dismiss();
        return true;
    }

    /**
     * Needs the fields bound in onFinishInflate; called before inflation, the first line throws.
     */
    public void setShareItem(boolean showPalfish) {
        cancelButton.setOnClickListener(new OnClickListener() {
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                dismiss();
            }
        });
        // When false, the palfish entry keeps whatever visibility the layout gives it.
        if (showPalfish) {
            palfishButton.setVisibility(VISIBLE);
            palfishButton.setOnClickListener(new OnClickListener() {
                @AutoClick
                public void onClick(View view) {
                    AutoClickHelper.trackClick(view);
                    if (listener != null) {
                        // The palfish button reports index 7, circle 2, friends 1, weibo 3 and QQ
                        // 5.
                        listener.onShareSelected(7, true);
                    }
                    dismiss();
                }
            });
        }
        circleButton.setOnClickListener(new OnClickListener() {
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                if (listener != null) {
                    listener.onShareSelected(2, true);
                }
                dismiss();
            }
        });
        friendsButton.setOnClickListener(new OnClickListener() {
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                if (listener != null) {
                    listener.onShareSelected(1, true);
                }
                dismiss();
            }
        });
        weiboButton.setOnClickListener(new OnClickListener() {
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                if (listener != null) {
                    listener.onShareSelected(3, true);
                }
                dismiss();
            }
        });
        // QQ is hidden only when QQ is not installed and the config is either missing or has
        // sharing off. The else branch never makes QQ visible, so an entry hidden in
        // onFinishInflate stays hidden.
        if (!QqInstallChecker.isQqInstalled(getContext()) && (ShareConfigHolder.getShareConfig() == null
                || !ShareConfigHolder.getShareConfig().isShareEnabled())) {
            qqButton.setVisibility(GONE);
        } else {
            qqButton.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    if (listener != null) {
                        listener.onShareSelected(5, true);
                    }
                    dismiss();
                }
            });
        }
    }

    public void setTitle(String title) {
        // A null or empty title hides the title view.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        }
    }
}
