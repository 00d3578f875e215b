/*
 * Base for dialogs that are views laid over a parent: each constructor paints a dialog background
 * color. After inflation, onFinishInflate binds ButterKnife fields, wires an optional close icon,
 * narrows the body on screens that are not small, and then calls the getView hook. Any touch that
 * reaches this view dismisses it while dismissOnTouch is on. dismiss fades the view out over 300
 * ms before removing it from its parent, and the dismissed flag is shared between close and the
 * fade callback so repeated closes are ignored.
 */
package com.alvevel.phonics.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import app.media.ScreenUtils2;

import com.alvevel.phonics.base.BaseGlobals;
import com.alvevel.phonics.base.BaseColorResources;
import com.alvevel.phonics.course.DrawableRes2;
import com.alvevel.phonics.base.ViewIds;

public abstract class NewStandardDlg extends ConstraintLayout {

    /**
     * Set when an animated close begins, and while it is true, further close calls return at once.
     * A subclass that resets it before the fade ends keeps the view instead of removing it.
     */
    protected boolean dismissed;
    /**
     * Defaults to true, so a touch anywhere on the view closes it until setDimissOnTouch(false) is
     * called.
     */
    private boolean dismissOnTouch = true;

    public NewStandardDlg(@NonNull Context context) {
        super(context);
        initBackground();
    }

    private void initBackground() {
        setBackgroundColor(ContextCompat.getColor(getContext(), BaseColorResources.dlg_bg));
    }

    public NewStandardDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public NewStandardDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }

    /**
     * Empty hook run as the last step of onFinishInflate, after ButterKnife binding and the body
     * resize, so subclass overrides see bound views.
     */
    public void getView() {

    }

    public void dismiss() {
        close(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        ImageView closeImage = findViewById(ViewIds.img_close);
        // The close icon is optional. Layouts without it skip both the click wiring and the bitmap
        // load.
        if (closeImage != null) {
            closeImage.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    onCloseClicked();
                }
            });
            closeImage.setImageBitmap(BaseGlobals.getScopeProvider().loadResourceBitmap(getContext(), DrawableRes2.icon_close_dlg));
        }
        View body = findViewById(ViewIds.vg_body);
        if (body != null) {
            // On screens that are not small, the body's percentage width is divided by 1.6 and
            // then by 1.4, which is a division by 2.24; for example, 0.9 becomes about 0.40. The
            // cast requires body to carry ConstraintLayout params.
            if (!ScreenUtils2.isSmallScreen(getContext())) {
                float matchConstraintPercentWidth = ((LayoutParams) body.getLayoutParams()).matchConstraintPercentWidth;
                ((LayoutParams) body.getLayoutParams()).matchConstraintPercentWidth = matchConstraintPercentWidth / 1.6f / 1.4f;
            }
        }
        getView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch) {
            dismiss();
        }
        // Returns true even when dismissal is off, so touches are consumed and do not reach views
        // beneath.
        return true;
    }

    protected void close(boolean animated) {
        // Stops a second close while a fade is already running.
        if (dismissed) {
            return;
        }
        if (animated) {
            dismissed = true;
            animate()
                    .alpha(0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The parent is read when the fade ends, so a view already detached by
                            // then is left alone.
                            ViewGroup parentView = (ViewGroup) getParent();
                            if (null != parentView) {
                                if (dismissed) {
                                    parentView.removeView(NewStandardDlg.this);
                                } else {
                                    // the dismissed flag was reset meanwhile: stay visible
                                    setAlpha(1f);
                                }
                            }
                        }
                    })
                    .start();
        } else {
            ViewGroup parentView = (ViewGroup) getParent();
            if (null != parentView) {
                parentView.removeView(this);
            }
        }
    }

    protected void onCloseClicked() {
        dismiss();
    }

    public void setDimissOnTouch(boolean enable) {
        dismissOnTouch = enable;
    }
}
