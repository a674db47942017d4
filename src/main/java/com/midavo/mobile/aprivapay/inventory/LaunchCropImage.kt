/*
 * Starts cropImageAndSave in a new coroutine on the given scope, so non-suspending code can
 * trigger it. This returns at once, and cancelling the scope cancels the crop.
 */
package com.midavo.mobile.aprivapay.inventory

import android.content.Context
import android.net.Uri
import androidx.compose.ui.unit.IntSize
import com.calretor.easycrop.ImageCropper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun launchCropImage(
    composableScope: CoroutineScope, cropper: ImageCropper, croppedInputUri: Uri?,
    context: Context, maxResultSize: IntSize,
    frag: InventoryItemFrag
) {
    composableScope.launch {
        cropImageAndSave(cropper, croppedInputUri, context, maxResultSize, frag)
    }
}
