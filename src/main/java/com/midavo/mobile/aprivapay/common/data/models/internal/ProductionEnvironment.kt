/*
 * Configures the production environment. init assigns the inherited service URLs from fixed hosts,
 * fills versioned page templates with the URL-encoded version, and builds baseUrl and the private
 * url from the constructor strings. getSecureUrlString returns that private url rather than
 * secureUrl, and isProduction is always true.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

import okhttp3.HttpUrl.Companion.toHttpUrl

internal class ProductionEnvironment(
        version: String?,
        urlString: String?,
        baseUrlString: String?,
        sandboxUrlFormat: String?
) : MidavoEnvironment() {

    companion object {

    }

    private lateinit var url: URL

    init {
        this.gatewayUrl = createUrl("https://ws.token.payments.example:443/")
        this.httpUrl = "https://ws.gateway.payments.example:443/".toHttpUrl()
        this.apiUrl = createUrl("https://walletws.payments.example:443/")
        this.secureUrl = "https://ws.accounts.payments.example:443/".toHttpUrl()
        this.helpUrl = createUrl(
                String.format(
                        "https://FIXME get real URL:443/WebPages/ManualCreditCardSale"
                )
        )
        // The version is URL-encoded before it is inserted, so "1.2 beta" becomes "1.2+beta" in
        // the path. termsUrl uses the same scheme with a different page name.
        this.reportUrl = createUrl(
                String.format(
                        "https://get.payments.example/PayLite/%s/EULA/payliteEULA.htm",
                        URLEncoder.encode(version, StandardCharsets.UTF_8.name())
                )
        )
        this.termsUrl = createUrl(
                String.format(
                        "https://get.payments.example/PayLite/%s/EULA/TermsAndConditions.htm",
                        URLEncoder.encode(version, StandardCharsets.UTF_8.name())
                )
        )
        // sandboxUrlFormat must be non-null, or the !! throws. The encoded version is its only
        // format argument.
        this.sandboxUrl = createUrl(
                String.format(
                        sandboxUrlFormat!!,
                        URLEncoder.encode(version, StandardCharsets.UTF_8.name())
                )
        )
        this.baseUrl = createUrl(baseUrlString)
        this.url = createUrl(urlString)
    }


    override fun getSecureUrlString(): String {
        return this.url.toExternalForm()
    }

    override fun isProduction(): Boolean {
        return true
    }

}
