/*
 * Copies the card-present toggle's new checked value straight into the shared Boolean state.
 */
package com.midavo.mobile.aprivapay.sale

import androidx.compose.runtime.MutableState

/**
 * Handle card present state change.
 */
class CardPresentChangeHandler(private val cardPresentState: MutableState<Boolean>) {

    fun onCheckedChange(it: Boolean) {
        cardPresentState.value = it
    }
}
