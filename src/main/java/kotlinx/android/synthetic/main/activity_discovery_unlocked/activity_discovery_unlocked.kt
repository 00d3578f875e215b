// Accessors for the views of layout "activity_discovery_unlocked" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_discovery_unlocked

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.alvevel.phonics.R
import com.google.android.material.tabs.TabLayout

val Activity.vPager: ViewPager get() = findViewById(R.id.vPager)
val Activity.vTabHeader: TabLayout get() = findViewById(R.id.vTabHeader)
