/*
 * Holds a divider's size and color. Width defaults to matching the parent.
 */
package com.alvevel.phonics.base.model

import androidx.recyclerview.widget.RecyclerView

class DividerModel(
    var height: Int
) {

    var width: Int = RecyclerView.LayoutParams.MATCH_PARENT

    var color: Int = -1

}
