package cn.cydevex.ui.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose content is clipped to rounded corners of a given size in pixels.
 */
public class CornerFrameLayout extends FrameLayout {

    private int cornerSize;

    public CornerFrameLayout(Context context) {
        this(context, null);
    }

    public CornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerSize);
            }
        });
        setClipToOutline(true);
    }

    public void setCornerSize(int cornerSize) {
        this.cornerSize = cornerSize;
        invalidateOutline();
    }
}
