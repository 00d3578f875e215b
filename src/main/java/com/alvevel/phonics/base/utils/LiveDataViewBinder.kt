/*
 * Data-binding adapters. One reloads an ImageView whenever a LiveData URL changes, tied to the
 * lifecycle of the view's host. The other fills a PrivateItemView's title and subtitle and a state
 * label with its colour and start icon.
 */
package com.alvevel.phonics.base.utils

import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.alvevel.phonics.base.BaseColorResources
import com.alvevel.phonics.course.DrawableRes2
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.view.PrivateItemView
import com.obvalia.utils.extension.setStartDrawableRes
import com.obvalia.utils.extension.setTextColorRes

@BindingAdapter("imgUrl")
fun bindImgUrl(img: ImageView, data: LiveData<String>?) {
    data?.let {
        (img.context as LifecycleOwner).apply {
            it.observe(this) { value -> loadImageUrl(img, it, value) }
        }
    }
}

private fun loadImageUrl(img: ImageView, data: LiveData<String>, t: String?) {
    // Loads the LiveData's current value, which is the value just delivered to the observer.
    img.displayImage(data.value)
}

/**
 * 隐私设置
 * */
@BindingAdapter("privateSettingTitle",
                "privateSettingState",
                "privateSettingSubTitle")
fun bindPrivateSetting(view: PrivateItemView,
                       title: String,
                       state: Int,
                       subTitle: String
) {
    view.findViewById<TextView>(ViewIds.title).text = title

    val subView = view.findViewById<TextView>(ViewIds.subTitle)
    subView.text = subTitle

    // 0 shows "去设置" (go to settings) in the accent colour with the first arrow. 1 shows "已开启" (on)
    // and 2 shows "已关闭" (off), both in grey with the second arrow. Any other value leaves the
    // state view as it was.
    when(state) {
        0 -> {
            val stateView = view.findViewById<TextView>(ViewIds.state)
            stateView.text = "去设置"
            stateView.setTextColorRes(BaseColorResources.c_5A73FF)
            stateView.setStartDrawableRes(DrawableRes2.ph_private_setting_arraw1)
        }
        1 -> {
            val stateView = view.findViewById<TextView>(ViewIds.state)
            stateView.setTextColorRes(BaseColorResources.text_color_99)
            stateView.text = "已开启"
            stateView.setStartDrawableRes(DrawableRes2.ph_private_setting_arraw2)
        }
        2 -> {
            val stateView = view.findViewById<TextView>(ViewIds.state)
            stateView.setTextColorRes(BaseColorResources.text_color_99)
            stateView.setStartDrawableRes(DrawableRes2.ph_private_setting_arraw2)
            stateView.text = "已关闭"
        }
    }
}
