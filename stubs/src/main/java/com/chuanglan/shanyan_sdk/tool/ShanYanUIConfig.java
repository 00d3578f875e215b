// Stand-in for the one-tap carrier log-in SDK (not served by any registry): the look of its log-in
// page. The Builder records every setting it is given (readable with get()) and the custom views
// with their click handlers; build() freezes them. Only the settings the app calls exist.
package com.chuanglan.shanyan_sdk.tool;

import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShanYanUIConfig {
    /** A view the app adds to the page, with where it goes and what a click does. */
    public static final class CustomView {
        public final View view;
        public final boolean onTitleBar;
        public final boolean closesPage;
        public final ShanYanCustomInterface onClick;

        CustomView(View view, boolean onTitleBar, boolean closesPage, ShanYanCustomInterface onClick) {
            this.view = view;
            this.onTitleBar = onTitleBar;
            this.closesPage = closesPage;
            this.onClick = onClick;
        }
    }

    private final Map<String, Object[]> settings;
    private final List<CustomView> customViews;

    private ShanYanUIConfig(Builder b) {
        settings = Collections.unmodifiableMap(new LinkedHashMap<>(b.settings));
        customViews = Collections.unmodifiableList(new ArrayList<>(b.customViews));
    }

    /** The values given to a setter, e.g. get("setLogBtnText")[0]; null when never set. */
    public Object[] get(String setter) {
        return settings.get(setter);
    }

    public List<CustomView> getCustomViews() {
        return customViews;
    }

    public static class Builder {
        private final Map<String, Object[]> settings = new LinkedHashMap<>();
        private final List<CustomView> customViews = new ArrayList<>();

        private Builder put(String name, Object... values) {
            settings.put(name, values);
            return this;
        }

        public Builder addCustomView(View view, boolean onTitleBar, boolean closesPage, ShanYanCustomInterface onClick) {
            customViews.add(new CustomView(view, onTitleBar, closesPage, onClick));
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }

        public Builder setNavColor(int p0) {
            return put("setNavColor", p0);
        }

        public Builder setNavText(String p0) {
            return put("setNavText", p0);
        }

        public Builder setNavTextColor(int p0) {
            return put("setNavTextColor", p0);
        }

        public Builder setNavReturnImgHidden(boolean p0) {
            return put("setNavReturnImgHidden", p0);
        }

        public Builder setTextSizeIsdp(boolean p0) {
            return put("setTextSizeIsdp", p0);
        }

        public Builder setPrivacyCustomToastText(String p0) {
            return put("setPrivacyCustomToastText", p0);
        }

        public Builder setLogBtnText(String p0) {
            return put("setLogBtnText", p0);
        }

        public Builder setLogBtnTextColor(int p0) {
            return put("setLogBtnTextColor", p0);
        }

        public Builder setLogBtnWidth(int p0) {
            return put("setLogBtnWidth", p0);
        }

        public Builder setLogBtnHeight(int p0) {
            return put("setLogBtnHeight", p0);
        }

        public Builder setLogBtnImgPath(android.graphics.drawable.Drawable p0) {
            return put("setLogBtnImgPath", p0);
        }

        public Builder setLogBtnTextSize(int p0) {
            return put("setLogBtnTextSize", p0);
        }

        public Builder setLogBtnOffsetY(int p0) {
            return put("setLogBtnOffsetY", p0);
        }

        public Builder setLogoImgPath(android.graphics.drawable.Drawable p0) {
            return put("setLogoImgPath", p0);
        }

        public Builder setLogoWidth(int p0) {
            return put("setLogoWidth", p0);
        }

        public Builder setLogoHeight(int p0) {
            return put("setLogoHeight", p0);
        }

        public Builder setLogoOffsetY(int p0) {
            return put("setLogoOffsetY", p0);
        }

        public Builder setSloganTextColor(int p0) {
            return put("setSloganTextColor", p0);
        }

        public Builder setSloganTextSize(int p0) {
            return put("setSloganTextSize", p0);
        }

        public Builder setSloganOffsetY(int p0) {
            return put("setSloganOffsetY", p0);
        }

        public Builder setSloganOffsetBottomY(int p0) {
            return put("setSloganOffsetBottomY", p0);
        }

        public Builder setShanYanSloganHidden(boolean p0) {
            return put("setShanYanSloganHidden", p0);
        }

        public Builder setNumberColor(int p0) {
            return put("setNumberColor", p0);
        }

        public Builder setNumberSize(int p0) {
            return put("setNumberSize", p0);
        }

        public Builder setNumberBold(boolean p0) {
            return put("setNumberBold", p0);
        }

        public Builder setNumFieldOffsetX(int p0) {
            return put("setNumFieldOffsetX", p0);
        }

        public Builder setNumFieldOffsetY(int p0) {
            return put("setNumFieldOffsetY", p0);
        }

        public Builder setAppPrivacyColor(int p0, int p1) {
            return put("setAppPrivacyColor", p0, p1);
        }

        public Builder setAppPrivacyOne(String p0, String p1) {
            return put("setAppPrivacyOne", p0, p1);
        }

        public Builder setAppPrivacyTwo(String p0, String p1) {
            return put("setAppPrivacyTwo", p0, p1);
        }

        public Builder setAppPrivacyThree(String p0, String p1) {
            return put("setAppPrivacyThree", p0, p1);
        }

        public Builder setPrivacyText(String p0, String p1, String p2, String p3, String p4) {
            return put("setPrivacyText", p0, p1, p2, p3, p4);
        }

        public Builder setPrivacyTextSize(int p0) {
            return put("setPrivacyTextSize", p0);
        }

        public Builder setPrivacyWidth(int p0) {
            return put("setPrivacyWidth", p0);
        }

        public Builder setPrivacyTextLineSpacing(int p0, float p1) {
            return put("setPrivacyTextLineSpacing", p0, p1);
        }

        public Builder setPrivacyOffsetBottomY(int p0) {
            return put("setPrivacyOffsetBottomY", p0);
        }

        public Builder setCheckedImgPath(android.graphics.drawable.Drawable p0) {
            return put("setCheckedImgPath", p0);
        }

        public Builder setUncheckedImgPath(android.graphics.drawable.Drawable p0) {
            return put("setUncheckedImgPath", p0);
        }

        public Builder setCheckBoxMargin(int p0, int p1, int p2, int p3) {
            return put("setCheckBoxMargin", p0, p1, p2, p3);
        }

        public Builder setCheckBoxWH(int p0, int p1) {
            return put("setCheckBoxWH", p0, p1);
        }

        public Builder setCheckBoxHidden(boolean p0) {
            return put("setCheckBoxHidden", p0);
        }
    }
}
