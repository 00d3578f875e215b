package testsupport;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.List;

/**
 * Robolectric's own shadow of TabHost adds each tab's indicator to the TabHost itself and starts no
 * tab's activity; this one leaves TabHost to Android's code: the indicators go into the TabWidget,
 * and the selected tab's content (its activity, through the LocalActivityManager) into tabcontent.
 * getSpecByTag and getCurrentTabSpec still answer, from Android's own list of tabs.
 */
@Implements(TabHost.class)
public class TabHostAsAndroid extends ShadowTabHost {
    @RealObject
    TabHost real;

    private AsAndroid android() {
        return reflector(AsAndroid.class, real);
    }

    @Implementation
    protected TabHost.TabSpec newTabSpec(String tag) {
        return android().newTabSpec(tag);
    }

    @Implementation
    protected void addTab(TabHost.TabSpec spec) {
        android().addTab(spec);
    }

    @Implementation
    protected void setCurrentTab(int index) {
        android().setCurrentTab(index);
    }

    @Implementation
    protected void setCurrentTabByTag(String tag) {
        android().setCurrentTabByTag(tag);
    }

    @Implementation
    protected int getCurrentTab() {
        return android().getCurrentTab();
    }

    @Implementation
    protected String getCurrentTabTag() {
        return android().getCurrentTabTag();
    }

    @Implementation
    protected void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
        android().setOnTabChangedListener(listener);
    }

    @Implementation
    protected View getCurrentView() {
        return android().getCurrentView();
    }

    @Implementation
    protected TabWidget getTabWidget() {
        return android().getTabWidget();
    }

    @Override
    public TabHost.TabSpec getCurrentTabSpec() {
        int current = real.getCurrentTab();
        return current < 0 ? null : android().getTabSpecs().get(current);
    }

    @Override
    public TabHost.TabSpec getSpecByTag(String tag) {
        for (TabHost.TabSpec spec : android().getTabSpecs()) {
            if (tag.equals(spec.getTag())) {
                return spec;
            }
        }
        return null;
    }

    @ForType(TabHost.class)
    interface AsAndroid {
        @Direct TabHost.TabSpec newTabSpec(String tag);

        @Direct void addTab(TabHost.TabSpec spec);

        @Direct void setCurrentTab(int index);

        @Direct void setCurrentTabByTag(String tag);

        @Direct int getCurrentTab();

        @Direct String getCurrentTabTag();

        @Direct void setOnTabChangedListener(TabHost.OnTabChangeListener listener);

        @Direct View getCurrentView();

        @Direct TabWidget getTabWidget();

        @Accessor("mTabSpecs") List<TabHost.TabSpec> getTabSpecs();
    }

    /** A tab's spec as Android keeps it; getIndicatorAsView and getContentAsIntent still answer. */
    @Implements(TabHost.TabSpec.class)
    public static class TabSpecAsAndroid extends ShadowTabSpec {
        @RealObject
        TabHost.TabSpec real;

        private SpecAsAndroid android() {
            return reflector(SpecAsAndroid.class, real);
        }

        @Implementation
        protected String getTag() {
            return android().getTag();
        }

        @Implementation
        protected TabHost.TabSpec setIndicator(View view) {
            super.setIndicator(view);
            return android().setIndicator(view);
        }

        @Implementation
        protected TabHost.TabSpec setIndicator(CharSequence label) {
            super.setIndicator(label);
            return android().setIndicator(label);
        }

        @Implementation
        protected TabHost.TabSpec setIndicator(CharSequence label, Drawable icon) {
            super.setIndicator(label, icon);
            return android().setIndicator(label, icon);
        }

        @Implementation
        protected TabHost.TabSpec setContent(Intent intent) {
            super.setContent(intent);
            return android().setContent(intent);
        }

        @Implementation
        protected TabHost.TabSpec setContent(TabHost.TabContentFactory factory) {
            return android().setContent(factory);
        }

        @Implementation
        protected TabHost.TabSpec setContent(int viewId) {
            super.setContent(viewId);
            return android().setContent(viewId);
        }
    }

    @ForType(TabHost.TabSpec.class)
    interface SpecAsAndroid {
        @Direct String getTag();

        @Direct TabHost.TabSpec setIndicator(View view);

        @Direct TabHost.TabSpec setIndicator(CharSequence label);

        @Direct TabHost.TabSpec setIndicator(CharSequence label, Drawable icon);

        @Direct TabHost.TabSpec setContent(Intent intent);

        @Direct TabHost.TabSpec setContent(TabHost.TabContentFactory factory);

        @Direct TabHost.TabSpec setContent(int viewId);
    }

    /**
     * Android's ActivityThread asks, for each activity that a LocalActivityManager starts, whether
     * the intent is one of the SDK sandbox's; no SDK sandbox runs under Robolectric (whose package
     * manager can't name it), so none is.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
