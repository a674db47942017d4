/*
 * Lets an activity expose a CapkComponent, and the registered callbacks make that component
 * observe the activity's lifecycle from creation.
 */
package com.midavo.mobile.aprivapay.base.containers

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.midavo.mobile.aprivapay.base.components.CapkComponent
import com.midavo.mobile.aprivapay.base.lifecycle.AndroidLifecycleCallbacks

/**
 * A containing interface for CAPK update checks
 * Provides a way to store a 'CapkComponent' with the implementation class.
 */
interface CapkContainer {

    val capkComponent: CapkComponent

    /**
     * Ties each container activity's component to the activity's lifecycle when it is created.
     */
    class CapkContainerCallbacks : AndroidLifecycleCallbacks() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Activities that don't implement both are skipped, since the component needs a
            // Lifecycle to observe and only a LifecycleOwner gives one.
            if (activity is CapkContainer && activity is LifecycleOwner) {
                activity.lifecycle.addObserver(activity.capkComponent)
            }
        }
    }
}
