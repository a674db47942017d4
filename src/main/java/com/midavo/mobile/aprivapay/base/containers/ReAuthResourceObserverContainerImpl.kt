package com.midavo.mobile.aprivapay.base.containers

import com.midavo.mobile.aprivapay.base.components.ResourceObserverComponent.ReAuthResourceObserverComponent

/**
 * Reauth resource observer container reading its component from [lazyComponent].
 *
 * Provides access to the ReAuthResourceObserverComponent
 */
class ReAuthResourceObserverContainerImpl : ReAuthResourceObserverContainer {
    /**
     * Reading resourceObserverComponent before lazyComponent is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lazyComponent: Lazy<ReAuthResourceObserverComponent>

    /**
     * Each read goes through the Lazy, so its initializer runs at most once.
     */
    override val resourceObserverComponent: ReAuthResourceObserverComponent
        get() = lazyComponent.value
}
