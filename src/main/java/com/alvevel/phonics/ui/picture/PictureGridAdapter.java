/*
 * Shows a list of pictures as grid cells. When there are exactly four pictures, it adds a blank
 * cell at position 2, so the grid has five cells and later pictures move one place along. getView
 * creates or reuses a cell, sets its size and loads the picture's origin-image URL into it. It
 * then runs the optional onBindItem hook and sets the placeholder. A tap goes to the
 * ItemClickCallback if there is one; otherwise it opens ShowBigPictureActivity with every picture
 * and the tapped index, mapped back through toDataPosition.
 */
package com.alvevel.phonics.ui.picture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.picture.ShowBigPictureActivity;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.PhCornerImageView;
import com.obvalia.image.ImageHandle;
import com.obvalia.image.PictureInfo;

import app.media.ScreenUtils2;

import java.util.ArrayList;

import kotlin.jvm.functions.Function3;

public class PictureGridAdapter extends BaseAdapter {

    protected final ArrayList<PictureInfo> items;
    private final Context context;
    /**
     * Called only for cells that hold a picture. The third argument is getCount(), not the cell
     * position, and the returned Boolean is ignored.
     */
    public Function3<ViewHolder, PictureInfo, Integer, Boolean> onBindItem;
    /**
     * Cell size in dp. A value of 0 passed to the constructor becomes 106.
     */
    public int imageSize;
    private final int placeholderResId;
    /**
     * When non-null, taps call it instead of opening the big-picture viewer.
     */
    private final ItemClickCallback clickCallback;

    public PictureGridAdapter(Context context, ArrayList<PictureInfo> infos) {
        this(context, infos, 106);
    }

    /**
     * Undoes the blank-cell shift from getItem. With four pictures, positions 3 and 4 map to
     * indexes 2 and 3; positions 0 to 2 are unchanged.
     */
    private int toDataPosition(int viewPosition) {
        if (items != null && items.size() == 4 && viewPosition >= 3) {
            return viewPosition - 1;
        }
        return viewPosition;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            // Four pictures give five cells, the extra one being the blank at position 2; any
            // other size maps one cell to one picture.
            return items.size() == 4 ? 5 : items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (items.size() == 4 && position == 2) {
            // 第3个位置填充空 view
            return null;
        } else if (items.size() == 4 && position > 2) {
            // 补充空 view 后，正常索引
            return items.get(position - 1);
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // No parent is passed when inflating, so the root gets no grid layout params; they are
            // set explicitly below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picture_grid, null);
            holder.image = (PhCornerImageView) convertView.findViewById(R.id.image);
            holder.placeholder = (ImageView) convertView.findViewById(R.id.iv_placeholder);
            convertView.setTag(holder);
            int corner = ScreenUtils2.dpToPx(6.0F, context);
            holder.image.setCornerRadii(corner, corner, corner, corner);

            // The size is chosen only when a cell is first created: 150 dp when the grid has a
            // single cell, otherwise imageSize. A reused cell keeps the size it was created with.
            if (getCount() == 1) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(ScreenUtils2.dpToPx(150.0F, context), ScreenUtils2.dpToPx(150.0F, context)));
            } else {
                convertView.setLayoutParams(new AbsListView.LayoutParams(ScreenUtils2.dpToPx(imageSize, context), ScreenUtils2.dpToPx(imageSize, context)));
            }

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.itemView = convertView;
        holder.position = imageSize;
        Object object = getItem(position);
        // The blank cell's image is GONE, and it is set back to VISIBLE whenever the reused cell
        // holds a picture again.
        if (object != null) {
            holder.image.setVisibility(View.VISIBLE);
            PictureInfo info = (PictureInfo)object;
            ImageHandle imageHandle = info.loadOriginImage(context);
            AppGlobals.getMediaManager().displayImage(imageHandle.getUrl(), holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        if (onBindItem != null && object instanceof PictureInfo) {
            onBindItem.invoke(holder, (PictureInfo) object, getCount());
        }
        // Set on every bind, so a reused cell always shows this adapter's placeholder; per the
        // constructor doc, 0 means none.
        holder.placeholder.setImageResource(placeholderResId);

        // A new listener is made on each bind so it captures this call's position, not the
        // position the reused cell had before.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (clickCallback != null) {
                    clickCallback.onPictureClick();
                    return;
                }
                if (items == null) {
                    return;
                }
                // The viewer gets tiny-image handles for all pictures in data order, so the index
                // has to be a data index, not a grid position.
                ArrayList<ImageHandle> imgHandles = new ArrayList<>();
                for (PictureInfo pictureInfo : items) {
                    imgHandles.add(pictureInfo.loadTinyImage(context));
                }

                int dataPosition = toDataPosition(position);
                ShowBigPictureActivity.start(context, imgHandles, dataPosition);
            }
        });

        return convertView;
    }


    public PictureGridAdapter(Context context, ArrayList<PictureInfo> infos, int imageSize) {
        // Leaves the placeholder at 0 and the click callback at null, so taps open the big-picture
        // viewer.
        this(context, infos, imageSize, 0, null);
    }


    public interface ItemClickCallback {
        void onPictureClick();
    }

    /**
     * @param placeholderResId 0 代表没有占位符
     */
    public PictureGridAdapter(Context context, ArrayList<PictureInfo> infos, int imageSize, int placeholderResId, ItemClickCallback callback) {
        this.context = context;
        items = infos;
        // 0 is treated as "use the default" of 106 dp.
        if (imageSize == 0) {
            this.imageSize = 106;
        } else {
            this.imageSize = imageSize;
        }
        this.placeholderResId = placeholderResId;
        this.clickCallback = callback;
    }

    /**
     * Kept as the cell view's tag so a reused view does not need findViewById again.
     */
    public class ViewHolder {
        public PhCornerImageView image;
        public View itemView;
        public int position;
        public ImageView placeholder;
    }
}
