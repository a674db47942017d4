/*
 * Opens the first back-facing camera and configures it for a preview close to 1280x720 in NV21. It
 * then feeds each preview frame, through a small pool of reusable buffers, to the current
 * processor together with the rotation the frame needs. start opens the camera through
 * createCamera, which also gives the GraphicOverlay the frame size in upright orientation.
 * previewSize and rotationDegrees are filled in before the frame callback is installed. start,
 * stop and setFlashMode are synchronized on the source.
 */
package com.midavo.mobile.aprivapay.base.camera

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.Camera
import android.view.Surface
import android.view.SurfaceHolder
import android.view.WindowManager
import com.midavo.mobile.aprivapay.util.CameraUtils
import com.midavo.mobile.aprivapay.util.Logger
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.abs

/**
 * Drives the back camera: shows its preview on a surface and hands each preview frame (NV21) to
 * the [processor]. Listeners hear when the camera has been opened and when its preview runs.
 */
@Suppress("DEPRECATION")
class CameraSource(private val graphicOverlay: GraphicOverlay) {

    private val context: Context = graphicOverlay.context
    private var camera: Camera? = null
    /**
     * Set by setRotation each time the camera opens and passed with every frame to the processor.
     */
    private var rotationDegrees = 0

    /** The preview size chosen for the camera, once it is open. */
    var previewSize: Camera.Size? = null
        private set

    var processor: FrameProcessorBase<*>? = null
        /**
         * The JVM name is changed because the generated setter would otherwise clash with
         * setProcessor, which has the same JVM signature. Replacing the processor always stops the
         * previous one first, including when release sets it to null.
         */
        @JvmName("replaceProcessor")
        set(value) {
            field?.stop()
            field = value
        }

    private var onCameraOpened: ((Camera) -> Unit)? = null
    private var onCameraReady: ((Camera) -> Unit)? = null

    fun setProcessor(processor: FrameProcessorBase<*>) {
        this.processor = processor
    }

    fun setOnCameraOpenedListener(listener: (Camera) -> Unit) {
        onCameraOpened = listener
    }

    fun setOnCameraReadyListener(listener: (Camera) -> Unit) {
        onCameraReady = listener
    }

    /**
     * Opens the camera and starts its preview on [surfaceHolder].
     */
    @Synchronized
    @Throws(IOException::class)
    fun start(surfaceHolder: SurfaceHolder) {
        // A second start while the camera is open does nothing; stop must run first for the camera
        // to be reopened.
        if (camera != null) return
        val opened = createCamera()
        camera = opened
        // The opened listener runs before the preview is attached and started; the ready listener
        // runs only after startPreview.
        onCameraOpened?.invoke(opened)
        opened.setPreviewDisplay(surfaceHolder)
        opened.startPreview()
        onCameraReady?.invoke(opened)
    }

    /**
     * Stops the preview and releases the camera.
     */
    @Synchronized
    fun stop() {
        camera?.let {
            it.stopPreview()
            it.setPreviewCallbackWithBuffer(null)
            try {
                // A failure to clear the display is only logged, so release and the nulling of
                // camera still happen.
                it.setPreviewDisplay(null)
            } catch (e: IOException) {
                Logger.logError(TAG, "Failed to clear camera preview", e)
            }
            it.release()
        }
        camera = null
    }

    /**
     * Stops the camera and the processor; the source can't be used afterwards.
     */
    fun release() {
        synchronized(this) {
            stop()
            processor = null
        }
    }

    /**
     * Sets the flash mode when the camera supports it.
     */
    @Synchronized
    fun setFlashMode(flashMode: String) {
        val camera = camera ?: return
        val parameters = camera.parameters
        if (parameters.supportedFlashModes?.contains(flashMode) == true) {
            parameters.flashMode = flashMode
            camera.parameters = parameters
        }
    }

    @Throws(IOException::class)
    private fun createCamera(): Camera {
        // Picks the lowest-numbered back-facing camera; with none, start fails with IOException
        // and camera stays null.
        val cameraId = (0 until Camera.getNumberOfCameras()).firstOrNull {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(it, info)
            info.facing == Camera.CameraInfo.CAMERA_FACING_BACK
        } ?: throw IOException("No back camera")
        val camera = Camera.open(cameraId) ?: throw IOException("Could not open the camera")
        val parameters = camera.parameters

        val sizePair = selectSizePair(camera) ?: throw IOException("No suitable preview size")
        val preview = sizePair.preview
        previewSize = preview
        parameters.setPreviewSize(preview.width, preview.height)
        sizePair.picture?.let { parameters.setPictureSize(it.width, it.height) }
        parameters.previewFormat = ImageFormat.NV21

        setRotation(camera, parameters, cameraId)

        if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) == true) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        }
        camera.parameters = parameters

        // NV21 uses 12 bits per pixel, so a 1280x720 preview needs 1280*720*12/8 = 1,382,400
        // bytes, plus the one extra byte added here.
        val bufferSize = preview.width * preview.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8 + 1
        // Frames are delivered only into buffers queued with the camera, so at most BUFFER_COUNT
        // frames are out at once; the callback hands each buffer back after process returns.
        repeat(BUFFER_COUNT) { camera.addCallbackBuffer(ByteArray(bufferSize)) }
        camera.setPreviewCallbackWithBuffer { data, cam ->
            val size = previewSize
            if (size != null) {
                processor?.process(ByteBuffer.wrap(data), size.width, size.height, rotationDegrees, graphicOverlay)
            }
            cam.addCallbackBuffer(data)
        }

        // The overlay maps frame coordinates; portrait frames swap width and height.
        if (rotationDegrees == 90 || rotationDegrees == 270) {
            // Example: a sensor orientation of 90 on an upright display gives rotationDegrees 90,
            // so a 1280x720 preview is reported to the overlay as 720x1280.
            graphicOverlay.setCameraInfo(preview.height, preview.width)
        } else {
            graphicOverlay.setCameraInfo(preview.width, preview.height)
        }
        return camera
    }

    /**
     * The size pair whose preview is closest to the requested size (larger side first).
     */
    private fun selectSizePair(camera: Camera): CameraSizePair? {
        val pairs = CameraUtils.getSizePairs(camera)
        // Distance is the sum of the width and height differences: 1280x720 scores 0, 1920x1080
        // scores 640+360 = 1000, and 640x480 scores 640+240 = 880, so 640x480 would win over
        // 1920x1080. An empty list yields null, and createCamera then throws.
        return pairs.minByOrNull {
            abs(it.preview.width - REQUESTED_PREVIEW_WIDTH) + abs(it.preview.height - REQUESTED_PREVIEW_HEIGHT)
        }
    }

    private fun setRotation(camera: Camera, parameters: Camera.Parameters, cameraId: Int) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val degrees = when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        // Adding 360 keeps the value non-negative before the modulo: a sensor at 90 with display
        // rotation 270 gives (90-270+360)%360 = 180.
        val angle = (info.orientation - degrees + 360) % 360
        rotationDegrees = angle
        // The same angle rotates the on-screen preview and is set as the rotation for captured
        // pictures.
        camera.setDisplayOrientation(angle)
        parameters.setRotation(angle)
    }

    companion object {
        private const val TAG = "CameraSource"
        private const val BUFFER_COUNT = 4
        private const val REQUESTED_PREVIEW_WIDTH = 1280
        private const val REQUESTED_PREVIEW_HEIGHT = 720
    }
}
