// Accessors for the views of layout "activity_discovery_unlocked" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_discovery_unlocked

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alvevel.phonics.R
import com.google.android.material.tabs.TabLayout

val Activity.both: View get() = findViewById(R.id.both)
val Fragment.both: View get() = requireView().findViewById(R.id.both)
val Activity.fixed: View get() = findViewById(R.id.fixed)
val Fragment.fixed: View get() = requireView().findViewById(R.id.fixed)
val Activity.fragment: View get() = findViewById(R.id.fragment)
val Fragment.fragment: View get() = requireView().findViewById(R.id.fragment)
val Activity.on: View get() = findViewById(R.id.on)
val Fragment.on: View get() = requireView().findViewById(R.id.on)
val Activity.title: View get() = findViewById(R.id.title)
val Fragment.title: View get() = requireView().findViewById(R.id.title)
val Activity.vPager: ViewPager get() = findViewById(R.id.vPager)
val Fragment.vPager: ViewPager get() = requireView().findViewById(R.id.vPager)
val Activity.vTabHeader: TabLayout get() = findViewById(R.id.vTabHeader)
val Fragment.vTabHeader: TabLayout get() = requireView().findViewById(R.id.vTabHeader)
