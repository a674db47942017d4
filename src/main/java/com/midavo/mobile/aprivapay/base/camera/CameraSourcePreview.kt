/*
 * Hosts a full-size SurfaceView and starts the CameraSource only once a start has been requested
 * and the surface exists, whichever happens second. Both the surface callback and start go through
 * startIfReady, and startRequested makes each request start the camera once.
 */
package com.midavo.mobile.aprivapay.base.camera

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import com.midavo.mobile.aprivapay.util.Logger
import java.io.IOException

/**
 * Shows a [CameraSource]'s preview. [start] may be called before the surface exists; the camera
 * then starts as soon as the surface is created.
 */
class CameraSourcePreview(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val surfaceView = SurfaceView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    private var surfaceAvailable = false
    private var startRequested = false
    private var cameraSource: CameraSource? = null

    /** Whether a camera source has been started here and not stopped. */
    var isStarted = false
        private set

    init {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceAvailable = true
                try {
                    // Exceptions can't leave the surface callback, so a failed start is only
                    // logged. startRequested stays set, so the next surface creation tries again.
                    startIfReady()
                } catch (e: IOException) {
                    Logger.logError(TAG, "Could not start camera source.", e)
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // Losing the surface doesn't stop the camera; only stop does.
                surfaceAvailable = false
            }
        })
    }

    @Throws(IOException::class)
    fun start(cameraSource: CameraSource) {
        this.cameraSource = cameraSource
        startRequested = true
        // isStarted becomes true when the start is requested, even before the surface exists.
        isStarted = true
        startIfReady()
    }

    fun stop() {
        cameraSource?.stop()
        startRequested = false
        isStarted = false
    }

    @Throws(IOException::class)
    private fun startIfReady() {
        if (startRequested && surfaceAvailable) {
            cameraSource?.start(surfaceView.holder)
            // Cleared only after a successful start, so later surface recreations don't call start
            // again.
            startRequested = false
        }
    }

    companion object {
        private const val TAG = "CameraSourcePreview"
    }
}
