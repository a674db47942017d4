/*
 * Draws one segmented button per customer-type label and writes the chosen type back to the view
 * model. A click records the index in the saveable index state and maps it to a type, but the
 * highlight is computed from the customer-type State, so the button shown as selected follows the
 * view model's value rather than the stored index.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource

import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerType
import com.midavo.mobile.aprivapayplus.R

internal class CustomerTypeSegments(
    private val customerTypes: List<String>,
    private val customerType: State<CustomerType?>,
    private val compose: CustomerEditCompose,
    private val customerTypeIndex: MutableIntState
) {
    @Composable
    fun SingleChoiceSegmentedButtonRowScope.renderTypeSegments() {
        // Each label's position decides both its shape and its type: with two labels, index 0 gets
        // the leading shape and INDIVIDUAL, index 1 the trailing shape and BUSINESS; any index
        // above 0 maps to BUSINESS.
        customerTypes.forEachIndexed { index, label ->
            SegmentedButton(
                shape = SegmentedButtonDefaults.itemShape(
                    index = index,
                    count = customerTypes.size
                ),
                onClick = {
                    setCustomerTypeIndex(customerTypeIndex, index)
                    compose.viewModel.customerTypeInput.setValue(
                        if (index == 0) CustomerType.INDIVIDUAL else CustomerType.BUSINESS
                    )
                },
                selected = index == if (readCustomerTypeValue(customerType) == CustomerType.INDIVIDUAL) 0 else 1,
                icon = {},
                label = { Text(text = label) },
                colors = SegmentedButtonDefaults.colors(
                    activeContainerColor = colorResource(id = R.color.theme_primary),
                    activeContentColor = Color.White,
                    activeBorderColor = colorResource(id = R.color.theme_primary),
                    inactiveBorderColor = colorResource(id = R.color.theme_primary)
                )
            )
        }
    }
}
