/*
 * Footer bar for a list. Every constructor inflates its own layout, which holds an icon, a prompt
 * text and an action button. The bar has a fixed background color and a list-row height of 40 dp.
 * Callers set the text and icon, and showAction and hideAction start and stop the button's sweep.
 */
package com.obvalia.daltenix.vip.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.ids.ColorRes2;
import app.ids.DrawableIds;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.image.ImageService;

import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.utils.AppUtils;

public class VipFooterTip extends ConstraintLayout {

    private ImageView imgIcon;          ///图标
    private TextView tvPrompt;          ///提示文字
    private LightTextview btnAction;            ///功能按钮

    /**
     * Created on first use in initView and kept for this view.
     */
    private LayoutInflater inflater;    ///布局填充

    public VipFooterTip(Context context) {
        this(context, null);
    }

    public VipFooterTip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors chain here, so the layout is inflated exactly once per instance.
     */
    public VipFooterTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void showAction() {
        btnAction.startSweep();
    }

    public void hideAction() {
        btnAction.stopSweep();
    }

    //填充子布局
    private void initView(Context context) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        //填充页面
        inflater.inflate(LayoutRes2.footer_vip, this, true);

        // The three children come from the inflated footer_vip layout; the setters use them
        // without null checks.
        imgIcon = findViewById(ResourceIds.imvBottomVip);
        tvPrompt = findViewById(ResourceIds.tvVipPrompt);
        btnAction = findViewById(ResourceIds.tvBottomAction);

        setBackgroundColor(ContextCompat.getColor(context, ColorRes2.vip_ddb87f_bg));

        // AbsListView.LayoutParams lets the bar be added directly as a ListView footer; 40 dp is
        // converted to pixels for the current display.
        setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPx(40.0f, context)
        ));
    }

    /**
     * A null text is ignored and keeps the current label; an empty string is still applied.
     */
    public void setBtnText (String text) {
        if (text == null) {
            return;
        }
        btnAction.setText(text);
    }

    public void setDescription(String description) {
        if (description == null) {
            return;
        }
        tvPrompt.setText(description);
    }

    /**
     * Loads the icon from a string source; on a failed load it falls back to the crown drawable
     * through the int overload, so it does not retry the string path.
     */
    public void setImage(String resId) {
        AppInstanceHolder.getInstance().getImageLoader().displayWithCallback(resId, imgIcon, new ImageService.LoadCallback() {
            @Override
            public void onComplete(boolean success, Bitmap bitmap, String url) {
                if (!success) {
                    setImage(DrawableIds.crown);
                }
            }
        });
    }

    /**
     * Displays a local drawable through the same image loader.
     */
    public void setImage(@DrawableRes int resId) {
        AppInstanceHolder.getInstance().getImageLoader().displayResource(resId, imgIcon);
    }
}
