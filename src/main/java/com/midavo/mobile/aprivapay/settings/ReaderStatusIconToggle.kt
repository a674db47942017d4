/*
 * Inverts the Boolean held by a Compose state: true becomes false.
 */
package com.midavo.mobile.aprivapay.settings

import androidx.compose.runtime.MutableState

internal suspend fun toggleReaderStatusFlag(state: MutableState<Boolean>) {
    state.value = !state.value
}
