/*
 * For activities and fragments that implement the interface, the callbacks point their
 * OttoBusComponent at them and attach it to their lifecycle, so the component can register them on
 * the bus. The factory functions build standalone containers around a given or a fresh component.
 */
package com.midavo.mobile.aprivapay.base.containers

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.midavo.mobile.aprivapay.base.components.OttoBusComponent
import com.midavo.mobile.aprivapay.base.lifecycle.AndroidLifecycleCallbacks

/**
 * A containing interface for event bus functionality
 * Provides a way to store an 'OttoBusComponent' with the implementation class, which registers
 * the implementation on the bus while it is started.
 */
interface OttoBusContainer {

    val ottoBus: OttoBusComponent

    /**
     * Makes each container the bus target of its component and ties the component to the
     * container's lifecycle.
     */
    class OttoBusContainerCallbacks : AndroidLifecycleCallbacks() {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity is OttoBusContainer && activity is LifecycleOwner) {
                // The target is set before the observer is added, so it is in place by the time
                // lifecycle events reach the component. The backticks are needed because object is
                // a Kotlin keyword.
                activity.ottoBus.`object` = activity
                activity.lifecycle.addObserver(activity.ottoBus)
            }
        }

        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
            // A Fragment is always a lifecycle owner, so only the interface is checked.
            if (f is OttoBusContainer) {
                f.ottoBus.`object` = f
                f.lifecycle.addObserver(f.ottoBus)
            }
        }
    }
}

/**
 * Each call without an argument creates its own OttoBusComponent; its target is set when the
 * container is created.
 */
fun createOttoBusContainer(component: OttoBusComponent = OttoBusComponent()): OttoBusContainer {
    // The default argument is evaluated on each call, so two calls without a component never share
    // one; lazy just returns the given component.
    return object : OttoBusContainer {
        override val ottoBus: OttoBusComponent by lazy { component }
    }
}

fun ottoBusContainer(component: OttoBusComponent = OttoBusComponent()): OttoBusContainer =
    createOttoBusContainer(component)
