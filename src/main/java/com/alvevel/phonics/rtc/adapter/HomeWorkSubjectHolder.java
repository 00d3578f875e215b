/*
 * Holds one SubjectInfo as a selectable item in a recycler list, switching between a grey-on-white
 * style and the subject's own colour and background. Selection is only a flag set from outside and
 * read in bindView, so a change shows only after the item is bound again. The view's tag is set to
 * this holder, giving the shared click listener a way to reach the subject that was tapped.
 */
package com.alvevel.phonics.rtc.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alvevel.business.recycler.RecyclerItem;
import com.alvevel.phonics.rtc.R;
import com.alvevel.phonics.rtc.model.SubjectInfo;
import com.alvevel.phonics.rtc.view.HomeWorkSubjectView;
import com.obvalia.utils.AppContextHolder;

/**
 * 作业科目view模型
 */
public class HomeWorkSubjectHolder extends RecyclerItem<HomeWorkSubjectView> {
    private View.OnClickListener clickListener;
    private final SubjectInfo subject;
    private int normalTextColor;
    private int selectedTextColor;
    private Drawable normalBg;
    private Drawable selectedBg;
    private boolean selected;

    public HomeWorkSubjectHolder(SubjectInfo subjectInfo, View.OnClickListener clickListener) {
        super(HomeWorkSubjectView.class);
        this.subject = subjectInfo;
        // parseColor throws IllegalArgumentException on an unparsable string, so a bad subject
        // colour fails construction.
        selectedTextColor = Color.parseColor(subjectInfo.getColor());
        normalTextColor = Color.parseColor("#999999");
        // Loaded once per holder from the application context.
        normalBg = AppContextHolder.getContext().getDrawable(R.drawable.shape_white_radius100);
        this.clickListener = clickListener;
    }

    @Override
    public void bindView(HomeWorkSubjectView view, int position, int viewType) {
        view.setTag(this);
        view.setSubjectText(subject.getName());
        view.setOnClickListener(clickListener);
        if (selected) {
            // Built on the first selected bind and reused on later ones.
            if (selectedBg == null) {
                selectedBg = subject.createSelBg();
            }
            view.setSubjectStyle(selectedBg, selectedTextColor);
        } else {
            view.setSubjectStyle(normalBg, normalTextColor);
        }
    }

    public SubjectInfo getSubject() {
        return subject;
    }

    /**
     * Takes effect only at the next bindView.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
