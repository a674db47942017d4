/*
 * Draws the crop screen's top bar as a Material 3 TopAppBar with the theme's primary color and
 * white title text. Its buttons act on the shared CropState. Cancel ends the crop without
 * accepting it, two buttons rotate by 90 degrees in opposite directions through the fragment, and
 * done accepts the crop.
 */
package com.midavo.mobile.aprivapay.inventory

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.calretor.easycrop.CropState

/**
 * The opt-in is required because Material 3 marks TopAppBar as experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CropTopBar(cropState: CropState, frag: InventoryItemFrag) {
    val topAppBarColors = TopAppBarDefaults.topAppBarColors(
        containerColor = MaterialTheme.colorScheme.primary,
        titleContentColor = Color.White,
    )

    TopAppBar(
        title = ComposableSingletonsInventoryItemFragKt.Instance.cropTitle(),
        navigationIcon = {
            // The close button cancels the crop without accepting it
            IconButton(
                onClick = { cropState.done(accept = false) },
                content = ComposableSingletonsInventoryItemFragKt.Instance.cancelIcon()
            )
        },
        actions = {
            IconButton(
                onClick = { frag.forwardRotateCrop(cropState, -90) },
                content = ComposableSingletonsInventoryItemFragKt.Instance.rotateLeftIcon()
            )
            IconButton(
                onClick = { frag.forwardRotateCrop(cropState, 90) },
                content = ComposableSingletonsInventoryItemFragKt.Instance.rotateRightIcon()
            )
            IconButton(
                onClick = { cropState.done(accept = true) },
                enabled = !(cropState.accepted),
                content = ComposableSingletonsInventoryItemFragKt.Instance.doneIcon()
            )
        },
        colors = topAppBarColors
    )
}
