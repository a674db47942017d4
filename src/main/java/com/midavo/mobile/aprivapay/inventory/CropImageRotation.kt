/*
 * Reads the EXIF rotation of the input image when a uri is given. It then passes those degrees and
 * the crop state to the fragment's forwardRotateCrop.
 */
package com.midavo.mobile.aprivapay.inventory

import android.content.Context
import android.net.Uri
import com.midavo.mobile.aprivapay.util.BitmapUtil
import com.calretor.easycrop.CropState

internal fun applyCropRotation(croppedInputUri: Uri?, context: Context, frag: InventoryItemFrag,
                              cropState: CropState) {
    var degreesToRotateImage = 0  // use no rotation if there is no image uri

    if (croppedInputUri != null) {
        degreesToRotateImage = BitmapUtil.getExifRotation(context, croppedInputUri)
    }
    frag.forwardRotateCrop(cropState, degreesToRotateImage)
}
