/*
 * Treats the device as having a display cutout when the framework string resource
 * config_mainBuiltInDisplayCutout exists and is non-empty, and reports a height taken from
 * NotchUtils.getDefaultNotchHeight. Heights are cached per instance in two fields that start at
 * -1, meaning not yet read. Each height lookup first checks hasNotch, then takes the landscape or
 * portrait path from the current configuration's orientation.
 */
package com.alvevel.phonics.notch.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Window;

import com.alvevel.phonics.notch.base.BaseNotchStrategy;
import com.alvevel.phonics.ui.notch.util.NotchUtils;

import org.jetbrains.annotations.Nullable;

public final class CutoutNotchStrategy extends BaseNotchStrategy {
    // 竖屏刘海高度
    private int portraitHeightCache = -1;
    // 横屏刘海高度
    private int landscapeHeightCache = -1;

    /**
     * A cached portrait height is returned first when present; only without one is the landscape
     * cache filled, once, from the default notch height. Example: after a portrait query caches
     * 80, a landscape query also returns 80.
     */
    private final int getLandscapeHeight(Window window) {
        if (portraitHeightCache != -1) {
            return portraitHeightCache;
        } else {
            if (landscapeHeightCache != -1) {
                return landscapeHeightCache;
            }
            return landscapeHeightCache = NotchUtils.getDefaultNotchHeight(window.getContext());
        }
    }

    private final int getPortraitHeight(Window window) {
        if (portraitHeightCache != -1) {
            return portraitHeightCache;
        }
        return portraitHeightCache = NotchUtils.getDefaultNotchHeight(window.getContext());
    }

    @Override
    public boolean hasNotch(@Nullable Window window) {
        if (window == null) {
            return false;
        } else {
            // Any exception while reading resources is swallowed and falls through to false.
            try {
                Resources res = window.getContext().getResources();
                // getIdentifier returns 0 when the resource is absent, so spec stays null and the
                // answer is false.
                int resourceId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
                String spec = resourceId > 0 ? res.getString(resourceId) : null;
                return spec != null && !TextUtils.isEmpty(spec);
            } catch (Exception e) {
            }
        }
        return false;
    }

    @Override
    public int getNotchHeight(@Nullable Window window) {
        // The resource is read again on every call; without a cutout the height is 0 and neither
        // cache is touched.
        if (!hasNotch(window)) {
            return 0;
        }

        // Each link from window to configuration is null-checked; a missing one anywhere yields 0.
        if (window != null) {
            Context context = window.getContext();
            if (context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    Configuration config = resources.getConfiguration();
                    if (config != null) {
                        int orientation = config.orientation;
                        // Every orientation other than landscape, including undefined, uses the
                        // portrait height.
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            return this.getLandscapeHeight(window);
                        }

                        return this.getPortraitHeight(window);
                    }
                }
            }
        }

        return 0;
    }
}
