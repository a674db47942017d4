/*
 * Small helpers that the customer edit screen's composables call. They cast untyped State values
 * to a customer type or a valid flag, set the selected type index, and delegate the back icon and
 * the top bar's actions to shared singletons.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerType

/**
 * State reads and shared slots the customer edit screen's parts use: each read returns the state's
 * current value, so the composable calling it recomposes when that value changes.
 */
internal fun readCustomerType(customerType: State<*>): CustomerType? = customerType.value as CustomerType?

internal fun readCustomerTypeValue(customerType: State<CustomerType?>): CustomerType? = customerType.value

/**
 * A null state value gives null. A value that is not a Boolean throws ClassCastException.
 */
internal fun readValidFlag(validState: State<*>): Boolean? = validState.value as Boolean?

internal fun setCustomerTypeIndex(customerTypeIndex: MutableIntState, index: Int) {
    customerTypeIndex.intValue = index
}

@Composable
internal fun cancelIcon() = CustomerEditComposeSingletons.backIcon()

/**
 * Passes this RowScope on, so the actions are laid out inside the caller's row.
 */
@Composable
internal fun RowScope.topAppBarContent() = CustomerEditComposeSingletons.topBarActions(this)
