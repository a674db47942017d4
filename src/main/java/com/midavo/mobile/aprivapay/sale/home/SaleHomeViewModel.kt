/*
 * Reads the saved home page index into a StateFlow at construction and then polls it every 200 ms
 * on viewModelScope until the ViewModel is cleared; StateFlow emits only when the polled value
 * differs from the current one.
 */
package com.midavo.mobile.aprivapay.sale.home

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midavo.mobile.aprivapay.data.User
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class SaleHomeViewModel: ViewModel() {
    private val mutableUserState = MutableStateFlow(User.getSavedHomePageIndex())
    private val userState: StateFlow<Int> = mutableUserState.asStateFlow()

    init {
        viewModelScope.launch {
            delay(200)
            while(true) {
                mutableUserState.update { User.getSavedHomePageIndex() }
                delay(200)
            }
        }
    }
}
