/*
 * Activity helpers that set orientation by device type, detect a launcher start, decide whether
 * saved state may be restored and lazily bind the content view.
 */
package com.midavo.mobile.aprivapay.util.extensions

import android.app.Activity
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.util.Util

fun Activity.lockOrientation() {
    // Tablets may rotate freely by sensor, while other devices rotate only between portrait and
    // reverse portrait.
    requestedOrientation = if (Util.isTablet()) {
        ActivityInfo.SCREEN_ORIENTATION_SENSOR
    } else {
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }
}

/**
 * True only when the intent carries both the MAIN action and the LAUNCHER category.
 */
fun Activity.isLauncherActivity() = intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
    intent.action != null &&
    intent.action?.equals(Intent.ACTION_MAIN) == true

/**
 * Both the application's permission for this activity and a non-null bundle are required.
 */
fun BaseActivity.canRestoreState(savedInstanceState: Bundle?): Boolean {
    return Application.getInstance().isActivityAllowed(this) && savedInstanceState != null
}

/**
 * The data binding of this activity's content view, bound on first read (see
 * [ViewBindingFactory]).
 */
fun <T : ViewDataBinding> FragmentActivity.viewBinding(): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE, ViewBindingFactory(this))
