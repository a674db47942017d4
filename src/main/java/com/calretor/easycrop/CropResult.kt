package com.calretor.easycrop

import androidx.compose.ui.graphics.ImageBitmap

/**
 * What a crop ends with: the cropped image, a cancel by the user, or an error.
 */
sealed interface CropResult {
    data class Success(val bitmap: ImageBitmap) : CropResult
    object Cancelled : CropResult
}

/**
 * Ways a crop can fail: the source could not be decoded, or the result could not be made.
 */
enum class CropError : CropResult {
    LoadingError,
    SavingError
}
