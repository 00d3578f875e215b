/*
 * Inflates the home title layout and sets the text and top padding of its tvTitle child. Child
 * lookups go through a small per-view cache, so repeated setter calls don't search the view tree
 * again.
 */
package com.alvevel.phonics.home.v6.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import com.alvevel.phonics.R
import com.obvalia.utils.extension.setPaddingTop

class HomeV7TitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : RelativeLayout(context, attrs){

    /**
     * Caches child views by id resource, filled lazily by findChildView.
     */
    private val views = mutableMapOf<Int, View>()

    init {
        inflate(context, R.layout.view_home_v7_title , this)
    }


    fun setTitle(title : String?){
        (findChildView(R.id.tvTitle) as TextView).text = title
    }

    fun setTitlePadingTop(paddingTop : Int){
        (findChildView(R.id.tvTitle) as TextView).setPaddingTop(paddingTop)
    }

    /**
     * Stores only non-null results. An id missing from the layout is searched for again on every
     * call.
     */
    private fun findChildView(@IdRes idRes: Int): View? {
        var view = views[idRes]
        if (view == null) {
            view = findViewById(idRes)
            if (view != null) {
                views[idRes] = view
            }
        }
        return view
    }

}
