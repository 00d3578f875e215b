// Accessors for the views of layout "scan_card_layout" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.scan_card_layout

import android.app.Activity
import android.view.TextureView
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alvevel.phonics.R

val Activity.all: View get() = findViewById(R.id.all)
val Fragment.all: View get() = requireView().findViewById(R.id.all)
val Activity.always: View get() = findViewById(R.id.always)
val Fragment.always: View get() = requireView().findViewById(R.id.always)
val Activity.back: View get() = findViewById(R.id.back)
val Fragment.back: View get() = requireView().findViewById(R.id.back)
val Activity.both: View get() = findViewById(R.id.both)
val Fragment.both: View get() = requireView().findViewById(R.id.both)
val Activity.empty: View get() = findViewById(R.id.empty)
val Fragment.empty: View get() = requireView().findViewById(R.id.empty)
val Activity.enabled: View get() = findViewById(R.id.enabled)
val Fragment.enabled: View get() = requireView().findViewById(R.id.enabled)
val Activity.finish: View get() = findViewById(R.id.finish)
val Fragment.finish: View get() = requireView().findViewById(R.id.finish)
val Activity.forever: View get() = findViewById(R.id.forever)
val Fragment.forever: View get() = requireView().findViewById(R.id.forever)
val Activity.left: View get() = findViewById(R.id.left)
val Fragment.left: View get() = requireView().findViewById(R.id.left)
val Activity.lock: View get() = findViewById(R.id.lock)
val Fragment.lock: View get() = requireView().findViewById(R.id.lock)
val Activity.name: View get() = findViewById(R.id.name)
val Fragment.name: View get() = requireView().findViewById(R.id.name)
val Activity.never: View get() = findViewById(R.id.never)
val Fragment.never: View get() = requireView().findViewById(R.id.never)
val Activity.on: View get() = findViewById(R.id.on)
val Fragment.on: View get() = requireView().findViewById(R.id.on)
val Activity.play: View get() = findViewById(R.id.play)
val Fragment.play: View get() = requireView().findViewById(R.id.play)
val Activity.retry: View get() = findViewById(R.id.retry)
val Fragment.retry: View get() = requireView().findViewById(R.id.retry)
val Activity.row: View get() = findViewById(R.id.row)
val Fragment.row: View get() = requireView().findViewById(R.id.row)
val Activity.screen: View get() = findViewById(R.id.screen)
val Fragment.screen: View get() = requireView().findViewById(R.id.screen)
val Activity.start: View get() = findViewById(R.id.start)
val Fragment.start: View get() = requireView().findViewById(R.id.start)
val Activity.textureView: TextureView get() = findViewById(R.id.textureView)
val Fragment.textureView: TextureView get() = requireView().findViewById(R.id.textureView)
val Activity.tipText: TextView get() = findViewById(R.id.tipText)
val Fragment.tipText: TextView get() = requireView().findViewById(R.id.tipText)
val Activity.up: View get() = findViewById(R.id.up)
val Fragment.up: View get() = requireView().findViewById(R.id.up)
