// Accessors for the views of layout "scan_card_layout" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.scan_card_layout

import android.view.TextureView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alvevel.phonics.R

val Fragment.textureView: TextureView get() = requireView().findViewById(R.id.textureView)
val Fragment.tipText: TextView get() = requireView().findViewById(R.id.tipText)
