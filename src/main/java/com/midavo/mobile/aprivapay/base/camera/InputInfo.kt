package com.midavo.mobile.aprivapay.base.camera

import java.nio.ByteBuffer

/**
 * A camera frame handed to a detector: its NV21 bytes, size and rotation in degrees.
 */
class InputInfo(
    val frame: ByteBuffer,
    val width: Int,
    val height: Int,
    val rotation: Int
)
