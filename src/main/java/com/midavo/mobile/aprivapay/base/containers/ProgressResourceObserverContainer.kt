package com.midavo.mobile.aprivapay.base.containers

import com.midavo.mobile.aprivapay.base.components.ResourceObserverComponent.ProgressResourceObserverComponent

/**
 * Pairs the container with a component that shows progress for resource updates.
 */
interface ProgressResourceObserverContainer : ResourceObserverContainer<ProgressResourceObserverComponent>
