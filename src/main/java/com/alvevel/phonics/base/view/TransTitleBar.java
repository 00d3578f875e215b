/*
 * A title bar with a back button, optional delete, share and more icons, and a centered title,
 * whose colors come from XML attributes and can later be faded by a progress value. The
 * constructor reads the attributes, inflates the layout into itself, binds and hides the optional
 * icons, and applies colors and status bar padding. setTintProgress and setDarkProgress both clamp
 * progress to 0..1 and use it to drive the title alpha and the container background alpha, and the
 * tint version also blends the icon color from white to black. The back button goes to the host
 * activity, the other icons go to the registered TitleBarListener, and the more icon also shows a
 * popup menu.
 */
package com.alvevel.phonics.base.view;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import app.media.AdViewBinder;
import app.media.ContextUtils;
import app.media.ScreenUtils2;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.MoreMenuPopup;
import com.alvevel.phonics.course.DrawableRes2;
import app.ids.LayoutRes2;
import com.alvevel.phonics.base.StyleableIds;
import com.alvevel.phonics.base.ViewIds;

public class TransTitleBar extends FrameLayout implements View.OnClickListener {
    private TitleBarListener listener;

    private ArgbEvaluator argbEvaluator;
    private View container;
    private ImageView backIcon;
    private ImageView shareIcon;
    private ImageView deleteIcon;
    private ImageView moreIcon;
    private TextView titleView;
    private MoreMenuPopup morePopup;

    //----------- attr ------------
    private int bgColor;
    private int titleTextColor;
    private String titleText;
    private int iconTintColor;

    public TransTitleBar(@NonNull Context context) {
        this(context, null);
    }

    public TransTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TransTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Attributes are read before inflation so that bgColor, title color, title text and icon
        // tint are ready for the views bound below.
        readAttributes(context, attrs);
        LayoutInflater.from(context).inflate(LayoutRes2.growup_podcast_title_bar, this);
        // This sets the bar's own background. The container below gets bgColor separately, and it
        // is the container's background that the progress methods fade.
        setBackgroundResource(DrawableRes2.growup_bg_title_bar_gradient_color);
        morePopup = new MoreMenuPopup(context);

        container = findViewById(ViewIds.clContainer);
        backIcon = findViewById(ViewIds.ivBack);
        deleteIcon = findViewById(ViewIds.ivDelete);
        shareIcon = findViewById(ViewIds.ivShare);
        moreIcon = findViewById(ViewIds.ivMore );
        titleView = findViewById(ViewIds.tvMiddle);
        backIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        // Only the back icon starts visible, and the set...Visible methods show the others.
        deleteIcon.setVisibility(GONE);
        shareIcon.setVisibility(GONE);
        moreIcon.setVisibility(GONE);

