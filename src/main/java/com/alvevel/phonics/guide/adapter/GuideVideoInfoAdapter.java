/*
 * Represents one row of the guide video list, holding a GuideVideoInfo, a playing flag and the
 * shared click listener. bindView copies this state onto a GuideVideoInfoView, tags the view with
 * this item and remembers the view, so clickView can later click it programmatically.
 */
package com.alvevel.phonics.guide.adapter;

import android.app.Activity;
import android.view.View;

import com.alvevel.business.recycler.RecyclerItem;
import com.alvevel.phonics.guide.modle.GuideVideoInfo;
import com.alvevel.phonics.guide.view.GuideVideoInfoView;

public class GuideVideoInfoAdapter extends RecyclerItem<GuideVideoInfoView> {
    private GuideVideoInfo info;
    /**
     * Only stored by setCurPlaying; the view shows the change at its next bindView, so callers
     * refresh the adapter afterwards.
     */
    private boolean curPlaying;
    private View.OnClickListener clickListener;
    private GuideVideoInfoView itemView;

    public GuideVideoInfoAdapter(Activity context, GuideVideoInfo info, View.OnClickListener clickListener) {
        super(GuideVideoInfoView.class);
        this.info = info;
        this.clickListener = clickListener;
    }

    @Override
    public void bindView(GuideVideoInfoView view, int position, int userData) {
        view.setInfo(this.info);
        view.setOnClickListener(clickListener);
        view.setCurPlaying(curPlaying);
        // The tag lets the shared listener map a view back to its item.
        view.setTag(this);
        this.itemView = view;
    }

    public GuideVideoInfo getInfo() {
        return info;
    }

    public void clickView() {
        // A recycled view may now be bound to another item, so the tag check prevents a click on a
        // row that no longer shows this item.
        if (itemView != null && itemView.getTag() == this) {
            this.itemView.performClick();
        }
    }

    public void setCurPlaying(boolean curPlaying) {
        this.curPlaying = curPlaying;
    }
}
