/*
 * Gathers static helpers that Java reaches through @JvmStatic. All of them use the Application
 * singleton's application context unless a context is passed in. The helpers cover toasts and
 * strings, screen size and unit conversion, and layout and scroll wiring that attaches listeners
 * to views. They also cover colour and phone parsing, calendar arithmetic, file reads and copies,
 * request headers, install source and payment checks. Many methods are one-line aliases of
 * another.
 */
package com.midavo.mobile.aprivapay.util

import android.animation.LayoutTransition
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.appbar.AppBarLayout
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.ManualCardPayment
import com.midavo.mobile.aprivapay.common.data.models.Sale
import com.midavo.mobile.aprivapay.common.data.models.SwipedCardPayment
import com.midavo.mobile.aprivapay.common.data.models.internal.LineItemInfo
import com.midavo.mobile.aprivapayplus.R
import java.io.File
import java.util.Calendar
import java.util.Locale

/**
 * App wide helpers for toasts, view wiring, dates, colours and files.
 */
object Util {

    /**
     * Where the installed app came from.
     */
    enum class AppStoreSource { GOOGLE_PLAY, AMAZON, UNKNOWN }

    /**
     * The context is looked up afresh on every use and is the application context, so toasts and
     * strings never hold on to an activity.
     */
    private val context: Context get() = Application.instance.applicationContext

    @JvmStatic
    fun showToast(message: String?, duration: Int) {
        // A null message shows an empty toast instead of failing.
        Toast.makeText(context, message ?: "", duration).show()
    }

    @JvmStatic
    fun showToast(resId: Int, duration: Int) {
        Toast.makeText(context, resId, duration).show()
    }

    @JvmStatic
    fun showToastResource(resId: Int, duration: Int) = showToast(resId, duration)

    @JvmStatic
    fun showToastMessage(message: String?, duration: Int) = showToast(message, duration)

    @JvmStatic
    fun getRestrictionMessage(): String = context.getString(R.string.This_feature_is_restricted)

    @JvmStatic
    fun getDemoModeUnavailableMessage(): String = context.getString(R.string.This_feature_is_unavailable_in_demo_mode)

    val demoModeUnavailableMessage: String
        @JvmName("demoModeUnavailableMessageText") get() = getDemoModeUnavailableMessage()

