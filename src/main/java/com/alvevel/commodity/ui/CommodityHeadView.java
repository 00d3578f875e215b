/*
 * Header view for the commodity screen that, once inflated, caches its remaining-count label and
 * container and loads a fixed top background through the app-wide image loader. The setters only
 * touch the cached views, so they must be called after inflation finishes.
 */
package com.alvevel.commodity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvevel.business.app.AppInstanceHolder;

import app.module.res.Drawables;
import app.module.res.Ids;

public class CommodityHeadView extends ConstraintLayout {
    private ViewGroup remainLayout;
    private TextView remainTextView;


    public CommodityHeadView(Context context) {
        super(context);
    }

    public CommodityHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommodityHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ImageView mBackGround = this.findViewById(Ids.mBackGround);
        // These lookups fill the fields used by setRemain and setRemainVisible; calling either
        // before this runs dereferences null.
        remainTextView = this.findViewById(Ids.tvRemainNum);
        remainLayout = this.findViewById(Ids.vgRemain);

        AppInstanceHolder.instance().getImageLoader().displayResource(Drawables.commodity_top_background, mBackGround);
    }

    public void setIsCurUser(boolean isCurUser) {

    }

    public void setExp(long exp) {

    }

    public void setRemain(String remain) {
        remainTextView.setText(remain);
    }

    public void setRemainVisible(boolean visible) {
        // GONE also removes the container from layout, so surrounding constrained views can shift
        // when it is hidden.
        remainLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
