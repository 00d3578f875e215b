// Accessors for the views of layout "fragment_discovery_album" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.fragment_discovery_album

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.phonics.R

val Activity.all: View get() = findViewById(R.id.all)
val Fragment.all: View get() = requireView().findViewById(R.id.all)
val Activity.back: View get() = findViewById(R.id.back)
val Fragment.back: View get() = requireView().findViewById(R.id.back)
val Activity.both: View get() = findViewById(R.id.both)
val Fragment.both: View get() = requireView().findViewById(R.id.both)
val Activity.card: View get() = findViewById(R.id.card)
val Fragment.card: View get() = requireView().findViewById(R.id.card)
val Activity.column: View get() = findViewById(R.id.column)
val Fragment.column: View get() = requireView().findViewById(R.id.column)
val Activity.data: View get() = findViewById(R.id.data)
val Fragment.data: View get() = requireView().findViewById(R.id.data)
val Activity.empty: View get() = findViewById(R.id.empty)
val Fragment.empty: View get() = requireView().findViewById(R.id.empty)
val Activity.gone: View get() = findViewById(R.id.gone)
val Fragment.gone: View get() = requireView().findViewById(R.id.gone)
val Activity.left: View get() = findViewById(R.id.left)
val Fragment.left: View get() = requireView().findViewById(R.id.left)
val Activity.list: View get() = findViewById(R.id.list)
val Fragment.list: View get() = requireView().findViewById(R.id.list)
val Activity.normal: View get() = findViewById(R.id.normal)
val Fragment.normal: View get() = requireView().findViewById(R.id.normal)
val Activity.on: View get() = findViewById(R.id.on)
val Fragment.on: View get() = requireView().findViewById(R.id.on)
val Activity.picture: View get() = findViewById(R.id.picture)
val Fragment.picture: View get() = requireView().findViewById(R.id.picture)
val Activity.row: View get() = findViewById(R.id.row)
val Fragment.row: View get() = requireView().findViewById(R.id.row)
val Activity.screen: View get() = findViewById(R.id.screen)
val Fragment.screen: View get() = requireView().findViewById(R.id.screen)
val Activity.vRecycler: com.alvevel.business.recycler.PageOffsetRefreshRecyclerView get() = findViewById(R.id.vRecycler)
val Fragment.vRecycler: com.alvevel.business.recycler.PageOffsetRefreshRecyclerView get() = requireView().findViewById(R.id.vRecycler)
