package cn.cydevex.ui.widget.interact;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button that answers a press: type 1 fades while pressed, type 2 shrinks a little;
 * type 0 shows no press.
 */
public class WebInteractImageView extends AppCompatImageView {

    private int interactType;

    public WebInteractImageView(Context context) {
        super(context);
    }

    public WebInteractImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebInteractImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInteractType(int type) {
        this.interactType = type;
        refreshDrawableState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean pressed = isPressed();
        setAlpha(interactType == 1 && pressed ? 0.5f : 1f);
        float scale = interactType == 2 && pressed ? 0.9f : 1f;
        setScaleX(scale);
        setScaleY(scale);
    }
}
