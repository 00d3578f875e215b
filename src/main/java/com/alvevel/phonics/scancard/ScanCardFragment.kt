/*
 * Fragment that only supplies its layout and sets up nothing when the view is ready.
 */
package com.alvevel.phonics.scancard

import android.view.View
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.BaseFragment

class ScanCardFragment : BaseFragment()  {

    override fun getLayoutId(): Int {
        return R.layout.ph_scan_card_fragment_layout
    }

    override fun onViewReady(view: View) {
    }
}
