/*
 * Lists entries reported by OpsScanner, shows each entry's url, and opens the matching local file
 * in WebViewActivity when a row is tapped. parseArguments creates an empty list. initData hands
 * that same list instance to NormalAdapter and then starts the scan, so initData needs
 * parseArguments to have run first. Each found item is appended to the shared list and the adapter
 * is refreshed, so rows appear as the scan reports them.
 */
package com.alvevel.phonics.debug.view

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.webview.WebViewActivity
import com.alvevel.business.app.BaseActivity
import com.alvevel.phonics.R
import com.alvevel.phonics.c.model.OpsScanner
import com.alvevel.phonics.c.model.ShareParams
import java.io.File

class OfflinePkgListActivity : BaseActivity() {
    var recyclerView: RecyclerView? = null

    var items: MutableList<ShareParams>? = null

    override fun initViews() {
        recyclerView = findViewById(R.id.recyclerView)
    }

    override fun parseArguments(): Boolean {
        items = mutableListOf()
        return true
    }



    override fun initData() {
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView!!.layoutManager = linearLayoutManager
        // The adapter keeps this exact list reference, not a copy, so items added by the scan
        // below show up once the adapter is notified.
        recyclerView!!.adapter = NormalAdapter(items, this)
        OpsScanner().scan(object : OpsScanner.ScanListener {
            override fun onPageFound(item: ShareParams) {
                items!!.add(item)
                // notifyDataSetChanged rebinds every row on each found item, so a scan reporting n
                // items refreshes the list n times.
                recyclerView!!.adapter!!.notifyDataSetChanged()
            }
        })
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initWidgets() {

    }

    override fun getLayoutId() = R.layout.ph_offline_pkg_list_actvity

    class NormalAdapter(datas: List<ShareParams>?, activity: Activity) :
        RecyclerView.Adapter<NormalAdapter.VH>() {
        private val items: List<ShareParams>? = datas
        private val activity: Activity = activity

        /**
         * The url is treated as a local file path. A null url or a path with no existing file does
         * nothing. Otherwise the file becomes a file URI and is opened with -1 passed unchanged.
         */
        private fun openAudioFile(item: ShareParams, adapter: NormalAdapter, v: View) {
            val url = item.url
            if (url != null) {
                url.let {
                     val file = File(it)
                    if (file.exists()){

                        val uri = Uri.fromFile(file).toString()
                        WebViewActivity.openPage(adapter.activity, uri, -1)
                    }
                }
            }
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item: ShareParams = items!![position]
            // A null url is shown as the text "null", because toString is called on the nullable
            // value.
            holder.title.text = item.url.toString()

            holder.itemView.setOnClickListener { v -> openAudioFile(item, this, v)}
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): VH {
            val inflater = LayoutInflater.from(viewGroup.context)
            val v = inflater.inflate(R.layout.i_offline_pkg_item, viewGroup, false)
            return (VH(v))
        }

        override fun getItemCount(): Int {
            // This throws if the adapter was built with a null list. The activity always passes
            // the list created in parseArguments.
            return items!!.size
        }

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView = v.findViewById(R.id.title)
        }
    }
}
