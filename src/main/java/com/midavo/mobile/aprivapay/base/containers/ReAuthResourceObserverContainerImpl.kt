package com.midavo.mobile.aprivapay.base.containers

import com.midavo.mobile.aprivapay.base.components.ResourceObserverComponent.ReAuthResourceObserverComponent

/**
 * Reauth resource observer container reading its component from [lazyComponent].
 *
 * Provides access to the ReAuthResourceObserverComponent
 */
class ReAuthResourceObserverContainerImpl(
    /** The container reads its component from this Lazy, given by its creator. */
    private val lazyComponent: Lazy<ReAuthResourceObserverComponent>
) : ReAuthResourceObserverContainer {

    /**
     * Each read goes through the Lazy, so its initializer runs at most once.
     */
    override val resourceObserverComponent: ReAuthResourceObserverComponent
        get() = lazyComponent.value
}
