/*
 * Paged recycler view that keeps all the behaviour of PageOffsetRefreshRecyclerView and only
 * chooses the view shown while more items load.
 */
package com.alvevel.phonics.course.ui.view

import android.content.Context
import android.util.AttributeSet
import com.alvevel.business.recycler.BaseLoadingMoreHolder
import com.alvevel.business.recycler.LoadingMoreView
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView

class CourseLineaerRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null)
    : PageOffsetRefreshRecyclerView(context, attrs){



    override fun getLoadingMoreViewClass(): Class<out LoadingMoreView> {
       return BaseLoadingMoreHolder::class.java
    }


}
