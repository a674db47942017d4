package com.midavo.mobile.aprivapay.base.camera

import android.hardware.Camera

/**
 * A camera preview size and the picture size of the same aspect ratio that goes with it (null
 * when the camera has none).
 */
@Suppress("DEPRECATION")
class CameraSizePair(val preview: Camera.Size, val picture: Camera.Size?)
