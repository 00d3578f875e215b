// Stand-in for StickyGridHeaders (com.tonicartos.widget; not on Maven Central): a grid adapter
// whose items fall into groups; consecutive items with the same header id share one header.
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
