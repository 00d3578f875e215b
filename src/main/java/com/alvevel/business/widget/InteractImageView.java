package com.alvevel.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 点击效果的图片按钮
 */
public class InteractImageView extends ImageView {
    private InteractViewHelper helper;

    /**
     * create instance for view
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle default style
     */
    public InteractImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper();
    }

    /**
     * create instance for view
     *
     * @param context context
     * @param attrs attrs
     */
    public InteractImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    /**
     * create instance for view
     *
     * @param context context
     */
    public InteractImageView(Context context) {
        super(context);
        initHelper();
    }

    private void initHelper() {
        helper = new InteractViewHelper(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper consumes touches only when a click listener is set; otherwise default
        // ImageView handling applies.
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
        // The listener is held by the helper and fires after the press animation;
        // super.setOnClickListener is never called, so the View's own listener and clickable state
        // stay unchanged.
        helper.setClickListener(l);
    }
}
