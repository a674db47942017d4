/*
 * Renders the 20sp screen title: Create_Customer when readValidFlag returns true, Edit_Customer
 * for any other result, null included.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.midavo.mobile.aprivapayplus.R

class CustomerEditScreenTitle(private val validState: State<*>) {

    @Composable
    fun renderTitle() {
        Text(
            stringResource(
                if (readValidFlag(validState) == true) R.string.Create_Customer else R.string.Edit_Customer
            ),
            fontSize = 20.sp
        )
    }
}
