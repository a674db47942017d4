/*
 * Events for surcharge settings: one carries the new enabled flag, and the other three are
 * singletons with no data.
 */
package com.midavo.mobile.aprivapay.settings.surcharge

sealed class SurchargeEvents() {
  data class StateChangedEvent(
    val enabled: Boolean
  ) : SurchargeEvents()

  data object ItemsInCartSaveEvent : SurchargeEvents()

  data object AcceptAgreementEvent : SurchargeEvents()

  data object ClearFailureEvent : SurchargeEvents()
}
