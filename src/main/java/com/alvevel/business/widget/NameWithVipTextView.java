/*
 * Text view that shows a VIP level icon as its right compound drawable. Both setters first check
 * ChannelConfigService: when the channel config is not enabled, every compound drawable is cleared
 * whatever the arguments. Otherwise the level or flag picks the right icon, and the placeholder
 * flag decides whether a non-VIP value shows the not-VIP icon or nothing.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alvevel.phonics.course.DrawableRes2;
import app.service.feature.ChannelConfigService;

/**
 * 需要在右边显示VIP标识的昵称
 */
public class NameWithVipTextView extends DrawableClickableTextView {
    /**
     * create instance for view
     * 
     * @param context context
     */
    public NameWithVipTextView(Context context) {
        super(context);
    }

    /**
     * create instance for view
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public NameWithVipTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * create instance for view
     * 
     * @param context context
     * @param attrs attrs
     */
    public NameWithVipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置VIP图标
     * 
     * @param isVIP 是否是VIP
     */
    public void setIsVIP(boolean isVIP) {
        // Always asks for the placeholder, so false shows icon_head_not_vip.
        setVipIcon(isVIP, true);
    }

    public void setIsVIP(int val) {
        setVipIconByLevel(val, true);
    }

    public void setVipIconByLevel(int val, boolean placeholder) {
        if (!ChannelConfigService.getChannelConfig().isEnabled()) {
            // Every branch passes 0 for left, top and bottom, so any drawables set in those
            // positions are removed too.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            return;
        }
        // 0 and any level outside 1 to 3 take the same path: level 5 with placeholder true shows
        // icon_head_not_vip, and with placeholder false shows no icon.
        if (val == 0) {
            if (placeholder) {
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        DrawableRes2.icon_head_not_vip, 0);
            }
            else {
                setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        0, 0);
            }

        }
        else {
            // 1 maps to icon_head_vip, 2 to icon_head_cvip and 3 to icon_head_svip.
            switch (val) {
                case 1:
                    setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            DrawableRes2.icon_head_vip, 0);
                    break;
                case 2:
                    setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            DrawableRes2.icon_head_cvip, 0);
                    break;
                case 3:
                    setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            DrawableRes2.icon_head_svip, 0);
                    break;
                default:
                    if (placeholder) {
                        setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                DrawableRes2.icon_head_not_vip, 0);
                    }
                    else {
                        setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                0, 0);
                    }
                    break;
            }
        }
    }

    public void setVipIcon(boolean isVIP, boolean placeholder) {
        if (!ChannelConfigService.getChannelConfig().isEnabled()) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            return;
        }

        // The boolean form only knows the level-1 icon; isVIP true never shows the cvip or svip
        // icons.
        if (isVIP) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    DrawableRes2.icon_head_vip, 0);
        } else if (placeholder) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    DrawableRes2.icon_head_not_vip, 0);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    0, 0);
        }
    }
}
