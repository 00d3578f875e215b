// Accessors for the views of layout "act_pdf" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.act_pdf

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.NormalLoadingEmptyView

val Activity.finish: View get() = findViewById(R.id.finish)
val Fragment.finish: View get() = requireView().findViewById(R.id.finish)
val Activity.message: View get() = findViewById(R.id.message)
val Fragment.message: View get() = requireView().findViewById(R.id.message)
val Activity.name: View get() = findViewById(R.id.name)
val Fragment.name: View get() = requireView().findViewById(R.id.name)
val Activity.retry: View get() = findViewById(R.id.retry)
val Fragment.retry: View get() = requireView().findViewById(R.id.retry)
val Activity.vEmpty: NormalLoadingEmptyView get() = findViewById(R.id.vEmpty)
val Fragment.vEmpty: NormalLoadingEmptyView get() = requireView().findViewById(R.id.vEmpty)
val Activity.pdfView: com.github.barteksc.pdfviewer.PDFView get() = findViewById(R.id.pdfView)
