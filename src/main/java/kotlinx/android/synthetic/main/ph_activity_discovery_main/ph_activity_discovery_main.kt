// Accessors for the views of layout "ph_activity_discovery_main" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.ph_activity_discovery_main

import android.app.Activity
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.CommonHeadView
import com.google.android.material.appbar.AppBarLayout
import com.obvalia.widget.recyclerview.MfwRecyclerView

val Activity.appBarLayout: AppBarLayout get() = findViewById(R.id.appBarLayout)
val Activity.homeTitleView: CommonHeadView get() = findViewById(R.id.homeTitleView)
val Activity.recyclerView: MfwRecyclerView get() = findViewById(R.id.recyclerView)
