package com.alvevel.phonics.base.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alvevel.phonics.base.extension.isPad

abstract class BaseFragment : Fragment(), NullableTextProvider {

    private var dialog: PlaceholderDialog? = null

    // Subclasses give their layout as getLayoutId().
    abstract fun getLayoutId(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?  = inflater.inflate(getLayoutId(), container, false)

    override fun onDestroy() {
        // Dismiss any placeholder dialog still showing before the fragment is destroyed.
        dialog?.dismiss()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, including after the view is recreated.
        onViewReady(view)
    }

    abstract fun onViewReady(view: View)

    override fun getText(): String? = getPageName()

    // The page name as subclasses give it; getText reports it.
    open fun getPageName(): String? = null

    // The hosting activity, and whether it runs on a pad, as subclasses ask for them.
    fun getHostActivity(): FragmentActivity? = activity

    fun isPad(): Boolean = requireContext().isPad()



    var viewCache:MutableMap<Int,View> = mutableMapOf()

    open fun clearViewCache(){viewCache.clear()}

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy; clearing keeps them from being reused
        // when the view is recreated.
        clearViewCache()
    }
}
