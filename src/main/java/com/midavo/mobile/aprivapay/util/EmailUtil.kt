/*
 * Turns a file into a content URI through FileProvider and wraps an ACTION_SEND email intent
 * carrying it in a system chooser. It also hands out a fixed list of common email domains. It
 * reads its context and strings from the Application singleton, so it works only after that
 * instance is set.
 */
package com.midavo.mobile.aprivapay.util

import android.content.Intent
import androidx.core.content.FileProvider
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapayplus.R
import java.io.File

/**
 * Builds email intents (log files sent as attachments) and offers common email domains for
 * address hints.
 */
object EmailUtil {

    /**
     * This must equal the authority of a FileProvider declared for the app, and the file must lie
     * under one of its configured paths, or getUriForFile throws.
     */
    private const val FILE_PROVIDER_AUTHORITY = "com.midavo.mobile.aprivapayplus.fileprovider"

    private val domains = listOf(
        "gmail.com", "yahoo.com", "hotmail.com", "outlook.com", "aol.com", "icloud.com",
        "live.com", "msn.com", "comcast.net", "me.com"
    )

    @JvmStatic
    fun commonDomains(): List<String> = domains

    /**
     * An email chooser with [attachment] attached and [body] as text.
     */
    @JvmStatic
    @JvmOverloads
    fun createEmailIntent(attachment: File, body: String? = null): Intent {
        val context = Application.instance
        val uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, attachment)
        val intent = Intent(Intent.ACTION_SEND).apply {
            // The message/rfc822 type limits the chooser to apps that say they handle email.
            type = "message/rfc822"
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " - " + attachment.name)
            putExtra(Intent.EXTRA_TEXT, body ?: "")
            putExtra(Intent.EXTRA_STREAM, uri)
            // Without this read grant, the receiving app could not open the content URI passed in
            // EXTRA_STREAM.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return Intent.createChooser(intent, context.getString(R.string.Send_Email))
    }

    @JvmStatic
    fun buildEmailIntent(attachment: File): Intent = createEmailIntent(attachment)
}
