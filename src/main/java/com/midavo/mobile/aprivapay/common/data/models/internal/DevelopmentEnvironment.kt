/*
 * Fills the endpoint fields of MidavoEnvironment for a non-production setup, building each URL
 * from the one server host plus a fixed port. The platform name is URL-encoded once and placed as
 * a path segment in the EULA, terms and sandbox addresses.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import android.text.TextUtils
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Endpoint URLs for the development environment, built from the server host.
 */
internal class DevelopmentEnvironment(
        platform: String?,
        private val server: String,
        aibMerchantPortalPrefix:String,
        url_format :String?
): MidavoEnvironment() {
    override fun isProduction(): Boolean = false

    init {
        // Encoding makes the name path-safe; for example, "My Platform" becomes "My+Platform".
        val urlsafePlatformPathSegment = URLEncoder.encode (platform, StandardCharsets.UTF_8.name())

        gatewayUrl = createUrl("https://${server}:9457/")
        httpUrl =  "https://${server}:9455/".toHttpUrl()
        apiUrl = createUrl("https://${server}:9451/")
        secureUrl = "https://${server}:9464/".toHttpUrl()
        reportUrl = createUrl(String.format("https://get.${server}:9448/PayLite/%s/EULA/payliteEULA.htm", urlsafePlatformPathSegment))
        termsUrl = createUrl(String.format("https://get.${server}:9448/PayLite/%s/EULA/TermsAndConditions.htm", urlsafePlatformPathSegment))
        // url_format must be non-null, or !! throws; it gets the server as its first argument and
        // the encoded platform as its second.
        sandboxUrl = createUrl(String.format(url_format!!, server, urlsafePlatformPathSegment))
        helpUrl = createUrl(String.format("https://${server}:9455/WebPages/ManualCreditCardSale"))
        baseUrl = if (!TextUtils.isEmpty(aibMerchantPortalPrefix)) {
            createUrl("https://${aibMerchantPortalPrefix}.${server}:9459")
        }else {
            createUrl("https://${server}:9459")
        }
    }

    companion object
}
