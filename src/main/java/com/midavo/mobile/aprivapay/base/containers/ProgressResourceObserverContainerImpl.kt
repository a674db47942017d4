package com.midavo.mobile.aprivapay.base.containers

import com.midavo.mobile.aprivapay.base.components.ResourceObserverComponent.ProgressResourceObserverComponent

/**
 * Progress resource observer container reading its component from [lazyComponent].
 *
 * Provides access to the ProgressResourceObserverComponent
 */
class ProgressResourceObserverContainerImpl(
    /** The container reads its component from this Lazy, given by its creator. */
    private val lazyComponent: Lazy<ProgressResourceObserverComponent>
) : ProgressResourceObserverContainer {

    /**
     * Each read goes through the Lazy, so its initializer runs at most once.
     */
    override val resourceObserverComponent: ProgressResourceObserverComponent
        get() = lazyComponent.value
}
