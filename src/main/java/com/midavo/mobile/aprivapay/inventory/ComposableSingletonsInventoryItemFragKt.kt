/*
 * Holds each fixed composable of the crop bar in one instance field, so every call to an accessor
 * returns the same lambda object instead of creating a new one. Instance is the single shared
 * holder that InventoryItemFrag reads from.
 */
package com.midavo.mobile.aprivapay.inventory

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.midavo.mobile.aprivapayplus.R

/**
 * The fixed composable pieces of the item screen's crop bar.
 */
class ComposableSingletonsInventoryItemFragKt {
    /**
     * The title and the done icon's content description both use the Crop_Image string.
     */
    private val cropTitle: @Composable () -> Unit = { Text(stringResource(R.string.Crop_Image)) }
    /**
     * The cancel description comes from the miura module's string resources, not this app's own R.
     */
    private val cancelIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = stringResource(com.midavo.mobile.miura.R.string.Cancel))
    }
    /**
     * KeyboardArrowLeft and KeyboardArrowRight are deprecated in the Material icon library. The
     * suppression silences only that warning for the two rotate icons.
     */
    private val rotateLeftIcon: @Composable () -> Unit = {
        @Suppress("DEPRECATION")
        Icon(Icons.Default.KeyboardArrowLeft, contentDescription = stringResource(R.string.Rotate_left))
    }
    private val rotateRightIcon: @Composable () -> Unit = {
        @Suppress("DEPRECATION")
        Icon(Icons.Default.KeyboardArrowRight, contentDescription = stringResource(R.string.Rotate_right))
    }
    private val doneIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Done, contentDescription = stringResource(R.string.Crop_Image))
    }
    /**
     * This is empty. InventoryItemFrag sets it as the compose view's content, so the view draws
     * nothing until a crop starts.
     */
    private val postCropContent: @Composable () -> Unit = {}

    fun cropTitle() = cropTitle
    fun cancelIcon() = cancelIcon
    fun rotateLeftIcon() = rotateLeftIcon
    fun rotateRightIcon() = rotateRightIcon
    fun doneIcon() = doneIcon
    fun postCropContent() = postCropContent

    companion object {
        val Instance = ComposableSingletonsInventoryItemFragKt()
    }
}
