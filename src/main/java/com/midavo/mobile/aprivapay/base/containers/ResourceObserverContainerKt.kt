/*
 * Builds a ReAuthProgressResourceObserverContainer whose lazy property returns the given
 * component. When the argument is omitted, each call makes a new component.
 */
package com.midavo.mobile.aprivapay.base.containers

import com.midavo.mobile.aprivapay.base.components.ResourceObserverComponent.ReAuthProgressResourceObserverComponent

fun createReAuthProgressResourceObserverContainer(
    resourceObserverComponent: ReAuthProgressResourceObserverComponent = ReAuthProgressResourceObserverComponent()
): ReAuthProgressResourceObserverContainer {
    return object : ReAuthProgressResourceObserverContainer {
        override val resourceObserverComponent: ReAuthProgressResourceObserverComponent by lazy { resourceObserverComponent }
    }
}

/**
 * Only forwards to createReAuthProgressResourceObserverContainer, so both names give the same
 * result.
 */
fun createDefaultReAuthProgressResourceObserverContainer(
    resourceObserverComponent: ReAuthProgressResourceObserverComponent = ReAuthProgressResourceObserverComponent()
): ReAuthProgressResourceObserverContainer = createReAuthProgressResourceObserverContainer(resourceObserverComponent)
