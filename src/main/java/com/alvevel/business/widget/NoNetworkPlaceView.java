/*
 * An offline placeholder that inflates the empty_no_network_view layout into itself: an image, a
 * tip line, a secondary tip and a reconnect button. It starts with the no_network drawable and has
 * a setter to replace each part. The text setters ignore null, so the layout's own text stays; an
 * empty string blanks the view.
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

public class NoNetworkPlaceView extends ConstraintLayout {

    private ImageView imageView;
    private TextView tipText;
    private TextView subTipText;
    private TextView reconnectButton;

    /**
     * getmLayoutInflater creates this on first use and then reuses it.
     */
    private LayoutInflater inflater;

    public NoNetworkPlaceView(Context context) {
        this(context, null);
    }

    public NoNetworkPlaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoNetworkPlaceView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        getmLayoutInflater().inflate(LayoutRes2.empty_no_network_view, this, true);
        imageView = (ImageView) findViewById(IdRes2.imageView);
        tipText = findViewById(IdRes2.textTipNoNetwork);
        subTipText = (TextView) findViewById(IdRes2.textTipReconnect);
        reconnectButton = (TextView) findViewById(IdRes2.btnReConnect);

        // The default image goes through the same resource loader as setImageResource, so a later
        // call simply replaces it.
        setImageResource(DrawableRes2.no_network);
    }

    public void setImageResource(@DrawableRes int resourceId) {
        AppInstanceHolder.getInstance().getResourceLoader().displayResource(resourceId, imageView);
    }

    public void setReConnectText(String text) {
        if (text == null) {
            return;
        }
        reconnectButton.setText(text);
    }

    public void setReconnectClickListener(View.OnClickListener onClickListener) {
        // Passing null removes the handler.
        reconnectButton.setOnClickListener(onClickListener);
    }

    public void setSubTipText(String text) {
        if (text == null) {
            return;
        }
        subTipText.setText(text);
    }

    public void setTipText(String text) {
        if (text == null) {
            return;
        }
        tipText.setText(text);
    }
}
