/*
 * Names the container type whose component is a ReAuthResourceObserverComponent.
 */
package com.midavo.mobile.aprivapay.base.containers

import com.midavo.mobile.aprivapay.base.components.ResourceObserverComponent.ReAuthResourceObserverComponent

interface ReAuthResourceObserverContainer : ResourceObserverContainer<ReAuthResourceObserverComponent>
