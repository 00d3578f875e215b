/*
 * A RelativeLayout title bar that inflates view_navigation_bar_lib into itself and styles its
 * children from WebViewManager's title bar style. The constructor runs initView first, which
 * inflates the layout, looks up the child views and applies padding and bold text when an
 * attribute set is given. It then runs applyDefaultStyle, which sets the background color and a
 * fixed height. The public setters change the back icon, the title text and color, and the right
 * icons and their click listener. Title setters always write to both the left text and the tab
 * title, and setTabTitleIconShow picks which of the two is visible. onMeasure forces a fixed
 * height when the parent only gives a bound.
 */
package cn.cydevex.webview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ui.widget.interact.WebInteractImageView;

import lib.web.R;

public class WebNavigationBar extends RelativeLayout {
    /**
     * Package-private view references filled by getViews. The setters assume getViews has already
     * run.
     */
    ImageView backImageView;
    View contentView;
    View rightContainer;
    private TextView leftTextView;
    private RelativeLayout tabTitleContainer;
    /**
     * The tab title and its container are null-checked in every setter, because findViewById
     * returns null when the inflated layout lacks the id.
     */
    private TextView tabTitleView;
    private WebInteractImageView rightImageView;
    private WebInteractImageView rightImageView2;
    private View shadowView;

