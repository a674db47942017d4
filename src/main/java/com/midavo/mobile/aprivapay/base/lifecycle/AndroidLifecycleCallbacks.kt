/*
 * Gives one open base that can be registered for both activity and fragment events, so subclasses
 * override only the callbacks they need.
 */
package com.midavo.mobile.aprivapay.base.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentManager

/**
 * Base implementation of both [Application.ActivityLifecycleCallbacks] and
 * [FragmentManager.FragmentLifecycleCallbacks] for more convenient implementation.
 */
open class AndroidLifecycleCallbacks :
    FragmentManager.FragmentLifecycleCallbacks(), Application.ActivityLifecycleCallbacks {
    /**
     * Every activity callback below forwards to this instance, whose methods do nothing. The
     * fragment callbacks keep the no-op defaults of FragmentLifecycleCallbacks.
     */
    private val emptyCallbacks = EmptyActivityLifecycleCallbacks()

    /**
     * A subclass that overrides any of these replaces the forwarding outright, so calling super
     * adds nothing.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        emptyCallbacks.onActivityCreated(activity, savedInstanceState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        emptyCallbacks.onActivityDestroyed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        emptyCallbacks.onActivityPaused(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        emptyCallbacks.onActivityResumed(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        emptyCallbacks.onActivitySaveInstanceState(activity, outState)
    }

    override fun onActivityStarted(activity: Activity) {
        emptyCallbacks.onActivityStarted(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        emptyCallbacks.onActivityStopped(activity)
    }
}
