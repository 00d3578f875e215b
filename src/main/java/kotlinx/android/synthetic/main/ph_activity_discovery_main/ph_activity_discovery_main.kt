// Accessors for the views of layout "ph_activity_discovery_main" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.ph_activity_discovery_main

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.CommonHeadView
import com.google.android.material.appbar.AppBarLayout
import com.obvalia.widget.recyclerview.MfwRecyclerView

val Activity.appBarLayout: AppBarLayout get() = findViewById(R.id.appBarLayout)
val Fragment.appBarLayout: AppBarLayout get() = requireView().findViewById(R.id.appBarLayout)
val Activity.both: View get() = findViewById(R.id.both)
val Fragment.both: View get() = requireView().findViewById(R.id.both)
val Activity.bottom: View get() = findViewById(R.id.bottom)
val Fragment.bottom: View get() = requireView().findViewById(R.id.bottom)
val Activity.front: View get() = findViewById(R.id.front)
val Fragment.front: View get() = requireView().findViewById(R.id.front)
val Activity.homeTitleView: CommonHeadView get() = findViewById(R.id.homeTitleView)
val Fragment.homeTitleView: CommonHeadView get() = requireView().findViewById(R.id.homeTitleView)
val Activity.indicator: View get() = findViewById(R.id.indicator)
val Fragment.indicator: View get() = requireView().findViewById(R.id.indicator)
val Activity.list: View get() = findViewById(R.id.list)
val Fragment.list: View get() = requireView().findViewById(R.id.list)
val Activity.recyclerView: MfwRecyclerView get() = findViewById(R.id.recyclerView)
val Fragment.recyclerView: MfwRecyclerView get() = requireView().findViewById(R.id.recyclerView)
val Activity.scroll: View get() = findViewById(R.id.scroll)
val Fragment.scroll: View get() = requireView().findViewById(R.id.scroll)
val Activity.share: View get() = findViewById(R.id.share)
val Fragment.share: View get() = requireView().findViewById(R.id.share)
val Activity.time: View get() = findViewById(R.id.time)
val Fragment.time: View get() = requireView().findViewById(R.id.time)
val Activity.visible: View get() = findViewById(R.id.visible)
val Fragment.visible: View get() = requireView().findViewById(R.id.visible)
