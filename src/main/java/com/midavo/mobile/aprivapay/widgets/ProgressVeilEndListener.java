/*
 * Ends a veil animation by animating its transition back to 0 over 300ms, notifying and clearing
 * the veil's listener and fading the veil out, unless the animation was cancelled.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;

class ProgressVeilEndListener extends AnimatorListenerAdapter {
    ProgressVeil veil;
    /**
     * Android calls onAnimationEnd after onAnimationCancel, so this flag suppresses the sequence;
     * it is never reset.
     */
    private boolean cancelled;

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            veil.animator = ObjectAnimator.ofFloat(veil, ProgressVeil.TRANSITION, 0f);
            veil.animator.setDuration(300);
            veil.animator.start();
            if (veil.listener != null) {
                veil.listener.onTransitionEnd();
            }
            veil.animator.setInterpolator(new AccelerateInterpolator());

            veil.fadeOutOnUi();
            veil.listener = null;
        }
    }
}
