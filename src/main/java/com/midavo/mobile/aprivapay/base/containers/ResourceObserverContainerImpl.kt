package com.midavo.mobile.aprivapay.base.containers

import com.midavo.mobile.aprivapay.base.components.ResourceObserverComponent

/**
 * Resource observer container reading its component from [lazyComponent].
 *
 * Provides access to the ResourceObserverComponent
 */
class ResourceObserverContainerImpl(
    /** The container reads its component from this Lazy, given by its creator. */
    private val lazyComponent: Lazy<ResourceObserverComponent>
) : ResourceObserverContainer<ResourceObserverComponent> {

    /**
     * Each read goes through the Lazy, so its initializer runs at most once.
     */
    override val resourceObserverComponent: ResourceObserverComponent
        get() = lazyComponent.value

}
