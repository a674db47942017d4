/*
 * Keeps at most one frame waiting and one in detection. process stores the newest frame in
 * pending, and when nothing is running, processNext turns it into an InputImage and runs
 * detectInImage on a single background thread. When that task completes, processNext runs again
 * for whatever frame is pending, or clears busy when none is. stopped rejects new frames, drops
 * results and ends that chain.
 */
package com.midavo.mobile.aprivapay.base.camera

import androidx.annotation.GuardedBy
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs a detector over camera frames, one at a time: a frame that arrives while one is being
 * detected replaces any frame waiting, so the newest frame is detected next and none pile up.
 * Subclasses give the detection ([detectInImage]) and handle its outcome on the main thread.
 */
abstract class FrameProcessorBase<T> {

    private val lock = Any()

    @GuardedBy("lock")
    private var pending: InputInfo? = null

    @GuardedBy("lock")
    private var busy = false

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    @Volatile
    private var stopped = false

    /**
     * Queues an NV21 frame for detection.
     */
    fun process(data: ByteBuffer, width: Int, height: Int, rotation: Int, graphicOverlay: GraphicOverlay) {
        // stopped is checked before and again after taking the lock, so a frame that arrives
        // during stop is discarded.
        if (stopped) return
        synchronized(lock) {
            if (stopped) return
            // Overwrites any waiting frame: if frame A is being detected and B then C arrive, B is
            // dropped and C goes next.
            pending = InputInfo(data, width, height, rotation)
            if (!busy) processNext(graphicOverlay)
        }
    }

    @GuardedBy("lock")
    private fun processNext(graphicOverlay: GraphicOverlay) {
        val info = pending ?: run { busy = false; return }
        pending = null
        busy = true
        val image = InputImage.fromByteBuffer(info.frame, info.width, info.height, info.rotation, InputImage.IMAGE_FORMAT_NV21)
        // The task's listeners are added without an executor, so onSuccess, onFailure and the
        // follow-up processNext run on the main thread. A stop during detection drops that result
        // and ends the chain.
        executor.execute {
            detectInImage(image)
                .addOnSuccessListener { results -> if (!stopped) onSuccess(info, results, graphicOverlay) }
                .addOnFailureListener { e -> if (!stopped) onFailure(e) }
                .addOnCompleteListener { synchronized(lock) { busy = false; if (!stopped) processNext(graphicOverlay) } }
        }
    }

    protected abstract fun detectInImage(image: InputImage): Task<T>

    protected abstract fun onSuccess(inputInfo: InputInfo, results: T, graphicOverlay: GraphicOverlay)

    protected abstract fun onFailure(e: Exception)

    /**
     * Stops detecting; frames still queued are dropped.
     */
    open fun stop() {
        stopped = true
        synchronized(lock) {
            pending = null
            // After shutdown no new detection starts, because completion no longer calls
            // processNext once stopped is set.
            executor.shutdown()
        }
    }
}
