/*
 * A full-size overlay that stacks a themed progress bar under a 250dp check mark. show and
 * showLight fade the veil and bar in over a dark or light background. dismiss fades the bar out,
 * notifies the stored listener, plays the check animation, then fades the whole veil out and hides
 * it. A transition value, driven by ObjectAnimator through TRANSITION, paints an expanding
 * theme-coloured circle beneath the children. listener and animator are package-visible so
 * ProgressVeilEndListener can drive the same sequence.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.util.Util;
import com.midavo.mobile.aprivapayplus.R;

public class ProgressVeil extends FrameLayout {

    /**
     * Property wrapper so ObjectAnimator can animate transition through the getter and setter
     * below.
     */
    public static final Property<ProgressVeil, Float> TRANSITION = new Property<ProgressVeil, Float>(Float.class, "transition") {
        @Override
        public Float get(ProgressVeil progressVeil) {
            return progressVeil.getTransition();
        }

        @Override
        public void set(ProgressVeil progressVeil, Float value) {
            progressVeil.setTransition(value);
        }
    };
    private float transition = 0f;
    private Paint paint;
    private CheckMarkView checkMark;
    private ThemedProgressBar progressBar;
    TransitionCallbackListener listener;
    ObjectAnimator animator;

    public ProgressVeil(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressVeil(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        getResources();
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.theme_primary));

        LayoutParams progressLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        int checkSize = (int) Util.dpToPx(250f);
        LayoutParams checkLayoutParams = new LayoutParams(
                checkSize, checkSize, Gravity.CENTER);

        checkMark = new CheckMarkView(getContext());
        progressBar = new ThemedProgressBar(context, paint.getColor());

        progressBar.setLayoutParams(progressLayoutParams);
        checkMark.setLayoutParams(checkLayoutParams);

        addView(progressBar);
        addView(checkMark);
    }

    @Override
    public void draw(Canvas canvas) {
        // At 0 nothing extra is painted; the circle is drawn before super.draw so the children sit
        // on top.
        if (transition > 0) {
            paint.setAlpha((int) (transition * 255));
            int width = getWidth();
            int height = getHeight();

            canvas.save();
            int centerX = width / 2;
            int centerY = height / 2;
            canvas.translate(centerX, centerY);

            // Half the diagonal reaches the corners, so transition 1 covers the view; for example
            // 1080x1920 gives about 1101, so 0.5 gives a radius near 550.
            double hypot = Math.sqrt(centerX * centerX + centerY * centerY);
            canvas.drawCircle(0, 0, (int) hypot * transition, paint);
            canvas.restore();
        }
        super.draw(canvas);
    }

    public float getTransition() {
        return transition;
    }

    public void setTransition(float transition) {
        this.transition = transition;
        // Redraws so the new circle size and alpha appear on the next frame.
        invalidate();
    }

    public void fadeOutOnUi() {
        Application.runOnMainThread(this::fadeOut);
    }

    private void fadeOut() {
        // Stops any running fade-in on this view so it cannot override the fade-out.
        animate().cancel();
        animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                checkMark.reset();
                setVisibility(INVISIBLE);
                // The ViewPropertyAnimator from animate() is reused, so the listener is dropped
                // before a later fade-in could fire it.
                animate().setListener(null);
            }
        }).setDuration(300);
    }

    public void dismiss(TransitionCallbackListener listener) {
        this.listener = listener;


        progressBar.animate().cancel();
        progressBar.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressBar.setVisibility(GONE);

                // Called once the bar is gone and before the check animates.
                if (ProgressVeil.this.listener != null) {
                    ProgressVeil.this.listener.onTransitionEnd();
                }

                // The veil's own fade-out starts only when CheckMarkView runs this completion.
                checkMark.animateCheck(() -> {
                    fadeOutOnUi();
                    ProgressVeil.this.listener = null;
                });
                // Detached for the same reuse reason as in fadeOut.
                progressBar.animate().setListener(null);
            }
        }).setDuration(100);

    }

    public void show() {
        showVeil(true);
    }

    public void showLight() {
        showVeil(false);
    }

    private void showVeil(boolean isDarkTheme) {
        // Resets the check mark before the veil reappears.
        checkMark.reset();
        progressBar.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        if (isDarkTheme) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.veil_background));
        } else {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.theme_color_bg_light));
        }

        // Both start from transparent so the fade-in looks the same even after a partial fade-out.
        progressBar.setAlpha(0f);
        setAlpha(0f);
        progressBar.animate().alpha(1f);
        animate().alpha(1f);
    }

    public interface TransitionCallbackListener {
        void onTransitionEnd();
    }
}
