/*
 * Composable that draws the crop screen by passing the crop state to the fragment's
 * forwardCropTopBar.
 */
package com.midavo.mobile.aprivapay.inventory

import androidx.compose.runtime.Composable
import com.calretor.easycrop.CropState

@Composable
internal fun cropImageContent(frag: InventoryItemFrag, cropState: CropState) {
    frag.forwardCropTopBar(cropState)
}
