/*
 * Drives the looping ripple around the scanner reticle by running five animators together in one
 * AnimatorSet and restarting the set each time it ends. Four of them write the alpha, size and
 * stroke-width scales that graphics read while drawing, and each update posts a redraw of the
 * overlay. The fifth only pads the cycle. cancel stops the loop and puts the scales back to their
 * resting values.
 */
package com.midavo.mobile.aprivapay.base.camera

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator

/**
 * Animates the ripple around the scanner's reticle: the ripple fades in, grows and thins out,
 * then fades, over and over. Graphics read the current scales while drawing; every change
 * redraws the overlay.
 */
class CameraReticleAnimator(private val graphicOverlay: GraphicOverlay) {

    /** Alpha of the ripple, 0 to 1. */
    var rippleAlphaScale = 0f
        private set

    /** Growth of the ripple, 0 to 1. */
    var rippleSizeScale = 0f
        private set

    /** Stroke width of the ripple, 1 down to 0.5. */
    var rippleStrokeWidthScale = 1f
        private set

    /**
     * Read-only aliases that expose the three scales under other names.
     */
    val alphaFactor get() = rippleAlphaScale
    val sizeFactor get() = rippleSizeScale
    val strokeFactor get() = rippleStrokeWidthScale

    private val animatorSet: AnimatorSet

    init {
        // One cycle in ms runs fade in 0–333, expand and thin 333–1166, fade out 667–1167 and idle
        // padding 1167–2500. The ripple is therefore fully opaque from 333 to 667, and each loop
        // lasts 2500 ms.
        val fadeIn = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_RIPPLE_FADE_IN_MS)
        fadeIn.addUpdateListener { rippleAlphaScale = it.animatedValue as Float; graphicOverlay.postInvalidate() }

        val fadeOut = ValueAnimator.ofFloat(1f, 0f).setDuration(DURATION_RIPPLE_FADE_OUT_MS)
        fadeOut.startDelay = START_DELAY_RIPPLE_FADE_OUT_MS
        fadeOut.addUpdateListener { rippleAlphaScale = it.animatedValue as Float; graphicOverlay.postInvalidate() }

        val expand = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_RIPPLE_EXPAND_MS)
        expand.startDelay = START_DELAY_RIPPLE_EXPAND_MS
        expand.interpolator = DecelerateInterpolator()
        expand.addUpdateListener { rippleSizeScale = it.animatedValue as Float; graphicOverlay.postInvalidate() }

        val thin = ValueAnimator.ofFloat(1f, 0.5f).setDuration(DURATION_RIPPLE_STROKE_WIDTH_SHRINK_MS)
        thin.startDelay = START_DELAY_RIPPLE_STROKE_WIDTH_SHRINK_MS
        thin.interpolator = DecelerateInterpolator()
        thin.addUpdateListener { rippleStrokeWidthScale = it.animatedValue as Float; graphicOverlay.postInvalidate() }

        // Updates nothing; its start delay and duration only stretch the set to 2500 ms so the
        // ripple rests before it repeats.
        val restartDelay = ValueAnimator.ofInt(0, 0).setDuration(DURATION_RESTART_DORMANCY_MS)
        restartDelay.startDelay = START_DELAY_RESTART_DORMANCY_MS

        animatorSet = AnimatorSet()
        animatorSet.playTogether(fadeIn, fadeOut, expand, thin, restartDelay)
        animatorSet.addListener(object : Animator.AnimatorListener {
            // Cancelling an AnimatorSet reports cancel and then end, so this flag stops
            // onAnimationEnd from restarting a cancelled loop; onAnimationStart clears it for the
            // next run.
            private var cancelled = false
            override fun onAnimationStart(animation: Animator) { cancelled = false }
            override fun onAnimationEnd(animation: Animator) { if (!cancelled) animation.start() }
            override fun onAnimationCancel(animation: Animator) { cancelled = true }
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    fun start() {
        // The isRunning check keeps a second call from restarting a cycle midway.
        if (!animatorSet.isRunning) animatorSet.start()
    }

    fun startRipple() = start()

    fun cancel() {
        animatorSet.cancel()
        // Resets the scales to their starting values, so a later start begins with the ripple
        // hidden.
        rippleAlphaScale = 0f
        rippleSizeScale = 0f
        rippleStrokeWidthScale = 1f
    }

    fun reset() = cancel()

    companion object {
        private const val DURATION_RIPPLE_FADE_IN_MS: Long = 333
        private const val DURATION_RIPPLE_FADE_OUT_MS: Long = 500
        private const val DURATION_RIPPLE_EXPAND_MS: Long = 833
        private const val DURATION_RIPPLE_STROKE_WIDTH_SHRINK_MS: Long = 833
        private const val DURATION_RESTART_DORMANCY_MS: Long = 1333
        private const val START_DELAY_RIPPLE_FADE_OUT_MS: Long = 667
        private const val START_DELAY_RIPPLE_EXPAND_MS: Long = 333
        private const val START_DELAY_RIPPLE_STROKE_WIDTH_SHRINK_MS: Long = 333
        private const val START_DELAY_RESTART_DORMANCY_MS: Long = 1167
    }
}
