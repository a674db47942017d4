/*
 * Base view model that sends navigation requests through a SingleLiveEvent; screens define their
 * own NavigationEvent types.
 */
package com.midavo.mobile.aprivapay.base.viewmodel

import androidx.lifecycle.ViewModel
import com.midavo.mobile.aprivapay.util.SingleLiveEvent

open class NavigationViewModel : ViewModel() {
    val events = SingleLiveEvent<NavigationEvent>()

    interface NavigationEvent
}
