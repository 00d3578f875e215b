package com.obvalia.widget.recyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /***
     * 将数据与view进行关联
     *
     * 当itemView实现了 [DataBindable] 时，通过 [DataBindable.setData] 刷新页面数据
     *
     * @param data 数据
     */
    fun bind(data: Any?) {
        // Views that do not implement DataBindable receive no data.
        if (itemView is DataBindable<*>) {
            (itemView as DataBindable<Any>).setData(data)
        }
    }

}
