/*
 * Shows the state field's label, using the Canadian string resource when isCanada is true and the
 * default one otherwise.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.midavo.mobile.aprivapayplus.R

class AddressContainerStateLabel(private val isCanada: Boolean) {

    @Composable
    fun renderStateLabel() {
        Text(stringResource(if (isCanada) R.string.State_CA else R.string.State))
    }
}
