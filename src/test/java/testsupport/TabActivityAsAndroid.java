package testsupport;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Robolectric's own shadow of TabActivity hands out a detached TabHost of its own; this one leaves
 * getTabHost() to Android's code, so a TabActivity finds the TabHost of its layout as on a device.
 */
@Implements(TabActivity.class)
public class TabActivityAsAndroid extends ShadowActivityGroup {
}
