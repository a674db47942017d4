package com.calretor.easycrop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds the crop in progress, if any. A screen shows cropState while it is not null and calls
 * CropState.done to finish it.
 */
class ImageCropper {
    var cropState: CropState? by mutableStateOf(null)
        internal set
}

/**
 * Decodes the image at uri (scaled down to fit maxResultSize), lets the user crop it through
 * cropper.cropState, and returns the result once CropState.done is called.
 */
suspend fun ImageCropper.crop(uri: Uri, context: Context, maxResultSize: IntSize? = null): CropResult {
    val bitmap = withContext(Dispatchers.IO) { decode(uri, context, maxResultSize) }
        ?: return CropError.LoadingError
    val answer = CompletableDeferred<Boolean>()
    val state = CropState(bitmap) { accept -> answer.complete(accept) }
    cropState = state
    try {
        if (!answer.await()) {
            return CropResult.Cancelled
        }
        val result = withContext(Dispatchers.Default) {
            try {
                state.render()
            } catch (e: RuntimeException) {
                null
            }
        } ?: return CropError.SavingError
        return CropResult.Success(result.asImageBitmap())
    } finally {
        cropState = null
    }
}

private fun decode(uri: Uri, context: Context, maxResultSize: IntSize?): Bitmap? {
    return try {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        if (maxResultSize != null && maxResultSize.width > 0 && maxResultSize.height > 0) {
            while (bounds.outWidth / (sample * 2) >= maxResultSize.width &&
                bounds.outHeight / (sample * 2) >= maxResultSize.height) {
                sample *= 2
            }
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    } catch (e: Exception) {
        null
    }
}
