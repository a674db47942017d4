/*
 * Runs the cropper on the chosen image and applies the outcome to the inventory item fragment. A
 * successful crop is shown, saved as a JPEG in the cache and marked as a change. An error shows a
 * toast, and a cancel changes nothing. In every case the crop layout is then hidden and the
 * compose view gets its post-crop content.
 */
package com.midavo.mobile.aprivapay.inventory

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.unit.IntSize
import com.midavo.mobile.aprivapay.util.BitmapUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapayplus.R
import com.calretor.easycrop.CropError
import com.calretor.easycrop.CropResult
import com.calretor.easycrop.ImageCropper
import com.calretor.easycrop.crop
import java.io.File

internal suspend fun cropImageAndSave(
    cropper: ImageCropper,
    croppedInputUri: Uri?,
    context: Context,
    maxResultSize: IntSize,
    frag: InventoryItemFrag
) {
    // Suspends until the crop finishes; croppedInputUri must be non-null or this throws.
    val newCrop = cropper.crop(
        croppedInputUri!!,
        context,
        maxResultSize
    )

    when (newCrop) {
        CropResult.Cancelled -> {}
        is CropError -> Util.showToastResource(
            R.string.An_error_occurred_while_processing_the_image,
            Toast.LENGTH_LONG
        )
        is CropResult.Success -> {
            frag.binding.inventoryItemImage.setImageBitmap(
                newCrop.bitmap.asAndroidBitmap())
            val updatedImageFile =
                File(context.cacheDir, "cropped_image")

            BitmapUtil.saveBitmapAsJpeg(
                newCrop.bitmap.asAndroidBitmap(),
                100,
                updatedImageFile
            )
            // The fragment gets the file before being marked changed, so whatever reacts to the
            // change can find the new image.
            frag.setUpdatedImageFile(updatedImageFile)
            frag.markChanged()
        }
    }
    frag.binding.cropViewLayout.visibility =
        View.GONE
    frag.binding.composeView.setContent(ComposableSingletonsInventoryItemFragKt.Instance.postCropContent())
}
