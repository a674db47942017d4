/*
 * Captures a handwritten signature from touch input and draws it with a black, round-capped
 * stroke. Each touch is recorded as a SignatureMotionEvent scaled to the view size, then passed to
 * handleTouch. handleTouch extends the current stroke path with quadratic curves. On lift it
 * paints the finished stroke into an off-screen bitmap and resets the path, and onDraw paints that
 * bitmap with the stroke in progress on top. When the size changes, the bitmap and its canvas are
 * recreated and every recorded event is replayed at the new size; buildPath rebuilds the same
 * geometry as one Path for any size.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.midavo.mobile.aprivapay.common.domain.models.sale.SignatureMotionEvent;
import com.midavo.mobile.aprivapay.eventbus.BusProvider;
import com.midavo.mobile.aprivapay.eventbus.SignatureState;
import com.midavo.mobile.aprivapay.util.MathUtil;
import com.midavo.mobile.aprivapayplus.R;

import java.util.ArrayList;
import java.util.List;

public class SaleSignatureView extends View
{
    /**
     * Static, so all instances share it and each constructor overwrites it from the
     * signature_stroke_width dimension; halfStrokeWidth follows it, pads invalidated regions and
     * sizes the dot drawn for a tap.
     */
    private static float strokeWidth;

    private static float halfStrokeWidth;

    private Paint strokePaint = new Paint();

    /**
     * Off-screen store for finished strokes; recreated in onSizeChanged, recycled and nulled on
     * detach, and onDraw skips drawing while it is null.
     */
    private Bitmap bitmap;

    /**
     * Draws into bitmap; handleTouch commits each finished stroke through it and clear wipes it,
     * so both need onSizeChanged to have run first.
     */
    private Canvas canvas;

    /**
     * Every touch event in order, in size-independent form; replayed by onSizeChanged and emptied
     * by clear.
     */
    private ArrayList<SignatureMotionEvent> motionEvents;

    /**
     * Last raw touch point of the current stroke, used as the control point of the next quadratic
     * segment.
     */
    private float lastX;

    private float lastY;

    // The start location of a touch event.
    private float downX;

    private float downY;

    /**
     * Distance in pixels the finger must travel from the down point before the gesture counts as a
     * stroke rather than a tap.
     */
    private int touchSlop;

    /**
     * Midpoint that ended the previous curve segment; with lastX and lastY it bounds the region
     * the next segment redraws.
     */
    private float controlX;

    private float controlY;

    /**
     * True once the current stroke has passed touchSlop; decides between curves and a tap dot on
     * lift.
     */
    private boolean hasMoved;

    /**
     * Holds only the stroke in progress; reset after each lift once it is painted into bitmap.
     */
    private Path path = new Path();

    private Paint bitmapPaint = new Paint( Paint.DITHER_FLAG );

    // Bounds of the area that needs to be redrawn.
    private final RectF dirtyRect = new RectF();

    // Rebuilds a path from recorded motion events.
    public static Path buildPath(
        final List<SignatureMotionEvent> motionEvents,
        final int width,
        final int height,
        final int touchSlop,
        final int radius
    ) {
        // Scale the motion events back to real-screen dimensions.
        final Path path = new Path();

        // No bitmap or dirty region here: all strokes accumulate in one Path sized for width and
        // height, and taps become circles of the caller's radius instead of halfStrokeWidth.
        float lastX = 0;
        float lastY = 0;

        float downX = 0;
        float downY = 0;

        boolean hasMoved = false;

        // pointerIndex holds the action code recorded by onTouchEvent, so it is matched against
        // the ACTION_ constants.
        for (final SignatureMotionEvent event : motionEvents) {
            final float x = event.toScreenX( width );
            final float y = event.toScreenY( height );

            switch ( event.pointerIndex ) {
                case MotionEvent.ACTION_DOWN:
                    hasMoved = false;

                    path.moveTo( x, y );

                    lastX = x;
                    lastY = y;

                    downX = x;
                    downY = y;

                    break;
                case MotionEvent.ACTION_MOVE:
                    if ( hasMoved ) {
                        // Same smoothing as handleTouch: a curve controlled by the previous raw
                        // point, ending at the midpoint to the new one. Example: last (10,10) and
                        // new (20,30) give a curve via (10,10) to (15,20).
                        path.quadTo( lastX, lastY, (x + lastX) / 2, (y + lastY) / 2 );

                        lastX = x;
                        lastY = y;
                    }
                    else {
                        final double distance = MathUtil.distance( downX, x, downY, y );

                        // Until the finger is more than touchSlop from the down point no segment
                        // is added, so the first curve afterwards still uses the down point as
                        // lastX and lastY.
                        if ( distance > touchSlop ) {
                            hasMoved = true;
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    if ( hasMoved ) {
                        // The closing straight segment joins the last midpoint to the lift point.
                        path.lineTo( x, y );
                    }
                    else { // Draw a circle if there wasn't any movement.
                        path.addCircle( x, y, radius, Path.Direction.CW );
                    }

                    break;
                default:
                    break;
            }
        }

        return path;
    }

    public SaleSignatureView(
        final Context context,
        final AttributeSet attrs
    ) {
        super( context, attrs );

        setWillNotDraw( false );

        final Resources resources = context.getResources();

        strokeWidth = resources.getDimensionPixelSize( R.dimen.signature_stroke_width );
        halfStrokeWidth = strokeWidth / 2f;

        strokePaint.setAntiAlias( true );
        strokePaint.setColor( Color.BLACK );
        strokePaint.setStyle( Paint.Style.STROKE );
        strokePaint.setStrokeJoin( Paint.Join.ROUND );
        strokePaint.setStrokeCap( Paint.Cap.ROUND );
        strokePaint.setStrokeWidth( strokeWidth );

        // Scaled for screen density, so the tap-versus-stroke threshold is about the same physical
        // distance on every device.
        touchSlop = ViewConfiguration.get( context ).getScaledTouchSlop();

        // Starts empty, so isEmpty reports true until the first touch.
        motionEvents = new ArrayList<SignatureMotionEvent>();
    }

    /**
     * Grows the dirty rect to include one point; relies on left <= right and top <= bottom, which
     * updateDirtyRect sets up just before.
     */
    private void expandDirtyRect(
            final float historicalX, final float historicalY
    ) {
        if ( historicalX < dirtyRect.left ) {
            dirtyRect.left = historicalX;
        }
        else if ( historicalX > dirtyRect.right ) {
            dirtyRect.right = historicalX;
        }

        if ( historicalY < dirtyRect.top ) {
            dirtyRect.top = historicalY;
        }
        else if ( historicalY > dirtyRect.bottom ) {
            dirtyRect.bottom = historicalY;
        }
    }

    /**
     * Applies one action to the stroke and returns whether onTouchEvent should invalidate the
     * dirty rect. onSizeChanged also calls it for replay, so replaying posts
     * SignatureState.PRESENT again.
     */
    private boolean handleTouch(
        final int pointerIndex,
        final float eventX,
        final float eventY
    ) {
        boolean needUpdateRect = true;

        // Actions other than down, move and up change nothing and return true.
        switch ( pointerIndex ) {
            case MotionEvent.ACTION_DOWN:
                hasMoved = false;

                path.moveTo( eventX, eventY );

                lastX = eventX;
                downX = eventX;
                controlX = eventX;

                lastY = eventY;
                downY = eventY;
                controlY = eventY;

                needUpdateRect = false; // nothing to redraw yet
                break;
            case MotionEvent.ACTION_MOVE:
                if ( !hasMoved ) {
                    final double distance = MathUtil.distance( downX, eventX, downY, eventY );

                    if ( distance > touchSlop ) {
                        hasMoved = true;

                        // Posted once per stroke, when it first passes touchSlop.
                        BusProvider.getBus().post( SignatureState.PRESENT );
                    }
                }
                else {
                    // Start tracking the dirty region.
                    updateDirtyRect( controlX, controlY );

                    // Used for smoothing quad curves.
                    final float midX = ( eventX + lastX ) / 2;
                    final float midY = ( eventY + lastY ) / 2;

                    // Draws from the path's current point, the previous midpoint, via the last raw
                    // point to the new midpoint. Example: last (10,10), event (20,30) give mid
                    // (15,20).
                    path.quadTo( lastX, lastY, midX, midY );

                    // The dirty rect now spans previous midpoint, last point and new midpoint; a
                    // quadratic segment never leaves the triangle of those three points.
                    expandDirtyRect( midX, midY );

                    lastX = eventX;
                    lastY = eventY;

                    // Used for smoothing quad curves.
                    controlX = midX;
                    controlY = midY;
                }

                break;
            case MotionEvent.ACTION_UP:
                // Start tracking the dirty region.
                updateDirtyRect( controlX, controlY );

                // A lift within touchSlop of the down point becomes a dot: a stroked circle of
                // radius halfStrokeWidth, with the dirty rect set to strokeWidth around it so the
                // whole dot repaints.
                if ( !hasMoved ) {
                    // Add a single point if there wasn't any movement.
                    dirtyRect.set(
                        eventX - SaleSignatureView.strokeWidth,
                        eventY - SaleSignatureView.strokeWidth,
                        eventX + SaleSignatureView.strokeWidth,
                        eventY + SaleSignatureView.strokeWidth
                    );
                    path.addCircle( eventX, eventY, halfStrokeWidth, Path.Direction.CW );
                    BusProvider.getBus().post( SignatureState.PRESENT );
                }
                else {
                    path.lineTo( eventX, eventY );
                }

                // Commits the stroke into the bitmap; resetting the path afterwards keeps onDraw
                // from painting it twice.
                canvas.drawPath( path, strokePaint );

                path.reset();
                break;
        }

        return needUpdateRect;
    }

    /**
     * Frees the bitmap's pixels; callers replace or null the field afterwards because a recycled
     * bitmap can't be drawn.
     */
    private void recycleBitmap() {
        if ( bitmap != null ) {
            bitmap.recycle();
        }
    }

    /**
     * The box spanning the last raw point and the given point makes left <= right and top <=
     * bottom hold for expandDirtyRect.
     */
    private void updateDirtyRect(
            final float controlX, final float controlY
    ) {
        // Reset the dirty region to the bounds of the last point and the given control point.
        dirtyRect.left = Math.min( lastX, controlX );
        dirtyRect.right = Math.max( lastX, controlX );
        dirtyRect.top = Math.min( lastY, controlY );
        dirtyRect.bottom = Math.max( lastY, controlY );
    }

    /**
     * Wipes committed strokes to transparent and drops the recorded events, so isEmpty becomes
     * true and a later size change has nothing to replay.
     */
    public void clear() {
        canvas.drawColor( Color.TRANSPARENT, PorterDuff.Mode.CLEAR );

        path.reset();

        motionEvents.clear();

        BusProvider.getBus().post( SignatureState.ABSENT );

        invalidate();
    }

    public boolean isEmpty() {
        // A single recorded down event already makes this false.
        return motionEvents.size() == 0;
    }

    /**
     * Takes the list as is; it is drawn only when onSizeChanged next replays it, and later touches
     * are appended to it, so it must not be null once touches arrive.
     */
    public void setMotionEvents(
        final ArrayList<SignatureMotionEvent> motionEvents
    ) {
        this.motionEvents = motionEvents;
    }

    public Bitmap getSignatureBitmap() {
        // Renders the view at its current size into a new bitmap owned by the caller;
        // Bitmap.createBitmap rejects a zero width or height.
        final Bitmap bitmap = Bitmap.createBitmap( getWidth(), getHeight(), Bitmap.Config.ARGB_8888 );

        final Canvas canvas = new Canvas( bitmap );

        draw( canvas );

        return bitmap;
    }

    public ArrayList<SignatureMotionEvent> getSignatureMotionEvents() {
        // Returns the live list, so caller changes affect replay and isEmpty.
        return motionEvents;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        recycleBitmap();

        // Nulled so onDraw stops using the recycled bitmap.
        bitmap = null;
    }

    @Override
    protected void onDraw( final Canvas canvas ) {
        if ( bitmap != null && path != null ) {
            // Committed strokes go first, the stroke in progress on top.
            canvas.drawBitmap( bitmap, 0, 0, bitmapPaint );

            canvas.drawPath( path, strokePaint );
        }
    }

    @Override
    protected void onSizeChanged(
        final int w,
        final int h,
        final int oldw,
        final int oldh
    ) {
        super.onSizeChanged( w, h, oldw, oldh );

        // Only a real size change reallocates the bitmap; ALPHA_8 keeps just one alpha value per
        // pixel.
        if ( w != oldw || h != oldh ) {
            recycleBitmap();

            bitmap = Bitmap.createBitmap( w, h, Bitmap.Config.ALPHA_8 );
        }

        // Rebuilt on every call so the canvas always targets the current bitmap.
        canvas = new Canvas( bitmap ); // need to recreate the canvas

        if ( motionEvents == null ) {
            return;
        }

        // Replay redraws every recorded stroke into the new bitmap, rescaled to w and h;
        // handleTouch does not record, so the list does not grow.
        for (final SignatureMotionEvent event : motionEvents) {
            final float x = event.toScreenX( w );
            final float y = event.toScreenY( h );

            final int pointerIndex = event.pointerIndex;

            handleTouch( pointerIndex, x, y );
        }

        invalidate();
    }

    @Override
    public boolean onTouchEvent( final MotionEvent event ) {
        final float eventX = event.getX();
        final float eventY = event.getY();

        // The raw action value is passed on as pointerIndex and matched against ACTION_DOWN,
        // ACTION_MOVE and ACTION_UP.
        final int pointerIndex = event.getAction();

        // Stored with the current view size so it can be rescaled for replay and buildPath.
        motionEvents.add( new SignatureMotionEvent(
            eventX, eventY, event.getAction(), getWidth(), getHeight()
        ) );

        final boolean needUpdateRect = handleTouch( pointerIndex, eventX, eventY );

        // Widened by half the stroke width so the stroke's edge repaints too. Example: left 100
        // with halfStrokeWidth 3 invalidates from x 97.
        if ( needUpdateRect ) {
            invalidate(
                (int) (dirtyRect.left - SaleSignatureView.halfStrokeWidth),
                (int) (dirtyRect.top - SaleSignatureView.halfStrokeWidth),
                (int) (dirtyRect.right + SaleSignatureView.halfStrokeWidth),
                (int) (dirtyRect.bottom + SaleSignatureView.halfStrokeWidth)
            );
        }

        // Returning true claims the whole gesture, so move and up events keep arriving here.
        return true;
    }
}
