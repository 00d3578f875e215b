package ui.controller;

import android.graphics.drawable.Drawable;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Annotated ThreadSafe, so getDrawable must be callable from any thread.
 */
@ThreadSafe
public interface Hierarchy {

    /**
     * Gets content drawable.
     *
     * @return content drawable
     */
    public Drawable getDrawable();

}
