/*
 * For activities and fragments that implement the interface, the registered callbacks give their
 * ProgressVeilComponent the activity to draw in and bind it to a lifecycle.
 */
package com.midavo.mobile.aprivapay.base.containers

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.midavo.mobile.aprivapay.base.components.ProgressVeilComponent
import com.midavo.mobile.aprivapay.base.lifecycle.AndroidLifecycleCallbacks

/**
 * A containing interface for progress veil functionality
 * Provides a way to store a 'ProgressVeilComponent' with the implementation class.
 */
interface ProgressVeilContainer {

    val progressVeilComponent: ProgressVeilComponent

    /**
     * Gives each container's component its activity and ties it to the host's lifecycle: an
     * activity's own, or a fragment's view lifecycle once its view exists (the veil lives in the
     * activity's window either way).
     */
    class ProgressVeilContainerCallbacks : AndroidLifecycleCallbacks() {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity is ProgressVeilContainer && activity is LifecycleOwner) {
                val component = activity.progressVeilComponent
                // The activity is set before the component starts observing, so lifecycle events
                // already find it.
                component.activity = activity
                activity.lifecycle.addObserver(component)
            }
        }

        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            if (f is ProgressVeilContainer) {
                val component = f.progressVeilComponent
                component.activity = f.requireActivity()
                // This runs each time the fragment's view is created, so a recreated view gives
                // the component a fresh view lifecycle to observe.
                f.viewLifecycleOwner.lifecycle.addObserver(component)
            }
        }
    }
}
