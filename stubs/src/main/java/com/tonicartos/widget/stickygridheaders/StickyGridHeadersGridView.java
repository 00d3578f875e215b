// Stand-in for StickyGridHeaders (com.tonicartos.widget; not on Maven Central), written from the
// app's use: a GridView that, given a StickyGridHeadersSimpleAdapter, shows each group's header
// on a row of its own above the group's items (a header cell, then empty cells to the row's end;
// each group's last row is filled with empty cells). Headers scroll with the grid.
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StickyGridHeadersGridView extends GridView {
    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter instanceof StickyGridHeadersSimpleAdapter
                ? new HeaderRows((StickyGridHeadersSimpleAdapter) adapter) : adapter);
    }

    private int columns() {
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    /** Lays the wrapped adapter's items out with header rows; cells: [kind, position]. */
    private final class HeaderRows extends BaseAdapter {
        private static final int ITEM = 0, HEADER = 1, FILLER = 2;
        private final StickyGridHeadersSimpleAdapter inner;
        private final List<int[]> cells = new ArrayList<>();

        HeaderRows(StickyGridHeadersSimpleAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuild();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    rebuild();
                    notifyDataSetInvalidated();
                }
            });
            rebuild();
        }

        private void fillRow() {
            while (cells.size() % columns() != 0) cells.add(new int[]{FILLER, -1});
        }

        void rebuild() {
            cells.clear();
            Long current = null;
            for (int i = 0; i < inner.getCount(); i++) {
                long id = inner.getHeaderId(i);
                if (current == null || current != id) {
                    fillRow();
                    cells.add(new int[]{HEADER, i});
                    fillRow();
                    current = id;
                }
                cells.add(new int[]{ITEM, i});
            }
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            int[] c = cells.get(position);
            return c[0] == ITEM ? inner.getItem(c[1]) : null;
        }

        @Override
        public long getItemId(int position) {
            int[] c = cells.get(position);
            return c[0] == ITEM ? inner.getItemId(c[1]) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            int[] c = cells.get(position);
            return c[0] == ITEM && inner.isEnabled(c[1]);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int[] c = cells.get(position);
            if (c[0] == ITEM) {
                int t = inner.getItemViewType(c[1]);
                return t < 0 ? t : t + 2;
            }
            return c[0] == HEADER ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] c = cells.get(position);
            switch (c[0]) {
                case HEADER:
                    return inner.getHeaderView(c[1], convertView, parent);
                case FILLER:
                    View v = convertView != null ? convertView : new View(parent.getContext());
                    v.setVisibility(INVISIBLE);
                    return v;
                default:
                    return inner.getView(c[1], convertView, parent);
            }
        }
    }
}
