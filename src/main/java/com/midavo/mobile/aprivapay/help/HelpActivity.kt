/*
 * Shows the environment's help pages in a WebView that is built in code and placed in the layout's
 * content frame, with an up button that closes the screen. The page and its history are kept
 * across recreation through the saved instance state rather than loaded again.
 */
package com.midavo.mobile.aprivapay.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.databinding.HelpActivityBinding
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R

/**
 * Help, from the drawer and the Login menu: the environment's help pages in the content frame.
 */
class HelpActivity : BaseActivity(R.layout.help_activity) {

    val binding: HelpActivityBinding by viewBinding()

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setTitle(R.string.Help)
            setDisplayHomeAsUpEnabled(true)
        }

        // The WebView is created here rather than in the layout, so it fills fragmentContent
        // through the MATCH_PARENT layout params below.
        webView = WebView(this)
        // With a WebViewClient set, links followed on a help page open inside this WebView instead
        // of being handed to a browser.
        webView.webViewClient = WebViewClient()
        binding.fragmentContent.addView(
            webView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // After recreation the WebView's back-forward list comes back from the bundle, so the user
        // stays on the page they reached. Only a fresh start loads the help URL, and a null
        // helpUrl leaves the view blank.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState)
        } else {
            Application.instance.environment.helpUrl?.let { webView.loadUrl(it.toExternalForm()) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after super so the WebView state is added to the same bundle that onCreate later
        // hands to restoreState.
        webView.saveState(outState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up finishes the activity, so it returns to whichever screen started it, the drawer or
        // Login, instead of going to a fixed parent.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, HelpActivity::class.java))
        }
    }
}
