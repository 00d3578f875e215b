// Accessors for the views of layout "act_course" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.act_course

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alvevel.business.widget.NavigationBar
import com.alvevel.phonics.R

val Activity.always: View get() = findViewById(R.id.always)
val Fragment.always: View get() = requireView().findViewById(R.id.always)
val Activity.both: View get() = findViewById(R.id.both)
val Fragment.both: View get() = requireView().findViewById(R.id.both)
val Activity.courseRootView: View get() = findViewById(R.id.courseRootView)
val Fragment.courseRootView: View get() = requireView().findViewById(R.id.courseRootView)
val Activity.fragment: View get() = findViewById(R.id.fragment)
val Fragment.fragment: View get() = requireView().findViewById(R.id.fragment)
val Activity.navigatorBar: NavigationBar get() = findViewById(R.id.navigatorBar)
val Fragment.navigatorBar: NavigationBar get() = requireView().findViewById(R.id.navigatorBar)
val Activity.on: View get() = findViewById(R.id.on)
val Fragment.on: View get() = requireView().findViewById(R.id.on)
val Activity.share: View get() = findViewById(R.id.share)
val Fragment.share: View get() = requireView().findViewById(R.id.share)
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
val Fragment.viewPager: ViewPager get() = requireView().findViewById(R.id.viewPager)
