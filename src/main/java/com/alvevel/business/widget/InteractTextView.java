package com.alvevel.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 带有按钮交互的文本
 */
public class InteractTextView extends TextView {
    private InteractViewHelper helper;

    /**
     * create instance for view
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle default style
     */
    public InteractTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper();
    }

    /**
     * create instance for view
     *
     * @param context context
     * @param attrs attrs
     */
    public InteractTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    /**
     * create instance for view
     *
     * @param context context
     */
    public InteractTextView(Context context) {
        super(context);
        initHelper();
    }

    private void initHelper() {
        helper = new InteractViewHelper(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper consumes touches only when a click listener is set; otherwise default
        // TextView touch handling applies.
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
        // The listener goes to the helper and runs after the press animation ends;
        // super.setOnClickListener is never called, so the TextView's own listener and clickable
        // flag stay as they were.
        helper.setClickListener(l);
    }
}
