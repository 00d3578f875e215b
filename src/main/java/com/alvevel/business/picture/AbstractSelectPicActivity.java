/*
 * Base activity for picture pickers; subclasses implement toggling the catalog overlay.
 */
package com.alvevel.business.picture;

import com.alvevel.business.app.BaseActivity;

public abstract class AbstractSelectPicActivity extends BaseActivity {
    public abstract void toggleCatalogs();
}
