// Accessors for the views of layout "activity_splash_ph" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_splash_ph

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alvevel.phonics.R

val Activity.rootView: ViewGroup get() = findViewById(R.id.rootView)
val Fragment.rootView: ViewGroup get() = requireView().findViewById(R.id.rootView)
