/*
 * Builds a RelativeLayout that looks like a tab bar by preloading assets and inflating a fixed
 * layout into itself, then looks up five tab image views by ID into fields. Each of the three
 * constructors calls initViews after super, so the view gets the same setup whether it is created
 * in code or from XML.
 */
package com.alvevel.phonics.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.umeng.umzid.R;

import lib.resource.asset.core.preload.AssetLoader;

public class MockTabHostView extends RelativeLayout {
    private View tabView1;
    private View tabView2;
    private View tabView3;
    private View tabView4;
    private View tabView5;

    public MockTabHostView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        AssetLoader.preload(getContext());
        // Passing this as the root attaches the inflated layout directly to this view; the IDs
        // looked up below must exist in that layout or findViewById returns null.
        LayoutInflater.from(getContext()).inflate(2131493173, this);

        tabView1 = findViewById(R.id.imgViewTab1);
        tabView2 = findViewById(R.id.imgViewTab2);
        tabView3 = findViewById(R.id.imgViewTab3);
        tabView4 = findViewById(R.id.imgViewTab4);
        tabView5 = findViewById(R.id.imgViewTab5);
    }

    public MockTabHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MockTabHostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
