package com.alvevel.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 带有按钮交互效果的View
 */
public class InteractView extends View {
    private InteractViewHelper helper;
    /**
     * create instance fot view
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyle
     */
    public InteractView(
            Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper();
    }

    /**
     * create instance fot view
     *
     * @param context context
     * @param attrs attrs
     */
    public InteractView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    /**
     * create instance fot view
     *
     * @param context context
     */
    public InteractView(Context context) {
        super(context);
        initHelper();
    }

    private void initHelper() {
        helper = new InteractViewHelper(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper consumes touches only when a click listener is set; without one the event
        // goes to the plain View handling.
        if (helper.handleTouch(event)) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 设置交互类型
     *
     * @param interactType 2 为缩放效果，其它为透明度效果
     */
    public void setInteractType(int interactType) {
        helper.setInteractType(interactType);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The helper keeps the listener and invokes it only after the press animation finishes;
        // super.setOnClickListener is never called, so the View's own listener and clickable flag
        // are untouched.
        helper.setClickListener(l);
    }
}
