/*
 * Holds a subject's abbreviation, display name and "#RRGGBB" color string, and builds the
 * outlined, rounded highlight drawable for a selected subject.
 */
package com.alvevel.phonics.rtc.model;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.Keep;

import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.AppUtils;

@Keep
public class SubjectInfo {
    private String abbr;
    private String color;
    private String name;

    public SubjectInfo(String abbr, String name, String color) {
        this.abbr = abbr;
        this.name = name;
        this.color = color;
    }

    /**
     * Shape 0 is a rectangle with 8 dp corners and a 1 dp stroke in the full color. The fill puts
     * alpha 0x1A (26/255, about 10%) in front of the same RGB, so "#3366FF" fills with
     * "#1A3366FF". color must be "#" plus six hex digits: an eight-digit color would give ten
     * digits, and parseColor throws IllegalArgumentException.
     */
    public Drawable createSelBg() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(AppUtils.dpToPx(8.0f, AppContextHolder.getContext()));
        gradientDrawable.setStroke(AppUtils.dpToPx(1.0f, AppContextHolder.getContext()), Color.parseColor(this.color));
        gradientDrawable.setColor(Color.parseColor("#1A" + this.color.substring(1)));
        return gradientDrawable;
    }

    public String getAbbr() {
        return this.abbr;
    }

    public String getColor() {
        return this.color;
    }

    public String getName() {
        return this.name;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setName(String name) {
        this.name = name;
    }
}
