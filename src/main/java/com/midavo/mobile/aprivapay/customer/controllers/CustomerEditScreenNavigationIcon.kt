/*
 * Shows a cancel icon button as the top bar's navigation icon on non-tablet devices only; a tap
 * hands off to CustomerEditScreenNavigateBack's onNavigateBack.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import com.midavo.mobile.aprivapay.util.Util

class CustomerEditScreenNavigationIcon(private val compose: CustomerEditCompose) {

    @Composable
    fun renderNavigationIcon() {
        if (!Util.isTablet()) {
            IconButton(onClick = { CustomerEditScreenNavigateBack(compose).onNavigateBack() }) {
                cancelIcon()
            }
        }
    }
}
