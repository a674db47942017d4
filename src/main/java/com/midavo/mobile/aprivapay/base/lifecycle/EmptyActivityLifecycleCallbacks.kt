/*
 * Implements every activity callback as a no-op, so subclasses override only the events they need.
 * AndroidLifecycleCallbacks delegates its activity methods to an instance of it.
 */
package com.midavo.mobile.aprivapay.base.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Empty implementation of [Application.ActivityLifecycleCallbacks]
 */
open class EmptyActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * The bundle is null when the activity starts with no saved state.
     */
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}
}
