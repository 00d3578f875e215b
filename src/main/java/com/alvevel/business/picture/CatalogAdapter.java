/*
 * List adapter with one row per picture bucket. Rows are PictureCatalogView instances, reused when
 * the list recycles them, and each is bound with the shared selected index and the showSelection
 * flag. The two setters swap the item list or the selected index and refresh the list. A null item
 * list shows as an empty list.
 */
package com.alvevel.business.picture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import base.kit.image.HostStatus;

import java.util.ArrayList;

class CatalogAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<PictureLoader.PictureBucket> items;
    private final HostStatus thumbnailLoader;
    private int selectedIndex;
    private final boolean showSelection;

    public CatalogAdapter(final Context context, ArrayList<PictureLoader.PictureBucket> items, HostStatus thumbnailLoader, int selectedIndex, boolean showSelection) {
        this.context = context;
        this.items = items;
        this.thumbnailLoader = thumbnailLoader;
        this.selectedIndex = selectedIndex;
        this.showSelection = showSelection;
    }

    public void setItems(ArrayList<PictureLoader.PictureBucket> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null == items) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // The list only asks for positions below getCount, so items is non-null here.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the adapter offers no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PictureCatalogView catalogView;
        // A recycled view is taken to be a PictureCatalogView created in the branch below.
        if (convertView != null) {
            catalogView = (PictureCatalogView) convertView;
        } else {
            catalogView = new PictureCatalogView(context, thumbnailLoader);
        }

        PictureLoader.PictureBucket pictureBucket = (PictureLoader.PictureBucket) getItem(position);
        // Each row gets the adapter-wide selected index, not its own position, plus the
        // showSelection flag.
        catalogView.bind(pictureBucket, selectedIndex, showSelection);

        return catalogView;
    }
}