    public WebNavigationBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet);
        applyDefaultStyle();
    }

    /**
     * Replaces any layout params the parent assigned with MATCH_PARENT width and the height_48
     * dimension. The background color comes from the shared title bar style with the argument
     * false.
     */
    private void applyDefaultStyle() {
        // The height is the height_48 dimension.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.height_48));
        setBackgroundColor(
                WebViewManager.getInstance().getTitleBarStyle().getBackgroundColor(false));
        setLayoutParams(layoutParams);
    }

    private void setBackImageResource(int resId) {
        backImageView.setImageResource(resId);
    }

    void initView(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_navigation_bar_lib, this);
        getViews();
        // Padding and bold styling are applied only when an attribute set is supplied. A null set
        // leaves the inflated defaults.
        if (attributeSet != null) {
            applyStyle(context, attributeSet);
        }
    }

    void applyStyle(Context context, AttributeSet attributeSet) {
        // Horizontal padding comes from the shared style; vertical padding is forced to 0.
        this.backImageView.setPadding(
                WebViewManager.getInstance().getTitleBarStyle().paddingLeft,
                0,
                WebViewManager.getInstance().getTitleBarStyle().paddingRight,
                0);
        // Bold applies to both the left text and the tab title, so the style stays the same
        // whichever of them is visible.
        if (WebViewManager.getInstance().getTitleBarStyle().boldTitle) {
            this.leftTextView.setTypeface(Typeface.DEFAULT_BOLD);
            TextView textView = this.tabTitleView;
            if (textView != null) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    public void setRightIcons(int rightIconResId, int rightIcon2ResId) {
        // If both resources are 0, the whole right container is hidden. Otherwise each
        // icon is visible only if its own resource is non-zero.
        if (rightIconResId == 0 && rightIcon2ResId == 0) {
            this.rightContainer.setVisibility(View.GONE);
            return;
        }
        this.rightImageView.setImageResource(rightIconResId);
        this.rightImageView.setVisibility(rightIconResId == 0 ? View.GONE : View.VISIBLE);
        this.rightImageView2.setImageResource(rightIcon2ResId);
        this.rightImageView2.setVisibility(rightIcon2ResId != 0 ? View.VISIBLE : View.GONE);
        // The container is made visible again here, because an earlier call with both ids 0, or
        // setRightImageResource(0), may have hidden it.
        this.rightContainer.setVisibility(View.VISIBLE);
    }

    public View getBackView() {
        return this.backImageView;
    }

    public View getRightView() {
        return this.rightContainer;
    }

    void getViews() {
        this.contentView = findViewById(R.id.vgContent);
        this.backImageView = (ImageView) findViewById(R.id.ivBack);
        this.leftTextView = (TextView) findViewById(R.id.tvLeft);
        this.tabTitleContainer = (RelativeLayout) findViewById(R.id.tvTabTitleContain);
        this.tabTitleView = (TextView) findViewById(R.id.tvTabTitle);
        this.rightContainer = findViewById(R.id.vgRight);
        this.rightImageView = (WebInteractImageView) findViewById(R.id.ivRight);
        this.rightImageView2 = (WebInteractImageView) findViewById(R.id.ivRight2);
        this.shadowView = findViewById(R.id.vShadow);
        // Both right icons get the same interact type.
        this.rightImageView.setInteractType(2);
        this.rightImageView2.setInteractType(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In EXACTLY and UNSPECIFIED modes the incoming spec size is kept as it is; only AT_MOST
        // is replaced.
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST: fall back to the default bar height plus vertical padding
        if (mode == View.MeasureSpec.AT_MOST) {
            size =
                    ((int) getResources().getDimension(R.dimen.height_48))
                            + getPaddingTop()
                            + getPaddingBottom();
        }
        // Width is always the spec size, whatever its mode. Height is then passed on as EXACTLY,
        // so children measure against a fixed bar. Example: a 96 px dimension with 8
        // px top and bottom padding gives 112 px.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), size);
        super.onMeasure(
                widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
    }

    public void setBackIcon(int resId) {
        this.backImageView.setImageResource(resId);
    }

    public void setBackViewVisible(boolean visible) {
        if (visible) {
            this.backImageView.setVisibility(View.VISIBLE);
        } else {
            this.backImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Redirects the resource to the inner content view instead of the bar itself, and clears the
     * backgrounds of the back and right views. The color set by applyDefaultStyle on the bar stays
     * underneath.
     */
    @Override
    public void setBackgroundResource(int resid) {
        this.contentView.setBackgroundResource(resid);
        this.backImageView.setBackgroundResource(0);
        this.rightContainer.setBackgroundResource(0);
    }

    public void setDividerColor(int color) {
        this.shadowView.setBackgroundColor(color);
    }

    /**
     * The text goes to both views; which one shows is decided by setTabTitleIconShow.
     */
    public void setLeftText(String text) {
        this.leftTextView.setText(text);
        TextView textView = this.tabTitleView;
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setLeftTextColor(int color) {
        this.leftTextView.setTextColor(color);
        TextView textView = this.tabTitleView;
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setRightImageResource(int resId) {
        // An id of 0 hides the whole right container but leaves the second icon's state alone. A
        // non-zero id shows the first icon and the container, without touching the second icon's
        // visibility.
        if (resId == 0) {
            this.rightContainer.setVisibility(View.GONE);
            return;
        }
        this.rightImageView.setImageResource(resId);
        this.rightImageView.setVisibility(View.VISIBLE);
        this.rightContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Both right icons share one listener, so the listener tells them apart by the View it
     * receives.
     */
    public void setRightViewOnClickListener(View.OnClickListener onClickListener) {
        WebInteractImageView webInteractImageView = this.rightImageView2;
        if (webInteractImageView != null) {
            webInteractImageView.setOnClickListener(onClickListener);
        }
        WebInteractImageView webInteractImageView2 = this.rightImageView;
        if (webInteractImageView2 != null) {
            webInteractImageView2.setOnClickListener(onClickListener);
        }
    }

    /**
     * When true, only the left text shows and the tab title and its container are hidden. When
     * false, it is the other way round.
     */
    public void setTabTitleIconShow(boolean show) {
        RelativeLayout relativeLayout = this.tabTitleContainer;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        TextView textView = this.tabTitleView;
        if (textView != null) {
            textView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        TextView textView2 = this.leftTextView;
        if (textView2 != null) {
            textView2.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Has the same effect as setLeftTextColor.
     */
    public void setTitleColor(int color) {
        this.leftTextView.setTextColor(color);
        TextView textView = this.tabTitleView;
        if (textView != null) {
            textView.setTextColor(color);
        }
    }
}
