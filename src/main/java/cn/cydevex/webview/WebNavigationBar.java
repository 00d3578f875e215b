package cn.cydevex.webview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ui.widget.interact.WebInteractImageView;

import lib.web.R;

/**
 * Title bar inflated from its own layout. Padding, bold title and background come from the shared
 * title bar style in WebViewManager.
 */
public class WebNavigationBar extends RelativeLayout {
    ImageView backImageView;
    View contentView;
    View rightContainer;
    private TextView leftTextView;
    private RelativeLayout tabTitleContainer;
    private TextView tabTitleView;
    private WebInteractImageView rightImageView;
    private WebInteractImageView rightImageView2;
    private View shadowView;

    public WebNavigationBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet);
        applyDefaultStyle();
    }

    private void applyDefaultStyle() {
        // -1 is MATCH_PARENT; the height is the height_48 dimension.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        -1, (int) getResources().getDimension(R.dimen.height_48));
        setBackgroundColor(
                WebViewManager.getInstance().getTitleBarStyle().getBackgroundColor(false));
        setLayoutParams(layoutParams);
    }

    private void setBackImageResource(int i) {
        backImageView.setImageResource(i);
    }

    void initView(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_navigation_bar_lib, this);
        getViews();
        // The style is applied only when an AttributeSet is given. applyStyle reads the shared
        // style, not the attributes.
        if (attributeSet != null) {
            applyStyle(context, attributeSet);
        }
    }

    void applyStyle(Context context, AttributeSet attributeSet) {
        this.backImageView.setPadding(
                WebViewManager.getInstance().getTitleBarStyle().paddingLeft,
                0,
                WebViewManager.getInstance().getTitleBarStyle().paddingRight,
                0);
        if (WebViewManager.getInstance().getTitleBarStyle().boldTitle) {
            this.leftTextView.setTypeface(Typeface.DEFAULT_BOLD);
            TextView textView = this.tabTitleView;
            if (textView != null) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    public void setRightIcons(int i, int i2) {
        // If both resources are 0, the whole right container is hidden (8 is GONE). Otherwise each
        // icon is visible (0) only if its own resource is non-zero.
        if (i == 0 && i2 == 0) {
            this.rightContainer.setVisibility(8);
            return;
        }
        this.rightImageView.setImageResource(i);
        this.rightImageView.setVisibility(i == 0 ? 8 : 0);
        this.rightImageView2.setImageResource(i2);
        this.rightImageView2.setVisibility(i2 != 0 ? 0 : 8);
        this.rightContainer.setVisibility(0);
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
        this.rightImageView.setInteractType(2);
        this.rightImageView2.setInteractType(2);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        int mode = View.MeasureSpec.getMode(i2);
        int size = View.MeasureSpec.getSize(i2);
        // AT_MOST: fall back to the default bar height plus vertical padding
        if (mode == Integer.MIN_VALUE) {
            size =
                    ((int) getResources().getDimension(R.dimen.height_48))
                            + getPaddingTop()
                            + getPaddingBottom();
        }
        // Width is always the spec size, whatever its mode. Height is then passed on as EXACTLY
        // (1073741824), so children measure against a fixed bar. Example: a 96 px dimension with 8
        // px top and bottom padding gives 112 px.
        setMeasuredDimension(View.MeasureSpec.getSize(i), size);
        super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(size, 1073741824));
    }

    public void setBackIcon(int i) {
        this.backImageView.setImageResource(i);
    }

    public void setBackViewVisible(boolean z) {
        if (z) {
            this.backImageView.setVisibility(0);
        } else {
            this.backImageView.setVisibility(8);
        }
    }

    @Override
    public void setBackgroundResource(int i) {
        this.contentView.setBackgroundResource(i);
        this.backImageView.setBackgroundResource(0);
        this.rightContainer.setBackgroundResource(0);
    }

    public void setDividerColor(int i) {
        this.shadowView.setBackgroundColor(i);
    }

    public void setLeftText(String str) {
        // The left text and the tab title always receive the same text. tabTitleView is
        // null-checked because the layout may not contain it.
        this.leftTextView.setText(str);
        TextView textView = this.tabTitleView;
        if (textView != null) {
            textView.setText(str);
        }
    }

    public void setLeftTextColor(int i) {
        this.leftTextView.setTextColor(i);
        TextView textView = this.tabTitleView;
        if (textView != null) {
            textView.setTextColor(i);
        }
    }

    public void setRightImageResource(int i) {
        // 0 hides the entire right container, including the second icon.
        if (i == 0) {
            this.rightContainer.setVisibility(8);
            return;
        }
        this.rightImageView.setImageResource(i);
        this.rightImageView.setVisibility(0);
        this.rightContainer.setVisibility(0);
    }

    public void setRightViewOnClickListener(View.OnClickListener onClickListener) {
        // Both right icons share one listener, so a handler can't tell them apart unless it checks
        // the clicked view.
        WebInteractImageView webInteractImageView = this.rightImageView2;
        if (webInteractImageView != null) {
            webInteractImageView.setOnClickListener(onClickListener);
        }
        WebInteractImageView webInteractImageView2 = this.rightImageView;
        if (webInteractImageView2 != null) {
            webInteractImageView2.setOnClickListener(onClickListener);
        }
    }

    public void setTabTitleIconShow(boolean z) {
        // true shows the left text and hides the tab title views; false does the reverse.
        RelativeLayout relativeLayout = this.tabTitleContainer;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(z ? 8 : 0);
        }
        TextView textView = this.tabTitleView;
        if (textView != null) {
            textView.setVisibility(z ? 8 : 0);
        }
        TextView textView2 = this.leftTextView;
        if (textView2 != null) {
            textView2.setVisibility(z ? 0 : 8);
        }
    }

    public void setTitleColor(int i) {
        this.leftTextView.setTextColor(i);
        TextView textView = this.tabTitleView;
        if (textView != null) {
            textView.setTextColor(i);
        }
    }
}
