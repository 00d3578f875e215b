package com.alvevel.phonics.home;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alvevel.phonics.R;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import testsupport.RunningApp;

/**
 * MainActivity's tabs as the user uses them: a tap on a tab's click area; the tab's activity is the
 * one Android's TabHost started in the main window.
 */
public final class MainTabs {
    private MainTabs() {
    }

    public static Activity open(Activity main, String title) throws Exception {
        TabWidget bar = ((TabActivity) main).getTabWidget();
        for (int i = 0; i < bar.getTabCount(); i++) {
            View tab = bar.getChildTabViewAt(i);
            if (title.contentEquals(((TextView) tab.findViewById(R.id.tabText)).getText())) {
                tab.findViewById(R.id.tabClickArea).performClick();
                RunningApp.idle(100);
                Activity tabActivity = RunningApp.openTab(main, ((TabActivity) main).getTabHost().getCurrentTabTag());
                // the tab screens ask for their data after a delay (500 ms on the home tab) and
                // hide their loading views after one: the clock runs on while the answers arrive
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                RunningApp.idle(1500);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return tabActivity;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Taps the text as a finger would: the nearest view holding it that takes clicks. */
    public static void tap(View root, String text) {
        View view = showing(root, text);
        while (!view.hasOnClickListeners() && !view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first view under root (itself included) that shows the text, or null. */
    public static View showing(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = showing(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
