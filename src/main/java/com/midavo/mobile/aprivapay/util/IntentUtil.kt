/*
 * Builds Android intents for choosers, file sharing, web addresses, the dialer, settings pages and
 * the store listing, and starts them. Every method here that starts an activity passes through
 * startActivitySafely, startActivityForResultSafely or startFragmentForResultSafely. Each of these
 * first asks canResolveIntent and then sends any exception to Logger instead of throwing it. File
 * sharing writes the text to a UTF-8 file in the app cache and exposes it through a FileProvider
 * content URI with read permission. Several public methods are aliases that forward to these same
 * paths.
 */
package com.midavo.mobile.aprivapay.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.data.GlobalSettings
import com.midavo.mobile.aprivapay.util.extensions.addUriPermission
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * Intent related utility methods.
 */
object IntentUtil {
    /**
     * The simple class name, used as the tag when openUrlWithExtras and the safe start helpers log
     * a caught exception.
     */
    private val logTag = IntentUtil::class.java.simpleName

    /**
     * Create a chooser intent that always shows all resolved activities.
     * @param target The target intent to choose.
     * @param title The title of the chooser dialog.
     * @return A new chooser intent.
     */
    @JvmStatic
    fun createChooserIntent(target: Intent, title: CharSequence): Intent {
        // From Android Q on, the plain chooser is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || Build.VERSION.CODENAME == "Q") {
            // The CODENAME comparison also matches a pre-release build named Q whose SDK_INT is
            // still below the Q constant.
            return Intent.createChooser(target, title)
        }

        // Resolution uses the application-wide package manager, not a caller's context.
        val manager = Application.instance.packageManager
        // MATCH_ALL asks for every matching activity rather than only those that declare the
        // default category.
        val resolveList = manager.queryIntentActivities(target, PackageManager.MATCH_ALL)
        if (resolveList.isEmpty()) {
            // With no matches, there is nothing to label, so the plain chooser over target is
            // returned.
            return Intent.createChooser(target, title)
        }

        val intentList = ArrayList<Parcelable>()
        val intent = Intent()
        // Each resolved activity gets its own entry, pinned by package and component, so picking
        // it launches exactly that activity.
        for (info in resolveList) {
            val activityInfo = info.activityInfo
            // Each entry works on a clone, so the caller's target intent and the other entries are
            // left unchanged.
            val intentCopy = target.clone() as Intent
            intentCopy.setPackage(activityInfo.packageName)
            intentCopy.component = ComponentName(activityInfo.packageName, activityInfo.name)
            intentCopy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // The label resource and icon are read against the given source package, so the
            // chooser shows that app's own label and icon.
            val labeledIntent = LabeledIntent(
                intentCopy,
                activityInfo.packageName,
                info.labelRes,
                info.icon
            )

            intentList.add(labeledIntent)
        }

