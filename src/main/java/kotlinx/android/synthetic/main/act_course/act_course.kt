// Accessors for the views of layout "act_course" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.act_course

import android.app.Activity
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.alvevel.business.widget.NavigationBar
import com.alvevel.phonics.R

val Activity.courseRootView: View get() = findViewById(R.id.courseRootView)
val Activity.navigatorBar: NavigationBar get() = findViewById(R.id.navigatorBar)
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
