package com.midavo.mobile.aprivapay.util

import android.content.Context
import android.content.res.Configuration
import android.hardware.Camera

import com.midavo.mobile.aprivapay.base.camera.CameraSizePair

@Suppress("DEPRECATION")
object CameraUtils {
    /**
     * Generate a list of all supported matching preview/picture [CameraSizePair]s to this [camera]
     */
    fun getSizePairs(camera: Camera): List<CameraSizePair> {
        val parameters = camera.parameters
        val supportedPreviewSizes = parameters.supportedPreviewSizes
        val supportedPictureSizes = parameters.supportedPictureSizes
        val validPreviewSizes: MutableList<CameraSizePair> = ArrayList()
        for (previewSize in supportedPreviewSizes) {
            val previewAspectRatio = previewSize.width.toFloat() / previewSize.height.toFloat()

            // Pair with the first picture size of the same aspect ratio.
            for (pictureSize in supportedPictureSizes) {
                val pictureAspectRatio = pictureSize.width.toFloat() / pictureSize.height.toFloat()
                // A 0.01 tolerance absorbs rounding, so 1920x1080 and 1280x720 both count as 16:9.
                if (Math.abs(previewAspectRatio - pictureAspectRatio) < 0.01f) {
                    validPreviewSizes.add(CameraSizePair(previewSize, pictureSize))
                    // Only the first matching picture size is kept, so the list order of the
                    // picture sizes decides the pairing.
                    break
                }
            }
        }

        // If there are no picture sizes with the same aspect ratio as any preview sizes, allow all
        // of the preview sizes without a picture size.
        if (validPreviewSizes.isEmpty()) {
            Logger.warn("CameraUtils", "No preview sizes have a corresponding same-aspect-ratio picture size.")
            for (previewSize in supportedPreviewSizes) {
                validPreviewSizes.add(CameraSizePair(previewSize, null))
            }
        }
        return validPreviewSizes
    }

    fun isPortrait(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
}
