/*
 * Overlay that inflates the catalog list into itself and lets a press outside that list call the
 * owning activity's toggleCatalogs.
 */
package com.alvevel.business.picture;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;

import common.res.R;

public class PictureCatalogsView extends FrameLayout {
    private final ListView catalogList;
    private final AbstractSelectPicActivity activity;

    public PictureCatalogsView(AbstractSelectPicActivity activity, Context context) {
        super(context);
        this.activity = activity;
        LayoutInflater.from(context).inflate(R.layout.view_picture_catalogs, this, true);
        this.catalogList = (ListView) findViewById(R.id.listCatalog);
    }

    public ListView getListCatalog() {
        return catalogList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect frame = new Rect();
            final int x = (int) event.getRawX();
            final int y = (int) event.getRawY();

            catalogList.getGlobalVisibleRect(frame);
            if (!frame.contains(x, y)) {
                activity.toggleCatalogs();
                return true;
            }
        }

        return false;
    }
}
