/*
 * Labels the first-name field, showing First_Name_Req only when readCustomerType yields
 * CustomerType.INDIVIDUAL; any other result shows the plain First_Name label.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerType
import com.midavo.mobile.aprivapayplus.R

class CustomerInfoContainerFirstNameLabel(private val customerTypeState: State<*>) {

    @Composable
    fun renderFirstNameLabel() {
        Text(
            stringResource(
                if (readCustomerType(customerTypeState) == CustomerType.INDIVIDUAL) {
                    R.string.First_Name_Req
                } else {
                    R.string.First_Name
                }
            )
        )
    }
}
