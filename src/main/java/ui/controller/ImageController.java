package ui.controller;

import android.view.MotionEvent;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Implementations must accept calls from several threads, as the ThreadSafe annotation declares.
 */
@ThreadSafe
public interface ImageController {

    /**
     * Notifies the controller that it will be used.
     */
    public void onAttach();

    /**
     * Sets the hierarchy on the controller.
     *
     * @param hierarchy the hierarchy to set
     */
    public void setHierarchy(@Nullable Hierarchy hierarchy);

    /**
     * A null result is permitted, matching the nullable argument accepted by setHierarchy.
     */
    public @Nullable Hierarchy getHierarchy();

    /**
     * Notifies the controller that it will no longer be used.
     */
    public void onDetach();

    /**
     * Notifies the controller of touch events.
     *
     * @param motionEvent the touch event
     * @return true if this event was handled
     */
    boolean onTouchEvent(MotionEvent motionEvent);

}