    /**
     * True on devices whose smallest width is that of a tablet (600dp and up).
     */
    @JvmStatic
    fun isTablet(): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= 600 ||
            (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

    val isTablet: Boolean
        /**
         * The rename avoids a clash with the isTablet() function, which the getter would otherwise
         * duplicate.
         */
        @JvmName("isTabletDevice") get() = isTablet()

    @JvmStatic
    fun dpToPixels(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    @JvmStatic
    fun dpToPx(dp: Float): Float = dpToPixels(dp)

    @JvmStatic
    fun nextId(): Int = View.generateViewId()

    /**
     * Animates size changes of every view group under [root].
     */
    @JvmStatic
    fun bindChangingLayouts(root: View) {
        // RecyclerView and FragmentContainerView both refuse a LayoutTransition and throw, so they
        // are skipped and the recursion does not descend into them.
        if (root is ViewGroup && root !is androidx.recyclerview.widget.RecyclerView && root !is androidx.fragment.app.FragmentContainerView) {
            // An existing transition is reused, so the types it already has stay on and only
            // CHANGING is added.
            val transition = root.layoutTransition ?: LayoutTransition().also { root.layoutTransition = it }
            transition.enableTransitionType(LayoutTransition.CHANGING)
            for (i in 0 until root.childCount) {
                bindChangingLayouts(root.getChildAt(i))
            }
        }
    }

    /**
     * Lets the window resize for the keyboard and animates layout changes of the screen.
     */
    @JvmStatic
    fun setupUi(root: View) {
        // This lets the root itself hold focus in touch mode.
        root.isFocusableInTouchMode = true
        bindChangingLayouts(root)
    }

    @JvmStatic
    fun setupRootView(root: View) = setupUi(root)

    /**
     * Scrolls a focused field into view.
     */
    @JvmStatic
    fun bindFocusScroll(view: View?) {
        view ?: return
        // The earlier listener is kept and called first, so its behaviour survives. Calling this
        // twice on one view chains the scroll step twice.
        val previous = view.onFocusChangeListener
        view.setOnFocusChangeListener { v, hasFocus ->
            previous?.onFocusChange(v, hasFocus)
            if (hasFocus) {
                // The request is posted so it runs after the layout pass that the focus change may
                // cause. The rectangle, in the view's own coordinates, covers the whole view.
                v.post { v.requestRectangleOnScreen(android.graphics.Rect(0, 0, v.width, v.height), false) }
            }
        }
    }

    /**
     * Shows the toolbar's shadow once the content is scrolled.
     */
    @JvmStatic
    fun bindToolbarScroll(toolbar: View?, scrollView: View?, shadow: View?) {
        scrollView ?: return
        // canScrollVertically(-1) is true once the content has left the top.
        // canScrollVertically(1) is true while more content lies below.
        val update = { toolbar?.isSelected = scrollView.canScrollVertically(-1); shadow?.visibility = if (scrollView.canScrollVertically(1)) View.VISIBLE else View.GONE }
        // This replaces any scroll listener the view already had.
        scrollView.setOnScrollChangeListener { _, _, _, _, _ -> update() }
        // The posted call sets the first state after layout, when the scroll range is known,
        // instead of waiting for the first scroll.
        scrollView.post { update() }
    }

    /**
     * Lifts the app bar while the content is scrolled and shows the footer's shadow while more
     * content lies below.
     */
    @JvmStatic
    fun bindAppBarScrollWithFooter(appBar: AppBarLayout?, scrollView: View?, footer: View?) {
        scrollView ?: return
        val update = {
            appBar?.isLifted = scrollView.canScrollVertically(-1)
            footer?.isSelected = scrollView.canScrollVertically(1)
        }
        scrollView.setOnScrollChangeListener { _, _, _, _, _ -> update() }
        scrollView.post { update() }
    }

    @JvmStatic
    fun linkAppBarToScrollView(appBar: AppBarLayout?, scrollView: View?) =
        bindAppBarScrollWithFooter(appBar, scrollView, null)

    /**
     * Shows [spacer] only while the scroll view's content is scrolled.
     */
    @JvmStatic
    fun bindFooterVisibility(scrollView: View?, spacer: View?) {
        scrollView ?: return
        // The spacer shows once the content is scrolled away from the top and hides again at the
        // very top.
        val update = { spacer?.visibility = if (scrollView.canScrollVertically(-1)) View.VISIBLE else View.GONE }
        scrollView.setOnScrollChangeListener { _, _, _, _, _ -> update() }
        scrollView.post { update() }
    }

    @JvmStatic
    fun parseColorOrDefault(color: String?, defaultColor: Int): Int =
        try {
            // Blank input gives the default. A missing # is added, so "FF0000" is read as
            // "#FF0000". Text that is not a colour, such as "zz", throws IllegalArgumentException
            // and also gives the default.
            if (color.isNullOrBlank()) defaultColor
            else Color.parseColor(if (color.startsWith("#")) color else "#$color")
        } catch (e: IllegalArgumentException) {
            defaultColor
        }

    @JvmStatic
    fun parseColor(color: String?, defaultColor: Int): Int = parseColorOrDefault(color, defaultColor)

    /**
     * Checks the optional contact fields: an email must look like one and a phone number must
     * be a valid number; an empty field passes. The first bad field gets an error.
     */
    @JvmStatic
    fun validateContactFields(emailField: TextView?, phoneField: TextView?): Boolean {
        // A null field, null text or blank text all become "", which passes the check.
        val email = emailField?.text?.toString()?.trim().orEmpty()
        // Email is checked before phone, so when both are bad only the email field gets an error
        // and focus.
        if (email.isNotEmpty() && !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField?.error = context.getString(R.string.Invalid_Email)
            emailField?.requestFocus()
            return false
        }
        val phone = phoneField?.text?.toString()?.trim().orEmpty()
        if (phone.isNotEmpty() && !isPhoneNumberValid(phone)) {
            phoneField?.error = context.getString(R.string.Invalid_Phone)
            phoneField?.requestFocus()
            return false
        }
        return true
    }

    private fun isPhoneNumberValid(phone: String): Boolean =
        try {
            val util = PhoneNumberUtil.getInstance()
            // The brand's country is the default region, so a number without a + prefix is read as
            // a national number. Unparseable input throws and counts as invalid.
            util.isValidNumber(util.parse(phone, BrandUtil.getCountry()))
        } catch (e: Exception) {
            false
        }

    /**
     * Formats [number] in the national format of [country]; an unparseable number is returned
     * as given.
     */
    @JvmStatic
    fun formatPhoneNumber(number: String, country: String?): String =
        try {
            val util = PhoneNumberUtil.getInstance()
            // A null country falls back to the device locale's country as the region for numbers
            // without a + prefix.
            util.format(util.parse(number, country ?: Locale.getDefault().country), PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
        } catch (e: Exception) {
            number
        }

    @JvmStatic
    fun equalsNullSafe(a: Any?, b: Any?): Boolean = a == b

    @JvmStatic
    fun clearTimeOfDay(calendar: Calendar): Calendar {
        // HOUR_OF_DAY rather than HOUR, so 0 means midnight whatever the AM/PM field holds. The
        // passed calendar is changed in place and returned.
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }

    @JvmStatic
    fun resetTimeOfDay(calendar: Calendar): Calendar = clearTimeOfDay(calendar)

    /**
     * The last day of the current year, at midnight.
     */
    @JvmStatic
    fun endOfYear(): Calendar {
        // The calendar starts from the current time in the default time zone, so the year is the
        // current local year.
        val calendar = clearTimeOfDay(Calendar.getInstance())
        calendar.set(Calendar.MONTH, Calendar.DECEMBER)
        calendar.set(Calendar.DAY_OF_MONTH, 31)
        return calendar
    }

    /**
     * Whole calendar months from [start]'s month to [end]'s month.
     */
    @JvmStatic
    fun monthsBetween(start: Calendar, end: Calendar): Int =
        (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 + end.get(Calendar.MONTH) - start.get(Calendar.MONTH)

    @JvmStatic
    fun readFileAsString(path: String): String? {
        val file = File(path)
        // Null means only that the file is missing; a read error still throws. The whole file is
        // read into memory.
        return if (file.exists()) file.readText() else null
    }

    @JvmStatic
    fun copyFile(src: File, dst: File) {
        // Any existing dst is overwritten, missing parent directories are created, and a missing
        // src throws.
        src.copyTo(dst, overwrite = true)
    }

    /**
     * The line items' values, in their given order, one string each.
     */
    @JvmStatic
    fun convertListOfLineItemsToString(lineItems: List<LineItemInfo>?): List<String?> =
        lineItems.orEmpty().map { it.value }

    /**
     * Headers sent with pages the app loads in a web view or browser.
     */
    @JvmStatic
    fun buildClientHeaders(): Map<String, String> =
        mapOf("Accept-Language" to Locale.getDefault().toLanguageTag())

    @JvmStatic
    fun buildRequestHeaderBundle(): Bundle {
        val bundle = Bundle()
        // Each header becomes a string extra keyed by its header name.
        buildClientHeaders().forEach { (key, value) -> bundle.putString(key, value) }
        return bundle
    }

    @JvmStatic
    fun getAppStoreSource(context: Context): AppStoreSource {
        val installer = try {
            // Android R and later use getInstallSourceInfo, while earlier releases use the older
            // getInstallerPackageName. If either does not find the package, the installer is null,
            // which maps to UNKNOWN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getInstallerPackageName(context.packageName)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        // Two installer package names both map to GOOGLE_PLAY. Anything unlisted, including null,
        // is UNKNOWN.
        return when (installer) {
            "com.android.vending", "com.google.android.feedback" -> AppStoreSource.GOOGLE_PLAY
            "com.amazon.venezia" -> AppStoreSource.AMAZON
            else -> AppStoreSource.UNKNOWN
        }
    }

    @JvmStatic
    fun isGooglePlayServicesAvailable(context: Context): Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

    @JvmStatic
    fun isManualOrSwipedPayment(sale: Sale?): Boolean {
        // Only the sale's first payment is looked at. A null sale or payment gives false.
        val payment = sale?.firstPayment
        return payment is ManualCardPayment || payment is SwipedCardPayment
    }

    @JvmStatic
    fun getResourceId(context: Context, resourceType: String, name: String): Int =
        context.resources.getIdentifier(name, resourceType, context.packageName)
}
