/*
 * Hosts a web page in a WebView inside an activity whose intent supplies the starting URL and
 * toolbar subtitle, and optionally a browser type and extra request headers. onCreate merges the
 * sale headers with any passed headers and wires the page client, chrome client and download
 * listener. It then either restores saved WebView state or wipes stored web data and loads the
 * URL. The page client keeps currentUrl and the toolbar title in step with each finished page. For
 * portal browsing it also reloads the starting page with fresh sale headers when a headerless
 * redirect reaches the web or login address. File picks flow from the chrome client through
 * filePathCallback to onActivityResult.
 */
package com.midavo.mobile.aprivapay.base.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.databinding.EmbeddedBrowserActivityBinding
import com.midavo.mobile.aprivapay.sale.SaleActivity
import com.midavo.mobile.aprivapay.util.IntentUtil
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapayplus.R
import java.util.regex.Pattern

class EmbeddedBrowserActivity : BaseActivity(R.layout.embedded_browser_activity) {

    val binding by viewBinding<EmbeddedBrowserActivityBinding>()

    private var backEnabled = false

    /**
     * Holds the WebView's pending file chooser callback from onShowFileChooser until
     * onActivityResult answers it and clears it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Starting URL from the intent; Client falls back to it when the WebView reports no original
     * URL.
     */
    private var url = ""
    private var subtitle: String? = null
    /**
     * Address of the last finished page, set by Client.onPageFinished and read by the download
     * listener; empty until a page finishes.
     */
    private var currentUrl = ""

