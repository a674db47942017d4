/*
 * Hooks an AndroidLifecycleCallbacks into the application and fans events out to several of them.
 * registerLifecycleCallbacks wraps the given instance in an activity-callback adapter that
 * forwards each activity event. When a FragmentActivity is created, the adapter also registers the
 * instance with that activity's fragment manager. lazyLifecycleCallbacks builds, on first use, one
 * AndroidLifecycleCallbacks whose overridden methods call the same method on each passed instance
 * in argument order. Passing that combined value to registerLifecycleCallbacks lets a single
 * registration reach all of them.
 */
@file:JvmName("AndroidLifecycleCallbacksKt")

package com.midavo.mobile.aprivapay.base.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Registers an [AndroidLifecycleCallbacks] instance for receiving lifecycle callbacks for
 * [Application] as [Application.ActivityLifecycleCallbacks] and any [FragmentActivity] of this
 * [Application] as [FragmentManager.FragmentLifecycleCallbacks].
 */
inline fun Application.registerLifecycleCallbacks(
    androidLifecycleCallbacks: AndroidLifecycleCallbacks
) {
    // The instance is wrapped rather than registered directly so that onActivityCreated can also
    // attach fragment callbacks; every other method only forwards. Only activities created after
    // this call get fragment callbacks.
    registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            androidLifecycleCallbacks.onActivityCreated(activity, savedInstanceState)
            // Activities that are not FragmentActivity have no support fragment manager, so they
            // receive activity events only.
            if (activity is FragmentActivity) {
                // Passing true also reports fragments held by child fragment managers, so nested
                // fragments reach the same callbacks.
                activity.supportFragmentManager.registerFragmentLifecycleCallbacks(
                    androidLifecycleCallbacks,
                    true
                )
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            androidLifecycleCallbacks.onActivityDestroyed(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            androidLifecycleCallbacks.onActivityPaused(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            androidLifecycleCallbacks.onActivityResumed(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            androidLifecycleCallbacks.onActivitySaveInstanceState(activity, outState)
        }

        override fun onActivityStarted(activity: Activity) {
            androidLifecycleCallbacks.onActivityStarted(activity)
        }

        override fun onActivityStopped(activity: Activity) {
            androidLifecycleCallbacks.onActivityStopped(activity)
        }
    })
}

/**
 * Provides a lazy initialization of an instance of [AndroidLifecycleCallbacks] by
 * combining passed in callback implementations into one.
 */
inline fun lazyLifecycleCallbacks(
    vararg androidLifecycleCallbacks: AndroidLifecycleCallbacks
): Lazy<AndroidLifecycleCallbacks> {
    // lazy builds the combined object on the first read of value and, by default, synchronizes
    // that read so only one instance is built. The captured vararg array fixes which instances
    // every event reaches.
    return lazy {
        // For lazyLifecycleCallbacks(a, b), onFragmentResumed runs a.onFragmentResumed and then
        // b.onFragmentResumed. If one throws, the ones after it miss that event. With no
        // arguments, every event does nothing.
        object : AndroidLifecycleCallbacks() {
            override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
                androidLifecycleCallbacks.forEach { it.onFragmentPreAttached(fm, f, context) }
            }

            override fun onFragmentCreated(
                fm: FragmentManager,
                f: Fragment,
                savedInstanceState: Bundle?
            ) {
                androidLifecycleCallbacks.forEach { it.onFragmentCreated(fm, f, savedInstanceState) }
            }

            /**
             * The platform delivers one event at a time to the combined object, so pre-create
             * reaches every instance before create reaches any of them.
             */
            override fun onFragmentPreCreated(
                fm: FragmentManager,
                f: Fragment,
                savedInstanceState: Bundle?
            ) {
                androidLifecycleCallbacks.forEach {
                    it.onFragmentPreCreated(
                        fm,
                        f,
                        savedInstanceState
                    )
                }
            }

            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                androidLifecycleCallbacks.forEach { it.onFragmentStarted(fm, f) }
            }

            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                androidLifecycleCallbacks.forEach { it.onFragmentResumed(fm, f) }
            }

            override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
                androidLifecycleCallbacks.forEach { it.onFragmentPaused(fm, f) }
            }

            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
                androidLifecycleCallbacks.forEach { it.onFragmentAttached(fm, f, context) }
            }

            override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
                androidLifecycleCallbacks.forEach { it.onFragmentStopped(fm, f) }
            }

            override fun onFragmentSaveInstanceState(fm: FragmentManager, f: Fragment, outState: Bundle) {
                androidLifecycleCallbacks.forEach { it.onFragmentSaveInstanceState(fm, f, outState) }
            }

            override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                androidLifecycleCallbacks.forEach { it.onFragmentViewDestroyed(fm, f) }
            }

            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                androidLifecycleCallbacks.forEach { it.onFragmentDestroyed(fm, f) }
            }

            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                androidLifecycleCallbacks.forEach { it.onFragmentDetached(fm, f) }
            }

            override fun onFragmentViewCreated(
                fm: FragmentManager,
                f: Fragment,
                v: View,
                savedInstanceState: Bundle?
            ) {
                androidLifecycleCallbacks.forEach {
                    it.onFragmentViewCreated(
                        fm,
                        f,
                        v,
                        savedInstanceState
                    )
                }
            }

            /**
             * Activity events fan out the same way, in the same argument order as the fragment
             * events.
             */
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                androidLifecycleCallbacks.forEach { it.onActivityCreated(activity, savedInstanceState) }
            }

            override fun onActivityDestroyed(activity: Activity) {
                androidLifecycleCallbacks.forEach { it.onActivityDestroyed(activity) }
            }

            override fun onActivityPaused(activity: Activity) {
                androidLifecycleCallbacks.forEach { it.onActivityPaused(activity) }
            }

            override fun onActivityResumed(activity: Activity) {
                androidLifecycleCallbacks.forEach { it.onActivityResumed(activity) }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                androidLifecycleCallbacks.forEach { it.onActivitySaveInstanceState(activity, outState) }
            }

            override fun onActivityStarted(activity: Activity) {
                androidLifecycleCallbacks.forEach { it.onActivityStarted(activity) }
            }

            override fun onActivityStopped(activity: Activity) {
                androidLifecycleCallbacks.forEach { it.onActivityStopped(activity) }
            }
        }
    }
}
