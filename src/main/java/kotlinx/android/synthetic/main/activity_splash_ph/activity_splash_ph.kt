// Accessors for the views of layout "activity_splash_ph" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_splash_ph

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alvevel.phonics.R

val Activity.finish: View get() = findViewById(R.id.finish)
val Fragment.finish: View get() = requireView().findViewById(R.id.finish)
val Activity.front: View get() = findViewById(R.id.front)
val Fragment.front: View get() = requireView().findViewById(R.id.front)
val Activity.on: View get() = findViewById(R.id.on)
val Fragment.on: View get() = requireView().findViewById(R.id.on)
val Activity.rootView: ViewGroup get() = findViewById(R.id.rootView)
val Fragment.rootView: ViewGroup get() = requireView().findViewById(R.id.rootView)
val Activity.user: View get() = findViewById(R.id.user)
val Fragment.user: View get() = requireView().findViewById(R.id.user)
