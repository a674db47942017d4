/*
 * Shows the business name label, picking the required-field string when the current customer type
 * is BUSINESS and the plain string for any other result of readCustomerType.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerType
import com.midavo.mobile.aprivapayplus.R

internal class CustomerInfoBusinessNameLabel(
    private val customerType: State<CustomerType?>
) {
    @Composable
    fun renderBusinessNameLabel() {
        val labelRes = if (readCustomerType(customerType) == CustomerType.BUSINESS) {
            R.string.Business_Name_Req
        } else {
            R.string.Business_Name
        }
        Text(text = stringResource(id = labelRes))
    }
}
