/*
 * Serves each WebView resource request by loading it itself over HttpsURLConnection and handing
 * the stream back as a WebResourceResponse. On success it records that a request went through. On
 * any exception, including a non-HTTPS URL failing the cast, it returns a small text/html page
 * reading "Error".
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.ByteArrayInputStream
import java.net.URL
import java.nio.charset.Charset
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

open class SecureWebViewClient : WebViewClient() {

    /**
     * Becomes true after the first successful request; nothing in this class sets it back to
     * false.
     */
    var isRequestSucceeded = false
        private set

    private fun verifyHostname(hostname: String, session: SSLSession) =
        HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest) = try {
        val connection = URL(request.url.toString()).openConnection() as HttpsURLConnection
        connection.hostnameVerifier =
            if (!MidavoMobileInternalAPI.getInstance().environment.isHostnameVerificationEnabled()) {
                HostnameVerifier { hostname, session -> verifyHostname(hostname, session) }
            } else {
                connection.hostnameVerifier
            }

        // Getting the response data
        val contentType = connection.contentType
        // For "text/html; charset=UTF-8", mime is "text/html" and encoding is "UTF-8"; a missing
        // Content-Type leaves both null.
        val mime = contentType?.substringBefore(';')?.trim()
        val encoding = contentType?.split(';')?.drop(1)?.map { it.trim() }
            ?.firstOrNull { it.startsWith("charset=", ignoreCase = true) }
            ?.substringAfter('=')?.trim()?.trim('"')
        // getInputStream throws for an HTTP error status, which sends control to the error page
        // below.
        val data = connection.inputStream

        // Return it
        WebResourceResponse(mime, encoding, data).apply {
            isRequestSucceeded = true
        }
    } catch (e: Exception) {
        with("utf-8") {
            WebResourceResponse(
                "text/html",
                this,
                ByteArrayInputStream("Error".toByteArray(Charset.forName(this)))
            )
        }
    }
}
