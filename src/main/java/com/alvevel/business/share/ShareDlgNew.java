/*
 * Builds a bottom share dialog with a horizontal list holding one entry per Item. Tapping an entry
 * passes its tag and installed flag to the ShareListener given to show. Each show overload stores
 * that listener and sizes the dialog from the screen's short or long side. View setup is left to
 * init, which runs once the dialog view is created. On pads a side margin is computed before build
 * and applied to each entry as it is inflated.
 */
package com.alvevel.business.share;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.common.R;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.obvalia.utils.AppUtils;
import com.obvalia.utils.dialog.BYDialog;
import com.obvalia.utils.dialog.DialogHandle;

import java.util.List;

public class ShareDlgNew implements View.OnClickListener {
    private DialogHandle dialog;
    /**
     * Set by every show call before the entries exist. Entry clicks call it without a null check.
     */
    private ShareDlg.ShareListener onItemSelectListener;

    private RecyclerView sharerRecyclerView;
    private TextView sharePalfish;
    private TextView shareWeixinCircle;
    private TextView shareWeixinFriend;
    private TextView shareQQFriend;
    private TextView shareSina;
    private TextView cancel;

    /**
     * -1 means no extra margin. On pads it holds 45dp converted to pixels, and it stays set for
     * later dialogs from this instance.
     */
    private int verticalMargin = -1;

    /**
     * Returns the display as (short side, long side) whatever the orientation. Example: a real
     * size of 2400x1080 in landscape gives (1080, 2400). From KitKat on, getRealSize includes the
     * area of the system bars.
     */
    private Point getScreen(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        int height = 0;
        if (size.y > size.x) {
            height = size.y;
        } else {
            height = size.x;
        }
        int width = 0;
        if (size.x < size.y) {
            width = size.x;
        } else {
            width = size.y;
        }
        return new Point(width, height);
    }

    /**
     * Runs in the view-created callback. It wires the list and the cancel button into the new
     * dialog view, replacing the fields from any earlier dialog.
     */
    private void init(View view, boolean isBigScreen, List<Item> items) {

        sharerRecyclerView = view.findViewById(R.id.share_recycle);
        sharerRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        ShareAdapter adapter = new ShareAdapter(view.getContext(), items);
        sharerRecyclerView.setAdapter(adapter);

        cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        if (id == R.id.cancel) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public DialogHandle show(Context context, final boolean isBigScreen,
                             ShareDlg.ShareListener itemSelectListener,
                             final List<Item> items) {
        // Delegates with landscape false, so the width is the screen's short side.
        return show(context, isBigScreen, false, itemSelectListener, items);
    }

    public DialogHandle show(Context context, final boolean isBigScreen, boolean landscape,
                             ShareDlg.ShareListener itemSelectListener,
                             final List<Item> items) {
        this.onItemSelectListener = itemSelectListener;
        BYDialog.BYDialogBuilder builder = new BYDialog.BYDialogBuilder(context);
        // The width is the long side when landscape and the short side otherwise, and the
        // landscape width is always the long side.
        builder.setLayoutRes(R.layout.share_dlg_new)
                .setWidth(landscape ? getScreen(context).y : getScreen(context).x)
                .setLandscapeWidth(getScreen(context).y)
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0.7f)
                .setUseHelper(true)
                .setWindowAnimations(R.style.sharedialogAnim)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setViewCreatedListener(new DialogHandle.OnViewCreatedListener() {
                    @Override
                    public void onViewCreated(DialogHandle dialogHandle, View view, int responseCode) {
                        init(view, isBigScreen, items);
                    }
                });
        // Set before build so the margin is in place when list rows are inflated.
        if (AppUtils.isPad(context)) {
            verticalMargin = AppUtils.dpToPx(45.0f, context);
        }

        // Kept so dismiss and the cancel button can close it.
        dialog = builder.build();
        return dialog;
    }

    public DialogHandle show(Context context, final boolean isBigScreen, boolean landscape,
                             ShareDlg.ShareListener itemSelectListener,
                             final List<Item> items,
                             DialogHandle.OnDismissListener listener) {
        this.onItemSelectListener = itemSelectListener;
        BYDialog.BYDialogBuilder builder = new BYDialog.BYDialogBuilder(context);
        // Same layout as the cancelable form, but with no dim and no helper. Back and outside
        // touches don't cancel it, and the caller's dismiss listener is attached.
        builder.setLayoutRes(R.layout.share_dlg_new)
                .setWidth(landscape ? getScreen(context).y : getScreen(context).x)
                .setLandscapeWidth(getScreen(context).y)
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0f)
                .setUseHelper(false)
                .setWindowAnimations(R.style.sharedialogAnim)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setDismissListener(listener)
                .setViewCreatedListener(new DialogHandle.OnViewCreatedListener() {
                    @Override
                    public void onViewCreated(DialogHandle dialogHandle, View view, int responseCode) {
                        init(view, isBigScreen, items);
                    }
                });
        if (AppUtils.isPad(context)) {
            verticalMargin = AppUtils.dpToPx(45.0f, context);
        }

        dialog = builder.build();
        return dialog;
    }


    /**
     * One share target. tag identifies it to the listener, and iconResID is the drawable shown
     * above the text; the two-argument form leaves it 0, so no icon is shown. installed is passed
     * through unchanged on click.
     */
    public static class Item {
        int tag;
        int iconResID;
        String text;
        boolean installed;

        public Item(int tag, String text) {
            this.tag = tag;
            this.text = text;
        }

        public Item(int tag, int iconResID, String text, boolean installed) {
            this.tag = tag;
            this.iconResID = iconResID;
            this.text = text;
            this.installed = installed;
        }
    }


    private class ShareItemViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        ShareItemViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.share_item);
        }

        public void bind(final Item item) {
            label.setText(item.text);
            // Places the icon above the label text.
            label.setCompoundDrawablesRelativeWithIntrinsicBounds(0, item.iconResID, 0, 0);
            label.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    // Reports this entry's tag and installed flag. The dialog itself stays open.
                    onItemSelectListener.onShareSelected(item.tag, item.installed);
                }
            });
        }
    }

    private class ShareAdapter extends RecyclerView.Adapter<ShareItemViewHolder> {
        private LayoutInflater layoutInflater;
        private List<Item> data;

        ShareAdapter(Context context, List<Item> values) {
            this.layoutInflater = LayoutInflater.from(context);
            this.data = values;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ShareItemViewHolder holder, int position) {
            holder.bind(data.get(position));
        }

        @NonNull
        @Override
        public ShareItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = layoutInflater.inflate(R.layout.item_share, parent, false);
            // Applies the pad margin to both horizontal sides of each row. The params exist
            // because the row is inflated against the RecyclerView parent with attachToRoot false.
            if (verticalMargin != -1) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.leftMargin = verticalMargin;
                params.rightMargin = verticalMargin;
            }
            return new ShareItemViewHolder(view);
        }

    }
}
