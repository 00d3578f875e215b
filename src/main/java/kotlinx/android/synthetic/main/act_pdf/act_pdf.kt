// Accessors for the views of layout "act_pdf" that callers reach through the synthetic import
// (no kotlin-android-extensions plugin runs here): each property looks its view up by id.
package kotlinx.android.synthetic.main.act_pdf

import android.app.Activity
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.NormalLoadingEmptyView

val Activity.vEmpty: NormalLoadingEmptyView get() = findViewById(R.id.vEmpty)
val Activity.pdfView: com.github.barteksc.pdfviewer.PDFView get() = findViewById(R.id.pdfView)
