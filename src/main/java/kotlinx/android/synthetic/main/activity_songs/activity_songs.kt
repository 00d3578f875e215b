// Accessors for the views of layout "activity_songs" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_songs

import android.app.Activity
import com.alvevel.business.widget.NavigationBar
import com.alvevel.phonics.R
import com.obvalia.daltenix.playlist.ui.HistoryAudioPlayView

val Activity.navNavBar: NavigationBar get() = findViewById(R.id.navNavBar)
val Activity.vgPlayAudio: HistoryAudioPlayView get() = findViewById(R.id.vgPlayAudio)
