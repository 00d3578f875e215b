/*
 * Title bar that inflates its child layout into itself, looks up the child views, applies the
 * NavigationBar XML attributes and fixes its own height. Construction order matters: the children
 * must be found before any attribute is applied, because the attribute setters and the overridden
 * setBackgroundResource write to those children. Public setters then change the left text, the
 * right text or icon, the badge, the back button and the background after creation. The right text
 * and icon share one container, and the last setter called decides its visibility. onMeasure turns
 * a wrap-style height into the bar_height dimension plus padding.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import network.error.ApiClient;
import app.ids.ColorRes2;
import com.alvevel.phonics.course.DimenRes2;
import lib.business.res.IdRes2;
import app.ids.LayoutRes2;

/**
 * 自定义的NavigationBar
 * 
 */
public class NavigationBar extends RelativeLayout {
    /**
     * create dom using xml
     * 
     * @param context context
     * @param attrs attrs
     */
    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This color goes on the bar itself. setBackgroundColor is not overridden, unlike
        // setBackgroundResource, so it never touches contentView.
        setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes2.navigator_color));
        inflateLayout(context, attrs);

        // Replaces any layout params with full width and the bar_height dimension, in pixels.
        applyBarHeight();
    }

    /**
     * Read from nBarCanBack with a default of true. setBackViewVisible does not change it, so
     * isBackEnabled reports only the XML value.
     */
    private boolean backEnabled = true;

    View contentView;

    private InteractImageView leftImage;
    private TextView leftText;
    private View backReserved;
    ImageView backImage;
    private InteractImageView rightImage;
    private InteractImageView rightImage2;
    private View rightBadge;

    private TextView centerText;
    View rightContainer;
    private View shadow;
    TextView rightText;

    private void applyBarHeight() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int)getResources().getDimension(DimenRes2.bar_height));
        setLayoutParams(params);
    }

    private void setBackImageResource(int backImageResource) {
        backImage.setImageResource(backImageResource);
    }

    private void setLeftImageResource(int leftImageReource) {
        leftImage.setImageResource(leftImageReource);
    }

    /**
     * @return 是否可返回
     */
    public boolean isBackEnabled() {
        return backEnabled;
    }

    void inflateLayout(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this view puts the layout's root inside the bar, which is where
        // findViewById in getViews searches.
        inflater.inflate(LayoutRes2.daltenix_view_navigation_bar, this);

        getViews();
        // Null attrs are skipped, so no TypedArray is requested.
        if (attrs != null) {
            applyStyleAttributes(context, attrs);
        }
    }

    void applyStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, ApiClient.NavigationBar);
        backEnabled = ta.getBoolean(ApiClient.NavigationBar_nBarCanBack, true);
        if (!backEnabled) {
            setBackViewVisible(false);
        }

        // This leftText is the field: the local String of the same name is declared below, and
        // from there on the name means the attribute value.
        leftText.getPaint().setFakeBoldText(true);

        int backImageResource = ta.getResourceId(ApiClient.NavigationBar_nBarBackImage, 0);
        if (backImageResource != 0) {
            setBackImageResource(backImageResource);
        }
        String leftText = ta.getString(ApiClient.NavigationBar_nBarLeftText);
        if (leftText != null) {
            setLeftText(leftText);
        }
        int leftImageResource = ta.getResourceId(ApiClient.NavigationBar_nBarLeftImage, 0);
        if (leftImageResource != 0) {
            setLeftImageResource(leftImageResource);
        }
        String rightText = ta.getString(ApiClient.NavigationBar_nBarRightText);
        if (rightText != null) {
            setRightText(rightText);
        }
        int rightImageResource = ta.getResourceId(ApiClient.NavigationBar_nBarRightImage, 0);
        if (rightImageResource != 0) {
            setRightImageResource(rightImageResource);
        }
        boolean showShodow = ta.getBoolean(ApiClient.NavigationBar_nBarShowShadow, true); 
        if (!showShodow) {
            // The shadow defaults to shown; false removes it from layout.
            this.shadow.setVisibility(View.GONE);
        }

        // A background resource and a color can both apply: the resource goes onto contentView
        // through the override below, and the color onto the bar itself.
        if (ta.hasValue(ApiClient.NavigationBar_nBarBackground)) {
            setBackgroundResource(ta.getResourceId(ApiClient.NavigationBar_nBarBackground, 0));
        }

        if (ta.hasValue(ApiClient.NavigationBar_nBgColor)) {
            setBackgroundColor(ta.getColor(ApiClient.NavigationBar_nBgColor, Color.BLUE));
        }

        // Recycling returns the TypedArray for reuse, so it must not be read after this point.
        ta.recycle();
    }

    public View getBackView() {
        return backImage;
    }

    public View getRightView() {
        return rightContainer;
    }

    public TextView getTvCenter() {
        return centerText;
    }

    void getViews() {
        contentView = findViewById(IdRes2.vgContent);
        // The casts require these ids to be those view types in the inflated layout, or a
        // ClassCastException is thrown here.
        backImage = (ImageView)findViewById(IdRes2.ivBack);
        backReserved = findViewById(IdRes2.vBackReserved);
        leftText = (TextView)findViewById(IdRes2.tvLeft);
        leftImage = (InteractImageView)findViewById(IdRes2.ivLeft);
        rightContainer = findViewById(IdRes2.vgRight);
        rightText = (TextView)findViewById(IdRes2.tvRight);
        rightImage = (InteractImageView)findViewById(IdRes2.ivRight);
        rightImage2 = (InteractImageView)findViewById(IdRes2.ivRight2);
        rightBadge = findViewById(IdRes2.ivRightBadge);
        shadow = findViewById(IdRes2.vShadow);
        centerText = (TextView)findViewById(IdRes2.tvCenter);

        // Type 2 gives the three image buttons the scale press effect of InteractViewHelper
        // instead of the alpha one.
        leftImage.setInteractType(2);
        rightImage.setInteractType(2);
        rightImage2.setInteractType(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //respect height defined in xml
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST, as with wrap_content, uses bar_height plus vertical padding: a 144 px bar with
        // 24 px top padding measures 168 px. EXACTLY and UNSPECIFIED keep the spec's size.
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            heightSpecSize = (int)getResources().getDimension(DimenRes2.bar_height)
                    + getPaddingTop() + getPaddingBottom();
        }

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthSize, heightSpecSize);
        // Children are then measured against this height as an exact size.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置返回按钮是否可见
     * 
     * @param visible 是否可见
     */
    public void setBackViewVisible(boolean visible) {
        if (visible) {
            backImage.setVisibility(View.VISIBLE);
            // backReserved moves together with the back image; GONE drops both from layout, not
            // just from view.
            backReserved.setVisibility(View.VISIBLE);
        } else {
            backImage.setVisibility(View.GONE);
            backReserved.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBackgroundResource(int resourceId) {
        // The resource goes to contentView instead of the bar, and the back image and right
        // container lose their own backgrounds. contentView is null until getViews runs, so this
        // must not be called before inflation.
        contentView.setBackgroundResource(resourceId);

        backImage.setBackgroundResource(0);
        rightContainer.setBackgroundResource(0);
    }

    /**
     * 设置内容背景
     *
     * @param color RGB颜色
     */
    public void setContentColor(@ColorInt int color) {
        // Despite its name, this sets the bar's own background, not contentView's.
        setBackgroundColor(color);
    }

    /**
     * 设置左侧文案
     * 
     * @param text 文案
     */
    public void setLeftText(String text) {
        leftText.setText(text);
    }

    /**
     * 设置左侧文案颜色
     * 
     * @param color 颜色
     */
    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }

    /**
     * 设置右角标是否可见
     *
     * @param visible 是否可见
     */
    public void setRightBadgeVisible(boolean visible) {
        rightBadge.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置右侧图标
     * 
     * @param rightImageReource 图标资源
     */
    public void setRightImageResource(int rightImageReource) {
        if (rightImageReource == 0) {
            // Resource 0 hides the whole right container, so the right text disappears as well.
            rightContainer.setVisibility(View.GONE);
        } else {
            rightImage.setImageResource(rightImageReource);
            rightImage.setVisibility(View.VISIBLE);
            rightContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置右侧文案
     * 
     * @param text 文案
     */
    public void setRightText(String text) {
        if (TextUtils.isEmpty(text)) {
            rightText.setText("");
            // Empty or null text also hides the container: setRightImageResource(icon) followed by
            // setRightText("") leaves no right icon visible.
            rightContainer.setVisibility(View.GONE);
        } else {
            rightText.setText(text);
            rightContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置右侧文案颜色
     * 
     * @param color 颜色
     */
    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    /**
     * 设置右侧控件的点击动作
     * 
     * @param l 点击动作
     */
    public void setRightViewOnClickListener(OnClickListener l) {
        if (rightText != null) {
            // One listener serves the text and both icons. On the InteractImageViews it goes to
            // their helper, so it runs after the press animation.
            rightText.setOnClickListener(l);
        }
        if (rightImage2 != null) {
            rightImage2.setOnClickListener(l);
        }
        if (rightImage != null) {
            rightImage.setOnClickListener(l);
        }
    }
}
