/*
 * Lets an activity expose a LocationComponent, which the registered callbacks attach as an
 * observer of that activity's lifecycle at creation.
 */
package com.midavo.mobile.aprivapay.base.containers

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.midavo.mobile.aprivapay.base.components.LocationComponent
import com.midavo.mobile.aprivapay.base.lifecycle.AndroidLifecycleCallbacks

/**
 * A containing interface for location tracking
 * Provides a way to store a 'LocationComponent' with the implementation class.
 */
interface LocationContainer {

    val locationComponent: LocationComponent

    /**
     * Ties each container activity's component to the activity's lifecycle when it is created.
     */
    class LocationContainerCallbacks : AndroidLifecycleCallbacks() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Both checks are needed: the component is read from the container and the Lifecycle
            // from the owner. Any other activity is ignored.
            if (activity is LocationContainer && activity is LifecycleOwner) {
                activity.lifecycle.addObserver(activity.locationComponent)
            }
        }
    }
}
