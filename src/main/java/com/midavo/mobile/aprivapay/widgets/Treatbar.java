/*
 * Shows a transient message bar with an optional action, added to the activity's content view.
 * show inflates it, fills the texts and adds it to the content root, and a weak static reference
 * blocks a second bar while one is attached. After its first layout the bar slides up, waits
 * displayDelay, slides down and removes itself. Tapping the action calls onAction, cancels that
 * sequence and slides it out early. Detaching reports onDismissed with whether the action was used
 * and clears the static reference, which allows the next show.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midavo.mobile.aprivapayplus.R;

import java.lang.ref.WeakReference;

public class Treatbar extends RelativeLayout implements View.OnClickListener
{
    /**
     * Weak, so it never keeps a detached bar alive; cleared in onDetachedFromWindow.
     */
    private static WeakReference<Treatbar> currentInstance;

    private TextView actionView;

    private TextView messageView;

    private AnimatorSet animatorSet;

    /**
     * Set only when an action is configured; used once for onAction and once for onDismissed.
     */
    private TreatbarListener listener;

    /**
     * Milliseconds the bar stays fully shown, used as the start delay of the slide-out.
     */
    private int displayDelay;

    /**
     * Guards the action against repeated taps and is reported to onDismissed.
     */
    private boolean actionClicked;

    public Treatbar(
        final Context context,
        final AttributeSet attrs
    ) {
        this( context, attrs, 0 );
    }

    public Treatbar(
        final Context context,
        final AttributeSet attrs,
        final int defStyle
    ) {
        super( context, attrs, defStyle );
    }

    /**
     * True only when a bar was recorded and has not yet been collected.
     */
    private static boolean isShowing() {
        if ( currentInstance == null )
            return false;
        else if ( currentInstance.get() == null )
            return false;
        else
            return true;
    }

    /**
     * If actionResId is -1 and no TreatbarListener is given, the action
     * TextView is hidden.
     */
    public static void show(
        final Activity activity,
        final int messageResId,
        final int actionResId,
        final int displayDelay,
        final TreatbarListener treatbarListener
    ) {
        // A request made while a bar is showing is dropped, not queued.
        if ( isShowing() ) {
            return; // Prevent double treat bars.
        }

        final ViewGroup root = (ViewGroup) activity.findViewById( android.R.id.content );

        // Inflated with the root so it gets matching layout params, but not attached until addView
        // below.
        final Treatbar treatbar = (Treatbar) LayoutInflater
            .from( activity )
            .inflate( R.layout.treatbar, root, false );

        treatbar.messageView = (TextView) treatbar.findViewById( com.midavo.mobile.miura.R.id.message );

        treatbar.messageView.setText( messageResId );

        treatbar.actionView = (TextView) treatbar.findViewById( R.id.action );

        if ( actionResId == -1 && treatbarListener == null ) {
            // INVISIBLE keeps the action's space in the layout, unlike GONE.
            treatbar.actionView.setVisibility( View.INVISIBLE );
        }
        else {
            // If a listener is passed with actionResId -1, the action keeps the text from the
            // layout.
            if ( actionResId != -1 ) {
                treatbar.actionView.setText( actionResId );
            }

            // Clicks land in onClick, which ignores them unless a listener is set.
            treatbar.actionView.setOnClickListener( treatbar );

            treatbar.listener = treatbarListener;
        }

        treatbar.displayDelay = displayDelay;

        root.addView( treatbar );

        // Recorded only after attaching, so isShowing blocks further show calls from here on.
        currentInstance = new WeakReference<Treatbar>( treatbar );
    }

    @Override
    public void onClick( final View view ) {
        // actionClicked makes the action fire once; later taps do nothing.
        if ( view == actionView && listener != null && !actionClicked ) {
            listener.onAction();

            actionClicked = true;

            // Cancelling the timed sequence makes its slide-out listener skip removal, so only the
            // animation below removes the bar.
            animatorSet.cancel();

            // Moves the bar down by its own height, out of sight below its resting place.
            final ObjectAnimator end = ObjectAnimator.ofFloat(
                this, View.TRANSLATION_Y, new float[]{ getHeight() }
            );
            // Removal detaches the view, which triggers onDetachedFromWindow and
            // onDismissed(true).
            end.addListener(
                new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd( final Animator animation ) {
                        ((ViewGroup) getParent()).removeView( Treatbar.this );
                    }
                }
            );

            final Resources resources = getResources();

            end.setDuration(
                resources.getInteger( R.integer.default_animation_duration )
            );
            end.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if ( listener != null ) {
            // The listener is dropped right after, so onDismissed fires at most once per bar.
            listener.onDismissed( actionClicked );
        }

        listener = null;

        actionView = null;
        messageView = null;

        // Clearing the reference lets show display a new bar.
        if ( currentInstance != null ) {
            currentInstance.clear();
            currentInstance = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        final ViewTreeObserver viewTreeObserver = getViewTreeObserver();

        // Waiting for pre-draw means the height is measured before the entrance animation starts.
        viewTreeObserver.addOnPreDrawListener(
            new ViewTreeObserver.OnPreDrawListener()
            {
                @Override
                public boolean onPreDraw() {
                    final ViewTreeObserver viewTreeObserver = getViewTreeObserver();

                    // Removed on first call so the entrance runs only once.
                    viewTreeObserver.removeOnPreDrawListener( this );

                    // Starts offset by its own height, out of sight, then animates back to its
                    // layout position.
                    setTranslationY( getHeight() );

                    final ObjectAnimator start = ObjectAnimator.ofFloat(
                        Treatbar.this, View.TRANSLATION_Y, new float[]{ 0 }
                    );

                    final Resources resources = getResources();

                    start.setDuration(
                        resources.getInteger( R.integer.default_animation_duration )
                    );

                    final ObjectAnimator end = ObjectAnimator.ofFloat(
                        Treatbar.this, View.TRANSLATION_Y, new float[]{ getHeight() }
                    );
                    // The exit waits displayDelay after the entrance ends, because the set plays
                    // them one after the other.
                    end.setStartDelay( displayDelay );

                    end.addListener(
                        new AnimatorListenerAdapter()
                        {
                            private boolean cancelled = false;

                            @Override
                            public void onAnimationCancel( final Animator animation ) {
                                // If the exit is cancelled, onAnimationEnd still runs afterwards;
                                // this flag keeps it from removing the bar.
                                cancelled = true;
                            }

                            @Override
                            public void onAnimationEnd( final Animator animation ) {
                                if ( !cancelled ) {
                                    ((ViewGroup) getParent()).removeView( Treatbar.this );
                                }
                                // else - this animation was cancelled. do nothing.
                            }
                        }
                    );

                    end.setDuration(
                        resources.getInteger( R.integer.default_animation_duration )
                    );

                    animatorSet = new AnimatorSet();

                    animatorSet.playSequentially( start, end );
                    animatorSet.start();

                    // Returning true lets this frame draw.
                    return true;
                }
            }
        );
    }

    /**
     * When the message and the action fit side by side in one line, the action
     * is no longer placed below the message and the view is measured again.
     * 
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(
        final int widthMeasureSpec,
        final int heightMeasureSpec
    ) {
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );

        final MarginLayoutParams frameLayoutParams = (MarginLayoutParams) getLayoutParams();
        final MarginLayoutParams messageLayoutParams = (MarginLayoutParams) messageView
            .getLayoutParams();
        final MarginLayoutParams actionLayoutParams = (MarginLayoutParams) actionView
            .getLayoutParams();

        int messageWidth = messageView.getMeasuredWidth();
        int actionWidth = actionView.getMeasuredWidth();

        messageWidth += messageLayoutParams.leftMargin + messageLayoutParams.rightMargin;
        actionWidth += actionLayoutParams.leftMargin + actionLayoutParams.rightMargin;

        // Width for content inside padding and this bar's own margins. Example: measured 400,
        // padding 16 each side, no margins gives 368; a 216 message plus a 116 action total 332,
        // so they go side by side.
        final int availableWidth = getMeasuredWidth()
            - getPaddingLeft()
            - getPaddingRight() - frameLayoutParams.leftMargin
            - frameLayoutParams.rightMargin;

        if ( availableWidth >= messageWidth + actionWidth ) {
            final RelativeLayout.LayoutParams actionLP = (RelativeLayout.LayoutParams) actionView
                .getLayoutParams();

            // Passing 0 removes the BELOW rule. START_OF and LEFT_OF are added to the message's
            // params and refer to the action's id.
            actionLP.addRule( RelativeLayout.BELOW, 0 );

            final RelativeLayout.LayoutParams messageLP = (RelativeLayout.LayoutParams) messageView
                .getLayoutParams();
            // START_OF handles the relative layout direction and LEFT_OF the absolute one, so the
            // message ends where the action begins either way.
            messageLP.addRule( RelativeLayout.START_OF, R.id.action );
            messageLP.addRule( RelativeLayout.LEFT_OF, R.id.action );

            // The bottom margin is dropped because the message no longer sits above the action.
            messageLP.setMargins(
                messageLP.leftMargin, messageLP.topMargin, messageLP.rightMargin, 0
            );
            // The rules stay on the params, so once switched the bar keeps the single-line layout
            // on later measures.
            messageView.setLayoutParams( messageLP );

            // Measure again with the updated layout rules.
            super.onMeasure( widthMeasureSpec, heightMeasureSpec );
        }
    }

    @Override
    public boolean onTouchEvent( final MotionEvent event ) {
        // Consume the event so it doesn't fall through to the view below.
        return true;
    }

    /**
     * Callbacks for the action tap and for removal of the bar.
     */
    public interface TreatbarListener
    {
        public void onAction();

        /**
         * Called when the bar leaves the window, with whether the action was tapped.
         */
        public void onDismissed( boolean actionClicked );
    }
}