        AdViewBinder.applyStatusBarPadding(context, container);
        container.setBackgroundColor(bgColor);
        titleView.setTextColor(titleTextColor);
        titleView.setText(titleText);
        ColorStateList list = ColorStateList.valueOf(iconTintColor);
        backIcon.setImageTintList(list);
        shareIcon.setImageTintList(list);
        moreIcon.setImageTintList(list);
        deleteIcon.setImageTintList(list);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.TransTitleBar);
        // Defaults apply when an attribute is absent: white background, #333333 title and black
        // icons. A missing titleText stays null, which TextView shows as empty.
        bgColor = typedArray.getColor(StyleableIds.TransTitleBar_bgColor, Color.parseColor("#FFFFFF"));
        titleTextColor = typedArray.getColor(StyleableIds.TransTitleBar_titleTextColor, Color.parseColor("#333333"));
        titleText = typedArray.getString(StyleableIds.TransTitleBar_titleText);
        iconTintColor = typedArray.getColor(StyleableIds.TransTitleBar_iconTintColor, Color.BLACK);
        // recycle hands the TypedArray back to the framework, so it must come after the last read.
        typedArray.recycle();
    }

    /**
     *
     * @param progress [0~1]
     */
    public void setTintProgress(Activity activity, @FloatRange(from = 0.0, to = 1.0) float progress){
        // Out-of-range input is clamped: for example -0.2 becomes 0 and 1.3 becomes 1.
        if(progress < 0.f){
            progress = 0;
        }
        if(1.f <= progress){
            progress = 1;
        }
        if(null == argbEvaluator){
            argbEvaluator = new ArgbEvaluator();
        }
        if(null != activity) {
            // Passes true to setLightStatusBar only when progress is above 0.5, so a progress of
            // exactly 0.5 passes false.
            AdViewBinder.setLightStatusBar(activity, 0.5f < progress);
        }
        // Progress 0 gives white icons and 1 gives black, and values in between blend the two.
        Integer color = (Integer) argbEvaluator.evaluate(progress, Color.WHITE, Color.BLACK);
        ColorStateList list = ColorStateList.valueOf(color);
        backIcon.setImageTintList(list);
        shareIcon.setImageTintList(list);
        moreIcon.setImageTintList(list);
        deleteIcon.setImageTintList(list);
        titleView.setAlpha(progress);
        // Example: progress 0.4 gives a title alpha of 0.4 and a background alpha of 102.
        int alpha = (int) (progress * 255f);
        // mutate stops this alpha change from reaching other drawables that share the same
        // constant state.
        Drawable mutate = container.getBackground().mutate();
        mutate.setAlpha(alpha);
    }

    public void setDarkProgress(Activity activity, @FloatRange(from = 0.0, to = 1.0) float progress){
        if(progress < 0.f){
            progress = 0;
        }
        if(1.f <= progress){
            progress = 1;
        }
        if(null == argbEvaluator){
            argbEvaluator = new ArgbEvaluator();
        }
        if(null != activity) {
            // Always passes true and tints back, share and more black whatever the progress, so
            // only the title and background alpha follow it.
            AdViewBinder.setLightStatusBar(activity, true);
        }
        Integer color = Color.BLACK;
        ColorStateList list = ColorStateList.valueOf(color);
        backIcon.setImageTintList(list);
        shareIcon.setImageTintList(list);
        moreIcon.setImageTintList(list);
        titleView.setAlpha(progress);
        int alpha = (int) (progress * 255f);
        Drawable mutate = container.getBackground().mutate();
        mutate.setAlpha(alpha);
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        if (v.getId() == ViewIds.ivBack) {
            // The activity is looked up from the view's context, and when none is found the click
            // does nothing more.
            Activity activity = ContextUtils.getActivity(getContext());
            if(null != activity){
                ScreenUtils2.hideKeyboard(activity);
                // onBackPressed is skipped when BaseActivity.isActivityFinished reports the
                // activity as finished.
                if(!BaseActivity.isActivityFinished(activity)) {
                    activity.onBackPressed();
                }
            }
        } else if(v.getId() == ViewIds.ivDelete) {
            if(null != listener){
                listener.onDeleteClick();
            }
        } else if(v.getId() == ViewIds.ivShare){
            if(null != listener){
                listener.onShareClick();
            }
        } else if(v.getId() == ViewIds.ivMore){
            if(null != listener){
                listener.onMoreClick();
            }
            // show is called with the icon after the listener has been told, and it is called even
            // when no listener is set.
            morePopup.show(v);
        }
    }

    public void setDeleteVisible(boolean visible){
        deleteIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMoreVisible(boolean visible){
        moreIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setShareVisible(boolean visible){
        shareIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Resolves the string resource, then hands it to the String overload.
     */
    public void setTitle(int resId){
        String title = getResources().getString(resId);
        setTitle(title);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setTitleBarListener(TitleBarListener listener){
        this.listener = listener;
    }

    public interface TitleBarListener{
        void onDeleteClick();
        void onShareClick();
        void onMoreClick();
    }
}
