/*
 * Renders the bottom bar as a divider above compose's button container, visible when
 * User.isOnline() is true; as a RowScope extension it can only be called inside a Row scope.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import com.midavo.mobile.aprivapay.data.User

class CustomerEditScreenBottomBar(private val compose: CustomerEditCompose) {

    @Composable
    fun RowScope.renderBottomBar() {
        Column {
            HorizontalDivider()
            compose.ButtonContainer(visible = User.isOnline())
        }
    }
}
