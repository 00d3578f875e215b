/*
 * A fixed-height top bar built from the navigator_bar_view layout, with a back arrow, a title and
 * three right-side actions: a text and two images. Construction inflates the layout and binds its
 * child views through the generated NavigatorBarV2_ViewBinding. It then reads the NavigatorBarV2
 * styleable attributes to fill each part and to show or hide it. Clicks on the three right-side
 * views all reach onClick, which forwards each one to the listener the caller set for that view;
 * the back arrow has its own listener. The text and image setters hide their view when given an
 * empty value.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;

import app.media.ScreenUtils2;

import com.alvevel.phonics.course.DrawableRes2;
import lib.business.res.IdRes2;
import app.ids.LayoutRes2;
import lib.business.res.StyleableRes2;

public class NavigatorBarV2 extends ConstraintLayout {
    @BindView(IdRes2.nav_img_back)
    ImageView imgBack;
    @BindView(IdRes2.nav_text_title)
    TextView textTitle;
    @BindView(IdRes2.nav_text_right)
    TextView textRigt;
    @BindView(IdRes2.nav_img_right_one)
    ImageView imgRightOne;
    @BindView(IdRes2.nav_img_right_two)
    ImageView imgRightTwo;
    private OnClickListener rightTextListener;
    private OnClickListener rightOneListener;
    private OnClickListener rightTwoListener;

    public NavigatorBarV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NavigatorBarV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(LayoutRes2.navigator_bar_view, this, true);
        // Fills imgBack, textTitle, textRigt and the two right images, and wires the right-side
        // clicks. initAttributes and every public setter dereference these fields, so binding must
        // come before them.
        ButterKnife.bind(this, this);
        initAttributes(context, attrs);

        // Left padding is dpToPx(8) and right padding dpToPx(20). Top and bottom stay zero because
        // onMeasure fixes the height.
        int paddingHorizontal = ScreenUtils2.dpToPx(20, getContext());
        setPadding(ScreenUtils2.dpToPx(8, getContext()), 0, paddingHorizontal, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes2.NavigatorBarV2);
        // The back arrow is shown unless the attribute is explicitly false.
        boolean canBack = typedArray.getBoolean(StyleableRes2.NavigatorBarV2_barCanBack, true);
        if (canBack) {
            imgBack.setVisibility(VISIBLE);
            imgBack.setImageBitmap(AppInstanceHolder.getInstance().getResourceLoader().loadResourceBitmap(getContext(), DrawableRes2.nav_back_blue));
            imgBack.setOnClickListener(new OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    // The tap only acts when the view's context is a BaseActivity; with any other
                    // context it is tracked and nothing else happens. The soft keyboard is hidden
                    // first, and onBackPressed is skipped once the activity is finished.
                    if (getContext() instanceof BaseActivity) {
                        BaseActivity activity = (BaseActivity) getContext();
                        ScreenUtils2.hideSoftInput(activity);
                        boolean finished = BaseActivity.isActivityFinished(activity);
                        if (!finished) {
                            activity.onBackPressed();
                        }
                    }
                }
            });
        } else {
            imgBack.setVisibility(GONE);
        }
        // An attribute left out of the XML comes back as null or 0, and the setters turn either
        // into a hidden view. A bar declared with no attributes therefore shows only the back
        // arrow.
        String title = typedArray.getString(StyleableRes2.NavigatorBarV2_barLeftText);
        setTitle(title);
        String rightText = typedArray.getString(StyleableRes2.NavigatorBarV2_barRightText);
        setRightText(rightText);
        int rightImage = typedArray.getResourceId(StyleableRes2.NavigatorBarV2_barRightImage, 0);
        setRightImageResource(rightImage);
        int rightImageTwo = typedArray.getResourceId(StyleableRes2.NavigatorBarV2_barRightImageTwo, 0);
        setRightImageResourceTwo(rightImageTwo);
        // The TypedArray goes back to the framework after the last read and must not be read
        // again.
        typedArray.recycle();
    }

    public ImageView getBackImg() {
        return imgBack;
    }

    public ImageView getImgRightOne() {
        return imgRightOne;
    }

    /**
     * The generated binding attaches this to the right text and to both right images. The listener
     * is chosen by view id when the click happens, so a listener set or replaced after
     * construction applies on the next tap. An unset listener makes the click a no-op.
     */
    @OnClick
    public void onClick(View v) {
        OnClickListener listener = null;
        if (v.getId() == IdRes2.nav_img_right_one) {
            listener = rightOneListener;
        } else if (v.getId() == IdRes2.nav_img_right_two) {
            listener = rightTwoListener;
        } else if (v.getId() == IdRes2.nav_text_right) {
            listener = rightTextListener;
        }

        if (listener != null) {
            listener.onClick(v);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whatever height the parent requests is replaced by an exact dpToPx(50); the width spec
        // passes through unchanged.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(ScreenUtils2.dpToPx(50, getContext()), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBackImg(int resId) {
        imgBack.setImageBitmap(AppInstanceHolder.getInstance().getResourceLoader().loadResourceBitmap(getContext(), resId));
    }

    public void setOnRightImageClickListener(OnClickListener listener) {
        rightOneListener = listener;
    }

    public void setOnRightImageTwoClickListener(OnClickListener listener) {
        rightTwoListener = listener;
    }

    public void setOnRightTextClickListener(OnClickListener listener) {
        rightTextListener = listener;
    }

    /**
     * A resource id of 0 means no image: the view is hidden and its old bitmap stays in place. Any
     * other id is loaded as a bitmap and shown.
     */
    public void setRightImageResource(int resId) {
        if (resId != 0) {
            imgRightOne.setImageBitmap(AppInstanceHolder.getInstance().getResourceLoader().loadResourceBitmap(getContext(), resId));
            imgRightOne.setVisibility(VISIBLE);
        } else {
            imgRightOne.setVisibility(GONE);
        }
    }

    public void setRightImageResourceTwo(int resId) {
        if (resId != 0) {
            imgRightTwo.setImageBitmap(AppInstanceHolder.getInstance().getResourceLoader().loadResourceBitmap(getContext(), resId));
            imgRightTwo.setVisibility(VISIBLE);
        } else {
            imgRightTwo.setVisibility(GONE);
        }
    }

    /**
     * Both null and "" hide the view. The previous text is left on it, only hidden.
     */
    public void setRightText(String text) {
        if (!TextUtils.isEmpty(text)) {
            textRigt.setVisibility(VISIBLE);
            textRigt.setText(text);
        } else {
            textRigt.setVisibility(GONE);
        }
    }

    public void setRightTextColor(int color) {
        textRigt.setTextColor(color);
    }

    /**
     * Same rule as setRightText: empty or null hides the title without clearing it.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            textTitle.setVisibility(VISIBLE);
            textTitle.setText(title);
        } else {
            textTitle.setVisibility(GONE);
        }
    }

}
