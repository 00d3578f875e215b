// Accessors for the views of layout "activity_songs" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_songs

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.alvevel.business.widget.NavigationBar
import com.alvevel.phonics.R
import com.obvalia.daltenix.playlist.ui.HistoryAudioPlayView

val Activity.empty: View get() = findViewById(R.id.empty)
val Fragment.empty: View get() = requireView().findViewById(R.id.empty)
val Activity.left: View get() = findViewById(R.id.left)
val Fragment.left: View get() = requireView().findViewById(R.id.left)
val Activity.navNavBar: NavigationBar get() = findViewById(R.id.navNavBar)
val Fragment.navNavBar: NavigationBar get() = requireView().findViewById(R.id.navNavBar)
val Activity.on: View get() = findViewById(R.id.on)
val Fragment.on: View get() = requireView().findViewById(R.id.on)
val Activity.pause: View get() = findViewById(R.id.pause)
val Fragment.pause: View get() = requireView().findViewById(R.id.pause)
val Activity.screen: View get() = findViewById(R.id.screen)
val Fragment.screen: View get() = requireView().findViewById(R.id.screen)
val Activity.share: View get() = findViewById(R.id.share)
val Fragment.share: View get() = requireView().findViewById(R.id.share)
val Activity.space: View get() = findViewById(R.id.space)
val Fragment.space: View get() = requireView().findViewById(R.id.space)
val Activity.start: View get() = findViewById(R.id.start)
val Fragment.start: View get() = requireView().findViewById(R.id.start)
val Activity.vgPlayAudio: HistoryAudioPlayView get() = findViewById(R.id.vgPlayAudio)
val Fragment.vgPlayAudio: HistoryAudioPlayView get() = requireView().findViewById(R.id.vgPlayAudio)
