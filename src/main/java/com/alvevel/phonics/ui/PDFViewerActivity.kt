/*
 * Shows a PDF from a URL extra and caches it in the external cache under a name derived from the
 * URL's MD5. A non-empty cached file is shown at once. Otherwise the empty view shows loading, and
 * its refresh listener starts a DownloadTask to localPath; that listener is invoked once directly
 * and again on each retry. onTaskFinish shows the file on success or an error in the empty view.
 * The share button shares whatever file is at localPath.
 */
package com.alvevel.phonics.ui

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.phonics.R
import app.http.client.ApiClient
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.ui.util.FileShareHelper
import com.obvalia.utils.CharUtils
import com.obvalia.utils.toast.ToastUtil
import app.http.client.DownloadTask
import app.http.client.HttpTask
import app.media.AdViewBinder
import kotlinx.android.synthetic.main.act_pdf.*
import java.io.File
import java.net.URLDecoder

class PDFViewerActivity : PhBaseActivity(), HttpTask.OnTaskFinishListener, View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.act_pdf
    private var downloadTask: DownloadTask? = null

    /**
     * initViews replaces this with the cache path; the default stays only if initViews returns
     * early.
     */
    private var localPath = "share.pdf"
    companion object {
        fun launch(context: Context?, url: String?) {
            if (null != context && null != url) {
                val intent = Intent(context, PDFViewerActivity::class.java)
                intent.putExtra("url", url)
                context?.startActivity(intent)
            }
        }
    }

    override fun initViews() {
        AdViewBinder.applyImmersive(this)
        var url = intent.getStringExtra("url")
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showText("没有内容")
            finish()
            return
        }
        url = URLDecoder.decode(url)

        findViewById<TextView>(R.id.tvShare).setOnClickListener(this)
        // Uses the first 12 hex characters of the MD5 of the decoded URL, so the same URL maps to
        // the same cached file across launches.
        localPath =
            "${externalCacheDir!!.absolutePath}/${CharUtils.toMD5Hex(url).substring(0, 12)}.pdf"
        val file = File(localPath)
        // A zero-length file counts as missing and is downloaded again.
        if (file.exists() && 0 < file.length()) {
            showPdf(file)
        } else {
            vEmpty.showLoading()
            vEmpty.refreshListener = View.OnClickListener {
                downloadTask = DownloadTask(
                    url,
                    ApiClient.getInstance(this),
                    localPath,
                    null,
                    false,
                    false,
                    this
                )
                downloadTask?.execute()
            }
            // Calling the listener with null starts the first download without a tap; later
            // retries reuse the same listener.
            vEmpty.refreshListener?.onClick(null)
        }
    }

    fun showPdf(file: File) {
        vEmpty.hideForever()
        pdfView.fromFile(file).g {
        }.load()
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        Log.e("zdzd", "onClick: ")
        FileShareHelper.shareFile(this, File(localPath))
    }

    override fun onTaskFinish(task: HttpTask?) {
        val rsp = task?.response
        // A null task or null response is shown as an error with a null message.
        if (null != rsp && rsp.success) {
            showPdf(File(localPath))
        } else {
            vEmpty.showError(rsp?.errorMessage)
        }
    }
}