    override val isEdgeToEdgeEnabled: Boolean
        get() = backEnabled

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == REQUEST_CODE_FILE_PICKER && filePathCallback != null) {
            try {
                // A successful pick yields a single URI from the result's data string; a cancelled
                // pick or missing data hands null to the callback, which tells the WebView no file
                // was chosen.
                val results: Array<Uri>? =
                    if (resultCode == RESULT_OK) (intent?.dataString?.let { arrayOf(Uri.parse(it)) }) else null
                filePathCallback?.onReceiveValue(results)
                // Cleared so the next chooser request does not reuse a callback that has already
                // been answered.
                filePathCallback = null
            } catch (e: Exception) {
                Logger.logException(e)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)

        // The URL extra is required; without it the non-null assertion throws and the activity
        // fails to start.
        url = intent.getStringExtra("intent_url")!!
        subtitle = intent.getStringExtra("intent_subtitle")
        var browserType = BrowserType.REGULAR
        var headers: HashMap<String, String>? = null
        if (intent.hasExtra("intent_type")) {
            // Resolve the type of browser desired; typed requests start with the sale headers
            browserType = intent.getSerializableExtra("intent_type") as BrowserType
            // Base headers
            headers = SaleActivity.buildHeaders()
        }

        // Passed headers are merged over the sale headers, so a key present in both takes the
        // passed value because putAll overwrites it.
        if (intent.hasExtra("intent_headers")) {
            if (headers == null) {
                // No headers have been set - just add the new ones
                @Suppress("UNCHECKED_CAST")
                headers = intent.getSerializableExtra("intent_headers") as HashMap<String, String>?
            } else {
                // We already have some headers set - just add the additional ones
                @Suppress("UNCHECKED_CAST")
                (intent.getSerializableExtra("intent_headers") as HashMap<String, String>?)?.let { headers.putAll(it) }
            }
        }

        supportActionBar?.apply {
            title = getString(R.string.Web_Companion_Portal)
            subtitle = this@EmbeddedBrowserActivity.subtitle
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp)
        }

        // Configure the webview
        binding.webView.settings.apply {
            javaScriptEnabled = true
            allowFileAccess = true
        }

        binding.webView.webViewClient = Client(browserType)
        binding.webView.webChromeClient = ChromeClient()
        // The CSV test matches "csv" case-insensitively anywhere in the mime type, e.g. text/CSV.
        // A current page of a/#/b then opens as a//b, while other downloads open their own URL.
        // Either way the external browser receives the request header bundle.
        binding.webView.setDownloadListener { url, _, _, mimeType, _ ->
            var updatedUrl = url
            if (!TextUtils.isEmpty(mimeType) && Pattern.compile(
                    Pattern.quote("csv"),
                    Pattern.CASE_INSENSITIVE
                ).matcher(mimeType)
                    .find() && !TextUtils.isEmpty(currentUrl)
            ) {
                // CSV downloads use the last loaded page url with any '#' removed
                updatedUrl = currentUrl.replace("#", "")
            }
            IntentUtil.openBrowser(
                this@EmbeddedBrowserActivity,
                updatedUrl,
                "com.android.browser.headers",
                Util.buildRequestHeaderBundle()
            )
        }

        // Previously saved state
        if (savedInstanceState != null) {
            // Restoring brings back history and the last page, and reload fetches that page again;
            // stored web data is not wiped on this path.
            binding.webView.restoreState(savedInstanceState)
            binding.webView.reload()
        } else {
            // Fresh starts wipe storage, cookies and cache first so nothing from an earlier visit
            // carries into this one.
            clearBrowserData()
            headers?.let { binding.webView.loadUrl(url, headers) }
        }

        // Back steps through WebView history first and closes the activity only once there is
        // nothing left to go back to.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack()
                } else {
                    binding.webView.stopLoading()
                    finish()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Wiping again on destroy leaves no web session data behind once the screen closes.
        clearBrowserData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The super result is returned unchanged; the home button, shown as a close icon,
        // additionally stops loading and finishes.
        val result = super.onOptionsItemSelected(item)
        if (item.itemId == android.R.id.home) {
            binding.webView.stopLoading()
            finish()
        }
        return result
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.webView.saveState(outState)
    }

    /**
     * Clears web storage, cookies, cache including disk files, form data, back history and
     * remembered SSL decisions.
     */
    private fun clearBrowserData() {
        WebStorage.getInstance().deleteAllData()
        clearCookies()
        binding.webView.apply {
            clearCache(true)
            clearFormData()
            clearHistory()
            clearSslPreferences()
        }
    }

    enum class BrowserType {
        REGULAR,
        PORTAL
    }

    /**
     * [WebViewClient] that reloads portal and login redirects with the sale headers.
     */
    inner class Client(private val browserType: BrowserType) : WebViewClient() {

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Allow SSL errors in the aib context
            if (error?.url?.contains("aib") == true) {
                handler?.proceed()
            } else {
                handler?.cancel()
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            binding.progressBar.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            currentUrl = url.orEmpty()

            var pageTitle = view?.title.orEmpty()
            // Keeps only the text after the first bar, e.g. "Portal | Reports" becomes "Reports"
            // and "A | B | C" becomes "B | C".
            if (!TextUtils.isEmpty(pageTitle) && pageTitle.contains("|")) {
                pageTitle = pageTitle.substring(pageTitle.indexOf("|") + 1).trim()
            }

            // The subtitle is reapplied with every new title so the intent's subtitle stays shown.
            supportActionBar?.apply {
                title = pageTitle
                subtitle = this@EmbeddedBrowserActivity.subtitle
            }

            binding.progressBar.visibility = View.INVISIBLE
        }

        /**
         * Only headerless redirects in portal mode get special handling. A target containing the
         * environment's web URL reloads the starting page with fresh sale headers, and one
         * containing the login URL does the same after clearing cookies. The web URL check runs
         * first, so a target matching both takes that branch.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            if (browserType == BrowserType.PORTAL && (request.requestHeaders == null || request.requestHeaders.isEmpty()) && isRedirectRequest(
                    request
                )
            ) {
                // Uses the current page's URL before any redirects, or the intent URL when the
                // WebView has none.
                val startingUrl = view.originalUrl ?: url
                val environment = Application.instance.environment
                if (request.url.toString().contains(environment.webUrl.toExternalForm())) {
                    view.loadUrl(startingUrl, SaleActivity.buildHeaders())
                    return true
                } else if (request.url.toString().contains(environment.loginUrl.toExternalForm())) {
                    clearCookies()
                    view.loadUrl(startingUrl, SaleActivity.buildHeaders())
                    return true
                }
            }
            // Every other navigation is loaded by hand with the request's own headers, and
            // returning true stops the WebView from also loading it itself.
            view.loadUrl(request.url.toString(), request.requestHeaders)
            return true
        }

        private fun isRedirectRequest(request: WebResourceRequest): Boolean {
            return request.isRedirect
        }
    }

    inner class ChromeClient : WebChromeClient() {
        override fun onShowFileChooser(
            webView: WebView?,
            callback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            return try {
                // Any earlier unanswered request is answered with null before being replaced, so
                // the WebView is not left waiting on it.
                this@EmbeddedBrowserActivity.filePathCallback?.onReceiveValue(null)
                this@EmbeddedBrowserActivity.filePathCallback = callback
                IntentUtil.startForResult(this@EmbeddedBrowserActivity, Intent(Intent.ACTION_GET_CONTENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    // Only images are offered, through any app that can open content.
                    type = "image/*"
                }, REQUEST_CODE_FILE_PICKER)
                true
            } catch (e: Exception) {
                Logger.logException(e)
                true
            }
        }
    }

    companion object {
        private const val REQUEST_CODE_FILE_PICKER = 0x01

        /**
         * removeAllCookies runs asynchronously; flush then writes the cookie store to persistent
         * storage.
         */
        fun clearCookies() {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        }

        /**
         * Always launches in portal mode, so the first load carries the sale headers and the
         * redirect handling in Client applies.
         */
        fun start(context: Context, url: String?, subtitle: String?) {
            context.startActivity(Intent(context, EmbeddedBrowserActivity::class.java).apply {
                putExtra("intent_url", url)
                putExtra("intent_subtitle", subtitle)
                putExtra("intent_type", BrowserType.PORTAL)
            })
        }
    }
}
