/*
 * Collects a hint's text, colors, sizes, icon and padding in package-private fields that
 * HintRenderer and HintTextView read directly. Sizes passed to the setters are in dp and converted
 * to pixels at once, and each setter returns the builder for chaining. show() hands the finished
 * settings to the renderer to build the text layout. It then attaches the builder to a
 * HintTextView, which measures and draws from it.
 */
package com.alvevel.phonics.ui.hint;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;

import androidx.core.content.ContextCompat;

import com.alvevel.phonics.R;

import app.media.ScreenUtils2;

public class HintBuilder {
    Context context;
    CharSequence text;
    int textColor;
    int backgroundColor;
    Drawable icon;
    Layout.Alignment alignment;
    int lineSpacing;
    /**
     * No cap by default. prepareLayout narrows the text to this width when the natural text is
     * wider.
     */
    int maxWidth = Integer.MAX_VALUE;
    /**
     * -1 means not measured yet. prepareLayout fills it in on the first show and keeps it
     * afterwards, so later text changes reuse the first width.
     */
    int layoutWidth = -1;
    /**
     * In the shown code this is only read by HintBubbleRenderer.drawIcon, as a pixel offset.
     */
    int maxLines = 1;
    int cornerRadius;
    /**
     * Read by HintTextView.onMeasure. It is 0 by default, so no widening happens unless it is set.
     */
    int minWidth;
    /**
     * Holds the text size for prepareLayout and is reused by the bubble renderer to paint the
     * background.
     */
    final Paint textPaint;

    /**
     * horizontal padding around the text
     */
    int horizontalPadding;
    int verticalPadding;

    /**
     * Fraction of the bubble width where the icon sits; 0.5 centers it.
     */
    float iconPosition;


    HintRenderer renderer;


    public HintBuilder(Context context) {
        alignment = Layout.Alignment.ALIGN_NORMAL;
        this.context = context;
        this.text = "";
        this.textColor = ContextCompat.getColor(context, R.color.text_color_222222);
        this.backgroundColor = Color.WHITE;
        this.cornerRadius = ScreenUtils2.dpToPx(10, context);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtils2.dpToPx(15, this.context));

        horizontalPadding = ScreenUtils2.dpToPx(8, context);
        verticalPadding = ScreenUtils2.dpToPx(4, context);

        icon = context.getResources().getDrawable(R.drawable.drawable_hint_triangle);
        // Bounds at the intrinsic size let the renderer draw the icon at the origin of a
        // translated canvas.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        this.iconPosition = 0.5f;

        renderer = new HintBubbleRenderer();
    }


    public HintBuilder setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }


    public HintBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }


    public HintBuilder setTextSize(int textSize) {
        textPaint.setTextSize(ScreenUtils2.dpToPx(textSize, context));
        return this;
    }


    public HintBuilder setTextColor(int color) {
        this.textColor = color;
        return this;
    }


    public HintBuilder setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }


    /**
     * The corner radius is in dp, while the color is used as is.
     */
    public HintBuilder setBackground(int color, int cornerRadiusDp) {
        this.backgroundColor = color;
        this.cornerRadius = ScreenUtils2.dpToPx(cornerRadiusDp, context);
        return this;
    }


    public HintBuilder setIcon(int drawableId) {
        icon = context.getResources().getDrawable(drawableId);
        // Same bounds rule as in the constructor, so a replaced icon is drawn at its natural size.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        return this;
    }


    public HintBuilder setIconPosition(float iconPosition) {
        this.iconPosition = iconPosition;
        return this;
    }

    public HintBuilder setLineSpacing(int lineSpacingDx) {
        this.lineSpacing = ScreenUtils2.dpToPx(lineSpacingDx, context);
        return this;
    }


    /**
     * Must be set before show, since show prepares the layout with whichever renderer is current.
     */
    public HintBuilder setRenderer(HintRenderer renderer) {
        this.renderer = renderer;
        return this;
    }

    public HintTextView show(HintTextView hintTextView) {
        // The layout must exist before attaching, because attaching requests a layout pass that
        // measures from it.
        renderer.prepareLayout(this);
        hintTextView.attachBuilder(this);
        return hintTextView;
    }


}
