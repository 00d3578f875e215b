/*
 * Base RelativeLayout for reusable item views: every constructor inflates the subclass's layout
 * into the view and then runs the subclass hooks in a fixed order. createInstance builds a
 * subclass by reflection from a class object, and setRecyclerViewHolder links the view back to a
 * RecyclerView holder that wraps it.
 */
package com.alvevel.business.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;

import app.media.ContextUtils;
import com.obvalia.utils.DeviceUtils;

public abstract class ViewHolderExt extends RelativeLayout {

    /**
     * Resolved from the context in initView before any subclass hook runs, so bindViews and
     * bindListeners can use it.
     */
    protected Activity activity;
    protected View contentRootView;
    protected boolean tablet;

    protected abstract void bindListeners();

    protected abstract void bindViews();

    protected abstract int getContentId();

    protected RecyclerView.ViewHolder recyclerViewHolder;

    public ViewHolderExt(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * 通过传递的class,动态生成一个viewholder
     */
    public static ViewHolderExt createInstance(final Class cls, ViewGroup parent, boolean attachChild) {
        // The class needs a public constructor taking a Context, and is built with the parent's
        // context; attachChild adds it with default layout params. Any failure, including a class
        // that is not a ViewHolderExt, prints the stack trace and ends in a RuntimeException.
        try {
            Constructor constructor = cls.getConstructor(Context.class);
            ViewHolderExt viewHolderExt = (ViewHolderExt) constructor.newInstance(parent.getContext());
            if (attachChild) {
                parent.addView(viewHolderExt);
            }
            return viewHolderExt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new RuntimeException("ConstraintLayoutExt can not create a new instance ");
    }

    protected void onBeforeInit() {

    }

    /**
     * Called from the superclass constructor, so subclass hooks run before the subclass's own
     * field initializers, which then overwrite anything the hooks assigned to those fields.
     */
    protected void initView() {
        this.tablet = DeviceUtils.isTablet(getContext());
        // Inflating with this as parent but unattached gives the root layout params suited to
        // RelativeLayout before addView attaches it.
        contentRootView = LayoutInflater.from(getContext()).inflate(getContentId(), this, false);
        addView(contentRootView);
        activity = ContextUtils.getActivity(getContext());
        onBeforeInit();
        bindViews();
        bindListeners();
    }

    public View getContentRootView() {
        return contentRootView;
    }

    public RecyclerView.ViewHolder getRecyclerViewHolder() {
        return recyclerViewHolder;
    }

    public void setRecyclerViewHolder(RecyclerView.ViewHolder recyclerViewHolder) {
        this.recyclerViewHolder = recyclerViewHolder;
    }

    public ViewHolderExt(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ViewHolderExt(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
