package com.midavo.mobile.aprivapay.widgets.behaviors;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapayplus.R;

/**
 * Hides the child by sliding it down while touch scrolling goes down, and brings it back when
 * scrolling reverses.
 */
public class HideOnScrollBehavior extends CoordinatorLayout.Behavior<View> {

    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    private static final int STATE_NONE = 0;
    private static final int STATE_HIDING = 1;
    private static final int STATE_SHOWING = 2;
    /**
     * Read once per process from the application resources, so Application.instance must exist
     * before this class loads.
     */
    private static final int animationDuration;

    static {
        animationDuration = Application.instance.getResources().getInteger(R.integer.default_animation_duration);
    }

    private int animState = STATE_NONE;

    private boolean visible = true;

    private int scrollOffset;

    public HideOnScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any running show or hide is cancelled first so the two animations never fight over
     * translationY.
     */
    private  void hideView(final View view) {
        view.animate().cancel();
        view.animate()
                .translationY(view.getHeight() * 2)
                .setInterpolator(interpolator)
                .setDuration(animationDuration)
                .setListener(new AnimatorListenerAdapter() {

                    private boolean cancelled = false;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animState = STATE_NONE;
                        if (!cancelled) {
                            // A hide cancelled by a show leaves the view counted as visible.
                            visible = false;
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        animState = STATE_HIDING;
                        cancelled = false;
                        visible = true;
                    }
                });
    }

    // True when the view is already hidden or on its way out
    private boolean isHiding(final View view) {
        return visible ? animState == STATE_HIDING : animState != STATE_SHOWING;
    }

    // True when the view is already shown or on its way in
    private boolean isShowing(final View view) {
        return !visible ? animState == STATE_SHOWING : animState != STATE_HIDING;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child,
                                  View target, int dx, int dy, int[] consumed, int type) {
        if (type == ViewCompat.TYPE_TOUCH) {
            // A change of direction restarts the running total, so only movement in one direction
            // counts toward the thresholds.
            if ((dy > 0 && scrollOffset < 0) || (dy < 0 && scrollOffset > 0)) {
                scrollOffset = 0;
            }
            scrollOffset += dy;
            // The view hides only after more than its own height of downward scroll, and shows on
            // any upward scroll.
            if (scrollOffset > child.getHeight() && !isHiding(child)) {
                hideView(child);
            } else if (scrollOffset < 0 && !isShowing(child)) {
                showView(child);
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull View child, @NonNull View directTargetChild,
                                       @NonNull View target, int axes, int type) {
        // Only vertical touch scrolls are followed; fling-driven scrolls are ignored here and in
        // onNestedPreScroll.
        return type == ViewCompat.TYPE_TOUCH && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    private void showView(View view) {
        view.animate().cancel();
        view.animate()
                .translationY(0)
                .setInterpolator(interpolator)
                .setDuration(animationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animState = STATE_NONE;
                        visible = true;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        animState = STATE_SHOWING;
                    }
                });
    }
}
