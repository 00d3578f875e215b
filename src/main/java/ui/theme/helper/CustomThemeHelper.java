package ui.theme.helper;

import android.content.Context;

import app.media.ScreenUtils2;

/**
 * The screen-adaptation setup a custom view runs before it inflates its layout: the screen helpers
 * keep the context so their later size calls work without one.
 */
public class CustomThemeHelper {

    public static void apply(Context context) {
        ScreenUtils2.init(context);
    }
}
