/*
 * Names the container type whose component is a ReAuthProgressResourceObserverComponent.
 */
package com.midavo.mobile.aprivapay.base.containers

import com.midavo.mobile.aprivapay.base.components.ResourceObserverComponent.ReAuthProgressResourceObserverComponent

interface ReAuthProgressResourceObserverContainer : ResourceObserverContainer<ReAuthProgressResourceObserverComponent>