        // The chooser wraps an empty intent, so its entries come only from EXTRA_INITIAL_INTENTS.
        // For example, three resolved activities give an array of three labeled intents.
        val chooserIntent = Intent.createChooser(intent, title)
        return chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray())
    }

    /**
     * @param msg the content of the file
     * @param fileName - the name of the file
     */
    @JvmStatic
    fun createFileShareIntent(
        chooserTitle: String?,
        msgBody: String?,
        fileName: String,
        msg: String,
        activity: Activity
    ): Intent? {
        // Create the file we're sharing
        val fileToShare = writeTempFile(fileName, msg)

        // Return an intent for sharing the file
        return fileToShare?.let {
            // Create a content URI for the file so we can actually share it
            val contentUri: Uri = FileProvider.getUriForFile(
                Application.instance,
                "com.midavo.mobile.aprivapayplus.fileprovider",
                fileToShare
            )

            // Build up and return the content share intent
            val intent = ShareCompat.IntentBuilder.from(activity)
                .setType("text/*")
                .setSubject(chooserTitle)
                .setText(msgBody)
                .setStream(contentUri)
                .intent
                .addUriPermission(contentUri)

            // Only grant permission for reading the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    /**
     * Write content to a temporary file that is to be shared.
     */
    private fun writeTempFile(fileName: String, msg: String): File? {
        // Declared outside the try so the finally block can still reach the stream when an
        // exception interrupts the write.
        var fOut: FileOutputStream? = null
        try {
            // mkdir returns false when the directory already exists, and that result is ignored,
            // so later calls reuse the same directory.
            val tempDir = File(Application.instance.cacheDir, "temp")
            tempDir.mkdir()
            // The name is trimmed and ".txt" is appended, so " report " becomes "report.txt".
            // Sharing again under the same name overwrites the earlier file.
            val sharedFile = File(
                tempDir,
                "${fileName.trim()}.txt"
            )

            fOut = FileOutputStream(sharedFile)
            fOut.write(msg.toByteArray(Charsets.UTF_8))

            fOut.close()
            // Deletion is only scheduled for a normal VM exit, so the file stays in the cache
            // while the receiving app reads it.
            sharedFile.deleteOnExit()

            return sharedFile
        } catch (ex: FileNotFoundException) {
            // After a failure the method falls through to return null, and createFileShareIntent
            // then returns null instead of an intent.
            ex.printStackTrace()
        } catch (ex: IOException) {
            ex.printStackTrace()
        } finally {
            fOut?.close()
        }

        return null
    }

    /**
     * Open the GooglePlay app listing for the specified package name.
     */
    @JvmStatic
    fun openPlayStoreListing(context: Context, packageName: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("market://details?id=$packageName")
        startActivitySafely(context, intent)
    }

    /**
     * Test whether the specified intent can be resolved by an existing activity.
     * @return `true` if the intent can be resolved; otherwise `false`.
     */
    @JvmStatic
    fun canResolveIntent(intent: Intent): Boolean {
        val pm = Application.instance.packageManager
        // resolveActivity yields null when no activity matches. The safe start helpers use this
        // result as their guard.
        return intent.resolveActivity(pm) != null
    }

    /**
     * ACTION_DIAL opens the dialer with the customer service number from GlobalSettings filled in.
     * It does not place the call.
     */
    @JvmStatic
    fun dialPhone(context: Context) {
        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:${GlobalSettings.getInstance().getCustomerServicePhone()}")
        }
        startActivitySafely(context, intent)
    }

    @JvmStatic
    fun openUrl(context: Context, url: String) {
        openUrlWithExtras(context, url, null, null)
    }

    @JvmStatic
    fun openUrlWithExtras(context: Context, url: String, extraName: String?, extraValue: Bundle?) {

        try {
            val uri = when {
                url.startsWith("http://") || url.startsWith("https://") -> Uri.parse(url)
                else -> Uri.parse("https://$url")
            }

            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                // The extra is added only when both the name and the bundle are non-null.
                if (extraName != null && extraValue != null) {
                    putExtra(extraName, extraValue)
                }
            }

            startActivitySafely(context, intent)
        } catch (ex: Exception) {
            // Parsing or launching failures are logged as an error and a non-fatal, and the caller
            // is not told.
            Logger.logError(logTag, ex.message)
            Logger.logNonFatal(ex)
        }
    }

    /**
     * Opens where the app can be upgraded: [upgradeInfo] when it is a web address, else the app's
     * store listing.
     */
    @JvmStatic
    fun openUpgrade(context: Context, upgradeInfo: String) {
        // This uses the same prefix test as openUrlWithExtras. Any other value, including an empty
        // string, opens the store listing for this app's own package, and its content is not used.
        if (upgradeInfo.startsWith("http://") || upgradeInfo.startsWith("https://")) {
            openUrl(context, upgradeInfo)
        } else {
            openPlayStoreListing(context, context.packageName)
        }
    }

    @JvmStatic
    fun launchIntent(context: Context, intent: Intent) = startActivitySafely(context, intent)

    @JvmStatic
    fun createShareIntent(chooserTitle: String?, msgBody: String?, fileName: String, msg: String, activity: Activity): Intent? =
        createFileShareIntent(chooserTitle, msgBody, fileName, msg, activity)

    @JvmStatic
    fun openBrowser(context: Context, url: String, extraName: String?, extraValue: Bundle?) =
        openUrlWithExtras(context, url, extraName, extraValue)

    @JvmStatic
    fun startForResult(activity: Activity, intent: Intent, requestCode: Int) =
        startActivityForResultSafely(activity, intent, requestCode)

    @JvmStatic
    fun startActivityForResult(activity: Activity, intent: Intent, requestCode: Int) =
        startActivityForResultSafely(activity, intent, requestCode)

    @JvmStatic
    fun startActivityForResult(fragment: Fragment, intent: Intent, requestCode: Int) =
        startFragmentForResultSafely(fragment, intent, requestCode)

    @JvmStatic
    fun openAppSettings(activity: Activity) {
        // The "package:" URI selects this app's own details page in system settings.
        startActivitySafely(
            activity,
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.parse("package:" + activity.packageName))
        )
    }

    /**
     * Open the device Bluetooth settings.
     */
    @JvmStatic
    fun openBluetoothSettings(context: Context) {
        startActivitySafely(context, Intent().setAction(Settings.ACTION_BLUETOOTH_SETTINGS))
    }

    /**
     * An intent that resolves to no activity is dropped without any log entry. Only an exception
     * thrown while starting is logged, both as an error and as a non-fatal.
     */
    @JvmStatic
    fun startActivitySafely(context: Context, intent: Intent) {
        try {
            if (canResolveIntent(intent)) {
                context.startActivity(intent)
            }
        } catch (ex: Exception) {
            Logger.logError(logTag, ex.message)
            Logger.logNonFatal(ex)
        }
    }

    /**
     * When the intent cannot be resolved, no activity starts, so no result ever arrives for
     * requestCode.
     */
    @JvmStatic
    fun startActivityForResultSafely(activity: Activity, intent: Intent, requestCode: Int) {
        try {
            if (canResolveIntent(intent)) {
                activity.startActivityForResult(intent, requestCode)
            }
        } catch (ex: Exception) {
            Logger.logError(logTag, ex.message)
            Logger.logNonFatal(ex)
        }
    }

    /**
     * This is the same guard as the activity variant, but the result is delivered to the fragment
     * that started the activity.
     */
    @JvmStatic
    fun startFragmentForResultSafely(fragment: Fragment, intent: Intent, requestCode: Int) {
        try {
            if (canResolveIntent(intent)) {
                fragment.startActivityForResult(intent, requestCode)
            }
        } catch (ex: Exception) {
            Logger.logError(logTag, ex.message)
            Logger.logNonFatal(ex)
        }
    }
}
