/*
 * Shows a popup with the user's experience and coin counts, with a triangle pointer placed just
 * below a target view. show and showWithOffset turn the target's window position into the point
 * under its bottom centre. showAt then inflates a fresh view into the decor view, fills in the
 * counts, places the triangle, adds the view and fades it in over 400 ms. A touch anywhere on the
 * popup, or a click on its close text, fades it out over 300 ms and removes it. Only the close
 * click also calls the DismissListener.
 */
package com.alvevel.phonics.user.achievement.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvevel.reading.profile.achievement.AchievementData;

import common.base.utils.ScreenUtil;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import com.alvevel.phonics.R;

/**
 * 获得经验弹出框
 */
public class ExperienceAlertView extends FrameLayout {

    /**
     * Set by the first dismiss call and never cleared, so repeated taps during the fade start only
     * one animation; each show inflates a new view.
     */
    private boolean dismissing = false;
    private TextView countText;
    private TextView experienceText;
    private TextView closeButton;
    private ViewGroup trianglePanel;
    private DismissListener dismissListener;

    public ExperienceAlertView(Context context) {
        super(context);
    }

    public ExperienceAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExperienceAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface DismissListener {
        void onDismiss();
    }

    private void dismiss() {
        if (dismissing) {
            return;
        }

        dismissing = true;
        this.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once fully transparent the popup removes itself from the decor view that showAt
                // added it to.
                ExperienceAlertView showedView = (ExperienceAlertView) ExperienceAlertView.this;
                ViewGroup parent = (ViewGroup) showedView.getParent();
                parent.removeView(showedView);
            }
        }).start();
    }


    private void bindClick() {
        closeButton.setOnClickListener(new OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                // The clicked view goes to the click tracker first; the listener is told as soon
                // as the fade starts, not when it ends.
                AutoClickHelper.trackClick(v);
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    private static void showAt(Activity context, AchievementData achievementData,
                               DismissListener listener, Point point) {
        // 加载当前view
        LayoutInflater inflater = LayoutInflater.from(context);
        // The decor view spans the whole window; passing it as root without attaching lets the
        // layout's own size attributes apply before the popup is added.
        ViewGroup decorView = (ViewGroup) context.getWindow().getDecorView();

        ExperienceAlertView showedView =
                (ExperienceAlertView) inflater.inflate(R.layout.view_experience_alert, decorView,
                        false);
        // Setters run after inflation, when onFinishInflate has already found the child views they
        // write to.
        showedView.setAlpha(0);
        showedView.setListener(listener);
        showedView.setExperience(achievementData);// 配置exp 和 coin
        showedView.setTrianglePosition(point);// 配置布局
        decorView.addView(showedView);
        showedView.animate().alpha(1).setDuration(400).start();
    }

    /**
     * 在指定View的位置弹出提示
     *
     * @param context 当前page
     * @param achievementData 用户成就data
     * @param listener 关闭监听
     * @param target 目标触发点view
     */
    public static void show(final Activity context, AchievementData achievementData,
                            final DismissListener listener, final View target) {
        showWithOffset(context, achievementData, listener, target, false);
    }

    /**
     * @param offsetTitleBar 是不是有标题栏的偏移量
     */
    public static void showWithOffset(final Activity context, AchievementData achievementData,
                                      final DismissListener listener, final View target,
                                      boolean offsetTitleBar) {
        int[] screenLocation = new int[2];
        // Window coordinates match the decor view the popup lives in; with offsetTitleBar the
        // status bar height is subtracted, moving the anchor up by that amount.
        target.getLocationInWindow(screenLocation);
        int startX = screenLocation[0];
        int startY = screenLocation[1];
        if (offsetTitleBar) {
            startY -= ScreenUtil.getStatusBarHeight(context);
        }

        // Anchor is the target's bottom centre: a 100×40 target at (200, 300) gives Point(250,
        // 340).
        showAt(context, achievementData, listener,
                new Point(startX + target.getWidth() / 2, startY + target.getHeight()));
    }

    private void setExperience(AchievementData achievementData) {
        experienceText.setText(Long.toString(achievementData.getExperience()));
        countText.setText(Long.toString(achievementData.getCoinCount()));
    }

    private void setListener(DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch reaching the popup itself dismisses it and is consumed, but dismissListener is
        // not called on this path.
        dismiss();
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countText = findViewById(R.id.tvCoinCount);
        experienceText = findViewById(R.id.tvExp);
        closeButton = findViewById(R.id.tvClose);
        trianglePanel = findViewById(R.id.rlTrianglePanel);
        bindClick();
    }

    /**
     * rightMargin sets the panel's right edge in from the screen edge: a 1080 px screen, point.x
     * 540, a 40 px triangle and 25 dp of 75 px give 1080 − 540 − 20 − 75 = 445. topMargin puts the
     * panel's top at point.y. The cast needs FrameLayout layout params on the panel.
     */
    private void setTrianglePosition(Point point) {
        Context context = this.getContext();

        int screenWidth = ScreenUtil.getScreenWidth(context);
        int triLength =
                context.getResources().getDrawable(R.drawable.icon_triangle).getIntrinsicWidth();

        int rightMargin =
                screenWidth - point.x - triLength / 2 - ScreenUtil.dpToPx(25, context);// 修改三角位置
        int topMargin = point.y;

        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) trianglePanel.getLayoutParams();
        params.rightMargin = rightMargin;
        params.topMargin = topMargin;
        trianglePanel.setLayoutParams(params);
    }
}
