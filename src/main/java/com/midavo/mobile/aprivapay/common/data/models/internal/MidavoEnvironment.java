/*
 * Describes one server environment: credentials, locale and device settings, and the URLs the app
 * uses. Subclasses decide only whether they are production, and that answer also drives hostname
 * verification. Most members are plain setters and getters. setBaseUrl derives the web, error,
 * login, inventory, statistics, tips and incident URLs from one base, so it must run before any
 * setWebUrl call meant to override the web URL.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.location.Location;

import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.HttpUrl;

import org.joda.money.CurrencyUnit;

public abstract class MidavoEnvironment {
    private String apiKey;
    private String merchantId;

    /**
     * Until setters replace them, the defaults give the locale "en-US", US dollars and an empty
     * location.
     */
    private String language = "en";
    private String country = "US";
    private String location = "";
    private String version;
    private CurrencyUnit currencyUnit = CurrencyUnit.of("USD");
    private boolean debug;

    private String sdkVersion;
    private String terminalId;
    private String deviceName;

    private URL gatewayUrl;
    private URL apiUrl;
    private URL baseUrl;
    private URL errorUrl;
    private URL loginUrl;
    private URL inventoryUrl;
    private URL statisticsUrl;
    private URL tipsUrl;
    private URL incidentUrl;
    private URL reportUrl;
    private URL helpUrl;
    private URL webUrl;
    private URL sandboxUrl;
    private URL termsUrl;

    private HttpUrl httpUrl;
    private HttpUrl secureUrl;

    /**
     * Logs the problem and returns null when the text is malformed, so any URL derived through
     * this helper can be null.
     */
    protected static URL createUrl(String urlValue) {
        URL url = null;
        try {
            url = new URL(urlValue);
        } catch (MalformedURLException e) {
            MidavoMobileLogger.logError("Unable to create URL: " + urlValue+" exception: "+e.getMessage());
        }

        return url;
    }

    public abstract boolean isProduction();

    /**
     * Production endpoints keep the connection's own hostname verifier; other environments get
     * the platform default one set explicitly.
     */
    public boolean isHostnameVerificationEnabled() { return isProduction(); }

    /**
     * No environment verifies a contact alone: an unverified contact is verified together with
     * its user.
     */
    public boolean isContactOnlyVerification() { return false; }

    public void setApiKey(String apiKey) { this.apiKey = apiKey; }

    public void setCountry(String country) { this.country = country; }

    public void setMerchantId(String merchantId) { this.merchantId = merchantId; }

    public void setLanguage(String language) { this.language = language; }

    public void setVersion(String version) { this.version = version; }

    public void setCurrencyUnit(CurrencyUnit currencyUnit) { this.currencyUnit = currencyUnit; }

    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }

    public void setTerminalId(String terminalId) { this.terminalId = terminalId; }

    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }

    public void setReportUrl(URL reportUrl) { this.reportUrl = reportUrl; }

    public void setHelpUrl(URL helpUrl) { this.helpUrl = helpUrl; }

    public void setDebug(boolean debug) { this.debug = debug; }

    /**
     * A null location is ignored and the previous value is kept; otherwise the value is stored as
     * "latitude,longitude", for example "47.6,-122.3".
     */
    public void setLocation(Location location) { if (location != null) this.location = location.getLatitude()+","+location.getLongitude(); }

    /**
     * Appends fixed paths to the base's external form, so a base B gives B + "/Account/Login" for
     * the login URL. The base must not be null. Each call also overwrites webUrl, discarding any
     * value set earlier through setWebUrl.
     */
    public void setBaseUrl(URL baseUrl) {
        this.baseUrl = baseUrl;
        webUrl = baseUrl;

        errorUrl = createUrl(baseUrl.toExternalForm()+"/error");
        loginUrl = createUrl(baseUrl.toExternalForm()+"/Account/Login");
        inventoryUrl = createUrl(baseUrl.toExternalForm()+"/Inventory");
        statisticsUrl = createUrl(baseUrl.toExternalForm()+"/Report/Statistics");
        tipsUrl = createUrl(baseUrl.toExternalForm()+"/Report/Tips");
        incidentUrl = createUrl(baseUrl.toExternalForm()+"/Support/CreateIncident");
    }

    public void setSecureUrl(HttpUrl secureUrl) { this.secureUrl = secureUrl; }

    public void setHttpUrl(HttpUrl httpUrl) { this.httpUrl = httpUrl; }

    public void setSandboxUrl(URL sandboxUrl) { this.sandboxUrl = sandboxUrl; }

    public void setWebUrl(URL webUrl) { this.webUrl = webUrl; }



    public void setGatewayUrl(URL gatewayUrl) { this.gatewayUrl = gatewayUrl; }

    public void setApiUrl(URL apiUrl) { this.apiUrl = apiUrl; }

    public void setTermsUrl(URL termsUrl) { this.termsUrl = termsUrl; }

    public URL getGatewayUrl() { return gatewayUrl; }

    public URL getApiUrl() { return apiUrl; }

    public URL getHelpUrl() { return helpUrl; }

    public URL getTermsUrl() { return termsUrl; }

    public String getApiKey() { return apiKey; }

    public String getCountry() { return country; }

    public String getMerchantId() { return merchantId; }

    public String getLanguage() { return language; }

    public String getVersion() { return version; }

    public CurrencyUnit getCurrencyUnit() { return currencyUnit; }

    public String getSdkVersion() { return sdkVersion; }

    public String getTerminalId() { return terminalId; }

    public String getDeviceName() { return deviceName; }

    public URL getReportUrl() { return reportUrl; }

    public boolean isDebug() { return debug; }

    /**
     * Joins language and country with a hyphen, giving "en-US" with the defaults.
     */
    public String getLocale() { return getLanguage()+"-"+getCountry(); }

    public String getLocation() { return location; }

    public URL getErrorUrl() { return errorUrl; }

    public URL getLoginUrl() { return loginUrl; }

    public URL getStatisticsUrl() { return statisticsUrl; }

    public URL getIncidentUrl() { return incidentUrl; }

    public URL getTipsUrl() { return tipsUrl; }

    public URL getBaseUrl() { return baseUrl; }

    /**
     * Drops the last character of the secure URL's text, which for a root URL removes the trailing
     * "/" that HttpUrl always puts on its path. This throws if no secure URL has been set.
     */
    public String getSecureUrlString() {
        String secureUrlString = getSecureUrl().url().toExternalForm();
        secureUrlString = secureUrlString.substring(0, secureUrlString.length() -1);
        return secureUrlString;
    }



    public HttpUrl getSecureUrl() { return secureUrl; }

    public HttpUrl getHttpUrl() { return httpUrl; }

    public URL getSandboxUrl() { return sandboxUrl; }

    public URL getWebUrl() { return webUrl; }

}
