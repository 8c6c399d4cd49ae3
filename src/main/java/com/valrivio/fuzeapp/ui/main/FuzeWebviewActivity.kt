/*
 * Shows a web page under the app's toolbar. open() starts this activity with the URL in the
 * INTENT_URL extra; onMAMCreate inflates the view binding, enables JavaScript, loads that URL when
 * present, sets the app title and makes the toolbar back button behave like system back.
 */
package com.valrivio.fuzeapp.ui.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.databinding.ActivityFuzeWebviewBinding
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity

class FuzeWebviewActivity : BaseActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        val binding = ActivityFuzeWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val webview = binding.webview
        webview.settings.javaScriptEnabled = true
        val url = intent.getStringExtra(INTENT_URL)
        // Without the extra, the WebView stays empty.
        if (url != null) {
            webview.loadUrl(url)
        }
        val toolbar = binding.toolbar
        toolbar.actionbarTitle.setText(R.string.lkid_app_title)
        toolbar.backButton.setOnClickListener { onBackPressed() }
    }

    companion object {
        const val INTENT_URL = "INTENT_URL"
        fun open(context: Context, url: String) {
            val intent = Intent(context, FuzeWebviewActivity::class.java)
            intent.putExtra(INTENT_URL, url)
            context.startActivity(intent)
        }
    }
}
