// Accessors for the views of layout "fragment_discovery_album" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.fragment_discovery_album

import androidx.fragment.app.Fragment
import com.alvevel.phonics.R

val Fragment.vRecycler: com.alvevel.business.recycler.PageOffsetRefreshRecyclerView get() = requireView().findViewById(R.id.vRecycler)
