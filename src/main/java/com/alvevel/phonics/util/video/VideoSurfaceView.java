/*
 * SurfaceView whose constructors each replace the framework's private pre-draw listener field with
 * a wrapper that swallows exceptions thrown while drawing. The field is reached by reflection. If
 * the class or field cannot be found or accessed, the stack trace is printed and the stock
 * listener is kept. The wrapper returns the delegate's own result, or false when the delegate is
 * null or throws.
 */
package com.alvevel.phonics.util.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import java.lang.reflect.Field;

public class VideoSurfaceView extends SurfaceView {
    public VideoSurfaceView(Context context) {
        super(context);
        hookDrawListener();
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hookDrawListener();
    }

    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hookDrawListener();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        hookDrawListener();
    }

    // Wraps SurfaceView's internal pre-draw listener so exceptions thrown by it are swallowed
    private void hookDrawListener() {
        try {
            Class<?> cls = Class.forName("android.view.SurfaceView");
            Field mDrawListenerField = cls.getDeclaredField("mDrawListener");
            mDrawListenerField.setAccessible(true);
            // Reads the field's current value on this instance, after the super constructor has
            // run.
            Object mDrawListenerObject = mDrawListenerField.get(this);
            // The field is swapped only when it holds an OnPreDrawListener. A null value or any
            // other type is left untouched.
            if (mDrawListenerObject instanceof ViewTreeObserver.OnPreDrawListener) {
                PreDrawListenerWrapper wrapper = new PreDrawListenerWrapper((ViewTreeObserver.OnPreDrawListener) mDrawListenerObject);
                mDrawListenerField.set(this, wrapper);
            }
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private static class PreDrawListenerWrapper implements ViewTreeObserver.OnPreDrawListener {
        ViewTreeObserver.OnPreDrawListener delegate;

        PreDrawListenerWrapper(ViewTreeObserver.OnPreDrawListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean onPreDraw() {
            // Returning false tells the view tree to cancel the current draw pass, so a failing
            // delegate just skips that frame.
            boolean superResult = false;
            if (null != delegate) {
                try {
                    superResult = delegate.onPreDraw();
                } catch (Exception e) {
                    // ignore
                }
            }
            return superResult;
        }
    }
}
