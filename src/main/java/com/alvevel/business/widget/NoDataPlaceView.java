/*
 * An empty-state placeholder that inflates the empty_no_data layout into itself: an image, a
 * message and a reload button. It starts with the no_data drawable and lets callers swap the
 * image, the two texts and the reload handler. The text setters ignore null and keep the current
 * text, while an empty string blanks it.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvevel.business.app.AppInstanceHolder;

import com.alvevel.phonics.course.DrawableRes2;
import lib.business.res.IdRes2;
import app.ids.LayoutRes2;

public class NoDataPlaceView extends ConstraintLayout {

    private ImageView imageView;
    private TextView contentText;
    private TextView reloadButton;

    /**
     * getmLayoutInflater creates this on first use and then reuses it.
     */
    private LayoutInflater inflater;

    public NoDataPlaceView(Context context) {
        this(context, null);
    }

    public NoDataPlaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoDataPlaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private LayoutInflater getmLayoutInflater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        return inflater;
    }

    private void init(Context context) {
        // These params make the view fill its parent when it is added from code without params.
        // When it comes from XML, the params its parent passes to addView replace them.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getmLayoutInflater().inflate(LayoutRes2.empty_no_data, this, true);
        imageView = (ImageView) findViewById(IdRes2.imageNoData);
        contentText = findViewById(IdRes2.textNoData);
        reloadButton = (TextView) findViewById(IdRes2.btnReLoad);

        // Images are loaded through the app's resource loader, here and in setNoDataImageResource.
        setNoDataImageResource(DrawableRes2.no_data);
    }

    public void setNoDataImageResource(@DrawableRes int resourceId) {
        AppInstanceHolder.getInstance().getResourceLoader().displayResource(resourceId, imageView);
    }

    public void setNodataText(String text) {
        if (text == null) {
            return;
        }
        contentText.setText(text);
    }

    public void setOnReloadListener(View.OnClickListener onClickListener) {
        // Passing null removes the handler.
        reloadButton.setOnClickListener(onClickListener);
    }

    public void setReloadText(String text) {
        if (text == null) {
            return;
        }
        reloadButton.setText(text);
    }
}
