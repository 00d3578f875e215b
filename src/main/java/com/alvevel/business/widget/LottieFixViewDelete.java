/*
 * Lottie animation view that, at construction, changes two private parts of LottieAnimationView by
 * reflection. It replaces the failureListener field with a listener that ignores the Throwable,
 * and it calls setSystemAnimationsAreEnabled(true) on the internal LottieDrawable. Each change
 * sits in its own try block, so a missing field or method in the first still leaves the second
 * attempted; failures are only printed.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 这个Class待删除
 */
public class LottieFixViewDelete extends LottieAnimationView {
    public LottieFixViewDelete(Context context) {
        super(context);
        init();
    }

    public LottieFixViewDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LottieFixViewDelete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        applyReflectionFixes();
    }

    private void applyReflectionFixes() {
        try {
            Class<?> classLottieAnimationView = Class.forName("com.airbnb.lottie.LottieAnimationView");
            Field failureListenerField = classLottieAnimationView.getDeclaredField("failureListener");
            failureListenerField.setAccessible(true);
            // The field is replaced only when it already holds a LottieListener; a null value
            // fails instanceof and is left as it is.
            if (failureListenerField.get(this) instanceof LottieListener) {
                failureListenerField.set(this, new LottieListener<Throwable>() {
                    @Override
                    public void onResult(Throwable result) {
                        // swallow load failures
                    }
                });
            }
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            Class<?> classLottieAnimationView = Class.forName("com.airbnb.lottie.LottieAnimationView");
            Field lottieDrawableField = classLottieAnimationView.getDeclaredField("lottieDrawable");
            lottieDrawableField.setAccessible(true);
            LottieDrawable drawable = (LottieDrawable) lottieDrawableField.get(this);
            Class classLD = Class.forName("com.airbnb.lottie.LottieDrawable");
            Method method = classLD.getDeclaredMethod("setSystemAnimationsAreEnabled", Boolean.class);
            method.setAccessible(true);
            // invoke passes true boxed as a Boolean, matching the Boolean.class parameter type
            // looked up above.
            method.invoke(drawable, true);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
