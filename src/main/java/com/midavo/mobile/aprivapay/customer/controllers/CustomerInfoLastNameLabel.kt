/*
 * Shows the last name label, mirroring the business label: the required-field string appears only
 * when the current customer type is INDIVIDUAL, so for a business customer the last name reads as
 * optional.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerType
import com.midavo.mobile.aprivapayplus.R

internal class CustomerInfoLastNameLabel(
    private val customerType: State<CustomerType?>
) {

    @Composable
    fun renderLastNameLabel() {
        val labelRes = if (readCustomerType(customerType) == CustomerType.INDIVIDUAL) {
            R.string.Last_Name_Req
        } else {
            R.string.Last_Name
        }
        Text(text = stringResource(id = labelRes))
    }
}
