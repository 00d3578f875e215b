/*
 * Builds a helper whose constructor runs initialize, which calls the overridable onInitialize
 * hook, empty here.
 */
package ui.touch;

import android.content.Context;
import android.view.ViewConfiguration;

public class TouchHelper {

    public TouchHelper(Context context) {
        ViewConfiguration viewconfiguration = ViewConfiguration.get(context);
        viewconfiguration.getScaledTouchSlop();
        // Runs from the constructor, so subclass overrides execute before the subclass's own field
        // initializers.
        initialize();
    }

    public static TouchHelper create(Context context) {
        return new TouchHelper(context);
    }

    public void initialize() {
        onInitialize();
    }

    public void onInitialize() {
    }
}
