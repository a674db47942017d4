/*
 * Builds the screen's top app bar, with the title from CustomerEditScreenTitle reading validState,
 * the navigation slot from CustomerEditScreenNavigationIcon and actions from topAppBarContent. The
 * bar is filled with the theme_primary color resource.
 */
package com.midavo.mobile.aprivapay.customer.controllers

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.midavo.mobile.aprivapayplus.R

class CustomerEditScreenTopBar(
    private val validState: State<*>,
    private val compose: CustomerEditCompose
) {

    /**
     * The opt-in covers the experimental Material 3 API used by TopAppBar and its colors.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun renderTopBar() {
        val topBarColor = colorResource(id = R.color.theme_primary)
        // The title and icon helpers are created anew each time their slot lambdas run, and they
        // keep only their constructor values.
        TopAppBar(
            title = { CustomerEditScreenTitle(validState).renderTitle() },
            navigationIcon = { CustomerEditScreenNavigationIcon(compose).renderNavigationIcon() },
            actions = { topAppBarContent() },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = topBarColor,
                titleContentColor = Color.Unspecified
            )
        )
    }
}
