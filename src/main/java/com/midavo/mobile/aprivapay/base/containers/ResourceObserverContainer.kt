/*
 * Declares a holder for a ResourceObserverComponent subtype and a lifecycle callback that wires
 * that component to the same owner's progress veil and reauth components. When a fragment or
 * activity is created, the callback checks which container interfaces the owner implements and
 * which subtype its component is, then passes the matching component in. Because the two checks
 * run one after the other, a ReAuthProgressResourceObserverComponent can receive both the veil and
 * the reauth component. A component of any other subtype receives neither.
 */
package com.midavo.mobile.aprivapay.base.containers

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.midavo.mobile.aprivapay.base.components.ResourceObserverComponent
import com.midavo.mobile.aprivapay.base.components.ResourceObserverComponent.ProgressResourceObserverComponent
import com.midavo.mobile.aprivapay.base.components.ResourceObserverComponent.ReAuthProgressResourceObserverComponent
import com.midavo.mobile.aprivapay.base.components.ResourceObserverComponent.ReAuthResourceObserverComponent
import com.midavo.mobile.aprivapay.base.lifecycle.AndroidLifecycleCallbacks

/**
 * Container to encapsulate the functionality of the given component
 */
interface ResourceObserverContainer<out T : ResourceObserverComponent> {

    /**
     * Declared with out T, so a container of a narrower component type can be used where a broader
     * one is expected.
     */
    val resourceObserverComponent: T

    class ResourceObserverContainerCallbacks : AndroidLifecycleCallbacks() {
        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
            // Set the progress veil
            if(f is ProgressVeilContainer && f is ResourceObserverContainer<*>) {
                // The interface check uses a star projection because the type argument is erased
                // at runtime; the component's real subtype is tested on the next lines.
                val component = f.resourceObserverComponent
                if(component is ProgressResourceObserverComponent) {
                    component.setProgressVeil(f.progressVeilComponent)
                } else if(component is ReAuthProgressResourceObserverComponent) {
                    component.setProgressVeil(f.progressVeilComponent)
                }
            }

            // Set the reauth component
            if(f is ReAuthContainer && f is ResourceObserverContainer<*>) {
                val component = f.resourceObserverComponent
                if(component is ReAuthResourceObserverComponent) {
                    component.setReAuth(f.reAuthComponent)
                } else if(component is ReAuthProgressResourceObserverComponent) {
                    // This subtype takes the reauth component through setReAuthComponent, not
                    // setReAuth as above.
                    component.setReAuthComponent(f.reAuthComponent)
                }
            }
        }

        /**
         * Mirrors onFragmentCreated for activities, with the same checks in the same order: the
         * veil first, then the reauth component.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Set the progress veil
            if(activity is ProgressVeilContainer && activity is ResourceObserverContainer<*>) {
                val component = activity.resourceObserverComponent
                if(component is ProgressResourceObserverComponent) {
                    component.setProgressVeil(activity.progressVeilComponent)
                } else if(component is ReAuthProgressResourceObserverComponent) {
                    component.setProgressVeil(activity.progressVeilComponent)
                }
            }

            // Set the reauth component
            if(activity is ReAuthContainer && activity is ResourceObserverContainer<*>) {
                val component = activity.resourceObserverComponent
                if(component is ReAuthResourceObserverComponent) {
                    component.setReAuth(activity.reAuthComponent)
                } else if(component is ReAuthProgressResourceObserverComponent) {
                    component.setReAuthComponent(activity.reAuthComponent)
                }
            }
        }
    }

}
