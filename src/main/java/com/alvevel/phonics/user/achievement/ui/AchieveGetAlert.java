/*
 * Two self-dismissing overlay views that set themselves up only when inflation finishes.
 * AchieveGetAlert looks up an icon, a title, confirm and close buttons, and a loading indicator.
 * It then wires the buttons and starts loading the icon from imageUrl, hiding the indicator when
 * the load completes. Both buttons remove the alert from its parent; confirm then also notifies an
 * optional listener. The nested BoxOpenedAlert shows a message and a confirm button that dismisses
 * it and, when linkUrl is non-empty, opens that link through the router.
 */
package com.alvevel.phonics.user.achievement.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.widget.LoadingIndicator;
import com.alvevel.phonics.app.ImageLoader;

import common.base.image.BaseImageLoader;
import common.base.ui.ActivityUtil;
import common.base.ui.ViewTextHelper;
import common.base.utils.ScreenUtil;

import com.alvevel.phonics.base.utils.Router;

public class AchieveGetAlert extends RelativeLayout {
    private String imageUrl;
    private ImageView iconView;
    private String subtitle;
    private TextView titleView;
    private LoadingIndicator loadingIndicator;
    /**
     * Optional; when it is null, confirm still dismisses the alert but notifies nobody.
     */
    private OnConfirmListener confirmListener;
    private Button confirmButton;
    private ImageView closeButton;

    public AchieveGetAlert(@NonNull Context context) {
        super(context);
    }

    public AchieveGetAlert(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AchieveGetAlert(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    private void loadContent() {
        // The image loads asynchronously, and the callback hides the indicator whether or not the
        // load succeeded, so a failed image never leaves the spinner showing.
        ImageLoader.getInstance().loadImage(this.imageUrl, this.iconView, ScreenUtil.dpToPx(20, getContext()), new BaseImageLoader.LoadListener() {
            @Override
            public void onLoadComplete(boolean success, Bitmap bmp, String url) {
                loadingIndicator.hideLoading();
            }
        });
        ViewTextHelper.setText(titleView, subtitle);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                // The alert is removed from its parent before the listener runs, so onConfirm sees
                // it already detached.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                dismiss();
            }
        });
    }

    public void dismiss() {
        // getParent is null when the view is not attached, so calling dismiss a second time or
        // before attaching does nothing.
        ViewGroup p = ((ViewGroup) getParent());
        if (p != null) {
            p.removeView(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Framework setup happens inside getView, so a subclass that overrides getView must call
        // super.getView or the parent's onFinishInflate never runs.
        getView();
    }

    protected void getView() {
        // super.onFinishInflate is called first, before any lookups. The lookups only work because
        // this runs after inflation has added the children.
        super.onFinishInflate();

        iconView = findViewById(2131296929);
        titleView = findViewById(2131297602);
        confirmButton = findViewById(2131296398);
        closeButton = findViewById(2131296911);
        loadingIndicator = findViewById(2131296922);
        // Both calls read the fields assigned just above, so they must stay after the findViewById
        // lookups.
        bindListeners();
        loadContent();
    }

    public static class BoxOpenedAlert extends FrameLayout {
        public BoxOpenedAlert(@NonNull Context context) {
            super(context);
        }

        public BoxOpenedAlert(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public BoxOpenedAlert(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        private String linkUrl;
        private String message;

        private void dismiss() {
            ViewGroup p = (ViewGroup) getParent();
            if (p != null) {
                p.removeView(this);
            }
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
            getView();
        }

        protected void getView() {
            Button confirmButton = findViewById(2131296398);
            // With no link set, the confirm button's text is replaced by a fixed string resource;
            // with a link, the layout's own text stays.
            if (TextUtils.isEmpty(linkUrl)) {
                confirmButton.setText(2131820867);
            }
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View view) {
                    AutoClickHelper.trackClick(view);
                    dismiss();
                    Activity activity = ActivityUtil.getActivity(BoxOpenedAlert.this);
                    // The alert is dismissed first. Navigation then needs both an enclosing
                    // activity and a non-empty link; if either is missing, the click only closes
                    // the alert.
                    if (null != activity && !TextUtils.isEmpty(linkUrl)) {
                        Router.instance().open(activity, linkUrl);
                    }
                }
            });
            TextView messageText = findViewById(2131297641);
            ViewTextHelper.setText(messageText, message);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Any touch that reaches this view and is not taken by a child closes the alert.
            // Returning true consumes the event, so it never reaches the views behind.
            dismiss();
            return true;
        }
    }
}
