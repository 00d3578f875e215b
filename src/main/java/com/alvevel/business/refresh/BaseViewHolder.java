/*
 * A view holder base whose bind passes only the value on to bindData and does not use the
 * position.
 */
package com.alvevel.business.refresh;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Subclasses that need the position override this method; otherwise only bindData has to be
     * implemented.
     */
    public void bind(T value, int position) {
        bindData(value);
    }

    public abstract void bindData(T value);

}
