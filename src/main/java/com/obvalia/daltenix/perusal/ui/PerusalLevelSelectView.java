/*
 * An overlay for picking a level. onFinishInflate finds its container and list, and a tap on a
 * list row passes that row's level to the listener and fades the overlay out. Any touch the
 * overlay itself receives also fades it out. dismiss runs at most once: it fades alpha to 0 over
 * 300 ms, then removes the view from its parent.
 */
package com.obvalia.daltenix.perusal.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import app.media.ScreenUtils2;
import modules.app.picturebook.R;
import app.study.LevelInfo;

import java.util.List;

public class PerusalLevelSelectView extends FrameLayout {

    private ViewGroup container;
    private ListView listView;
    /**
     * Row source for click handling. It must be set before a row is clicked, because the item
     * handler reads datas.get(position).
     */
    private List<LevelInfo> datas;
    private OnLevelSelectListener listener;
    /**
     * Guards dismiss, so repeated touches or a row click during the fade do not start the
     * animation again.
     */
    private boolean dismissed = false;

    public PerusalLevelSelectView(Context context) {
        super(context);
    }

    public PerusalLevelSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PerusalLevelSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup root = (ViewGroup) getParent();
                // The parent can already be null if the view was removed elsewhere during the
                // fade.
                if (root != null) {
                    root.removeView(PerusalLevelSelectView.this);
                }
            }
        }).start();
    }

    public interface OnLevelSelectListener {
        void onLevelSelected(int level);
    }

    /**
     * More than 8 levels caps the list at 240dp so it scrolls; 8 or fewer keep the height from the
     * layout.
     */
    private void setDatas(List<LevelInfo> datas) {
        this.datas = datas;
        if (datas.size() > 8) {
            listView.getLayoutParams().height = ScreenUtils2.dpToPx(240, getContext());
        }
    }

    private void setListener(OnLevelSelectListener listener) {
        this.listener = listener;
    }

    private void setLevelNow(int level) {

    }

    /**
     * Anchors the container's top-right edge at the drop point, 45dp to its right. Example: a
     * 1080px screen, drop x=900 and 45dp=135px give rightMargin 1080-900-135=45.
     */
    private void setTrianglePosition(Point dropPoint) {
        int rightMargin = ScreenUtils2.getScreenWidth(getContext()) - dropPoint.x
                - ScreenUtils2.dpToPx(45, getContext());
        int topMargin = dropPoint.y;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        params.rightMargin = rightMargin;
        params.topMargin = topMargin;
        container.setLayoutParams(params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        container = findViewById(R.id.vgContainer);
        listView = findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @AutoClick
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click is recorded before the listener runs. With no listener set, the row
                // click only dismisses the overlay.
                AutoClickHelper.recordClick(parent, view, position);
                if (listener != null) {
                    listener.onLevelSelected(datas.get(position).getLevel());
                }
                dismiss();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return true;
    }
}
