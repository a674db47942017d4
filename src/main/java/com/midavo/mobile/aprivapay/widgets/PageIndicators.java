/*
 * Draws a row of page icons for a ViewPager2, splitting the width into equal columns, tinting each
 * icon by how close the scroll position is to it and drawing a sliding underline bar under the
 * current page. attachViewPager registers a page callback whose onPageScrolled stores the position
 * and offset that both draw and updateIndicators read, and it forwards each event to an optional
 * ViewPager-style listener. Unless the pager has exactly two pages, the view also listens to
 * SaleRevisionManager and shows the summed item quantity on the cart badge. onMeasure counts the
 * visible non-PulsingTextView children as pageCount, which every width computation divides by.
 */
package com.midavo.mobile.aprivapay.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem;
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale;
import com.midavo.mobile.aprivapay.sale.SaleChangeListener;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.midavo.mobile.aprivapay.util.MathUtil;
import com.midavo.mobile.aprivapayplus.R;

/**
 * Page indicator for the sale ViewPager
 * Tintable cart icon with observable badge count and pulsating message text
 */
public class PageIndicators extends FrameLayout implements SaleChangeListener, View.OnClickListener {
    /**
     * Scratch buffer shared by all instances for reading the cart icon's image matrix.
     */
    private static float[] offsetMatrixValues = new float[9];
    private int badgeCount;
    private int barColor;
    private Paint paint = new Paint();
    private int pageCount;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TextView cartBadge;
    private ImageView cartIcon, quickItemIcon, inventoryIcon;
    private ViewPager2 viewPager;
    /**
     * scrollPosition and positionOffset together give the scroll position in pages; for example, 1
     * and 0.5 mean halfway between pages 1 and 2.
     */
    private int scrollPosition;
    private float positionOffset;
    private int underlineHeight;
    /**
     * Adapts ViewPager2 callbacks to the older ViewPager listener type, so a caller of
     * setOnPageChangeListener receives the same three events.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback
            = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int value) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(value);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // invalidate only schedules draw, so the fields set right after are in place when the
            // underline is redrawn at the new offset.
            invalidate();
            scrollPosition = position;
            PageIndicators.this.positionOffset = positionOffset;
            updateIndicators();
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int value) {
            if (pageChangeListener != null)
                pageChangeListener.onPageScrollStateChanged(value);
        }
    };

    public PageIndicators(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicators(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        underlineHeight = getResources().getDimensionPixelSize(R.dimen.page_indicator_underline_height);
        barColor = ContextCompat.getColor(context, R.color.page_indicator_bar);
        // The paint keeps the bar color for draw; barColor is kept separately as the RGB source
        // for the icon tints.
        paint.setColor(barColor);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_sale_page_indicator, this, true);
    }

    /**
     * Computes the highlight factor of the indicator that starts at {@code start}, as the sine
     * of the scroll position's place between {@code start - width} and {@code start + width}.
     *
     * @param position the scroll position as a fraction of the view width
     * @param start    start x value of the indicator
     * @param width    the width of one indicator
     * @return the highlight factor, used as the alpha of the tint
     */
    private float computeHighlightFactor(float position, int start, int width) {
        // Example: a 300 px view with 3 pages and position 1/3 maps to pixel 100; for the
        // indicator at start 100 and width 100, the range is 0 to 200 and pixel 100 lies in its
        // middle. Clamping to end keeps later positions from passing this indicator's range end.
        int end = start + width;
        double angle = MathUtil.interpolationRatio(start - width, end, Math.min((int) (position * getWidth()), end));
        // sin(angle * PI) is 0 at angle 0 and 1 and peaks at 1 when angle is 0.5, so the tint is
        // strongest when the scroll position sits at the indicator's start.
        return (float) Math.sin(angle * Math.PI);
    }

    private int computeIndicatorColor(float position, int start, int width) {
        int alpha = (int) (computeHighlightFactor(position, start, width) * 255);
        // The factor, scaled to 0..255, becomes the top (alpha) byte while barColor's RGB is kept;
        // for example, a factor of 0.5 gives alpha 127.
        return (alpha << 24) | (barColor & 0xFFFFFF);
    }

    private void updateIndicators() {
        // Children are tinted by their child index x, so the x-th child's column starts at x *
        // pageWidth; children that are not ImageViews still advance the index.
        int pageWidth = getWidth() / pageCount;
        float positionPlusOffset = (scrollPosition + positionOffset) / pageCount;
        for (int x = 0, n = getChildCount(); x < n; x++) {
            View child = getChildAt(x);
            if (child instanceof ImageView) {
                // SRC_ATOP paints the tint only over the icon's opaque pixels, at the computed
                // alpha.
                int tintColor = computeIndicatorColor(positionPlusOffset, x * pageWidth, pageWidth);
                ((ImageView) child).getDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public void onSaleChanged(Sale sale) {
        // A null item list counts as zero; otherwise each item adds its quantity, so an item with
        // quantity 3 adds 3.
        int itemCount = 0;

        if (sale.getPaymentItems() != null) {
            for (PaymentItem item : sale.getPaymentItems()) {
                itemCount += item.getQuantity();
            }
        }

        itemCount = QuantityEditText.toDisplayQuantity(itemCount, true);
        // The badge text is rewritten only when the displayed count differs from the last one
        // stored, with badgeCount starting at 0.
        if (itemCount != badgeCount) {
            cartBadge.setText(itemCount + "");
            badgeCount = itemCount;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The bar is drawn after super.draw, so it lies above the children.
        super.draw(canvas);
        int columnWidth = getWidth() / pageCount;
        // Example: width 300, 3 pages, position 1 and offset 0.5 give leftPos (1.5/3)*300 = 150
        // and right 250, so the bar straddles the second and third columns.
        int leftPos = (int) (((scrollPosition + positionOffset) / pageCount) * getWidth());
        int top = getHeight() - underlineHeight;
        int right = leftPos + columnWidth;
        int bottom;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int systemBarsBottom = getRootWindowInsets().getInsets(WindowInsets.Type.systemBars()).bottom;
            // bottom equals getHeight(), so the bar, underlineHeight tall, sits on the bottom
            // edge.
            bottom = underlineHeight + top;
            canvas.drawRect(leftPos, top, right, bottom, paint);
        } else {
            bottom = underlineHeight + top;
            canvas.drawRect(leftPos, top, right, bottom, paint);
        }
    }

    /**
     * Expects the pager to already have an adapter, since its item count is read here.
     */
    public void attachViewPager(ViewPager2 viewPager) {
        this.viewPager = viewPager;
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // hide the cart indicator and badge when the pager has only two pages
        if (viewPager.getAdapter().getItemCount() == 2) {
            // With two pages the cart icon and badge are hidden, which removes one column in
            // onMeasure, and sale updates are no longer followed.
            cartIcon.setVisibility(GONE);
            cartBadge.setVisibility(GONE);
            SaleRevisionManager.Companion.getManager().removeListener(this);
        } else {
            // Otherwise the listener is added and the badge is filled from the current sale at
            // once, instead of waiting for the next change.
            cartIcon.setVisibility(VISIBLE);
            cartBadge.setVisibility(VISIBLE);
            SaleRevisionManager.Companion.getManager().addListener(this);
            onSaleChanged(SaleRevisionManager.Companion.getManager().currentSale());
        }
        // Visibility changes alter pageCount, so a new measure pass is requested.
        requestLayout();
    }

    /**
     * The sale listener is removed even with no pager attached; the page callback is unregistered
     * only when a pager is set.
     */
    public void detachViewPager() {
        SaleRevisionManager.Companion.getManager().removeListener(this);
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            viewPager = null;
        }
    }

    @Override
    public void onClick(View view) {
        int position = -1;
        // Icons map to pager items 0 to 2 in the order inventory, quick item, cart; a pager must
        // be attached before an icon is tapped.
        if (view == inventoryIcon) position = 0;
        else if (view == quickItemIcon) position = 1;
        else if (view == cartIcon) position = 2;
        viewPager.setCurrentItem(position, true);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        int bgTint = ContextCompat.getColor(getContext(), R.color.badge_bg);

        inventoryIcon = findViewById(R.id.inventory_icon);
        quickItemIcon = findViewById(R.id.quickitem_icon);
        cartIcon = findViewById(R.id.cart_icon);

        cartBadge = findViewById(R.id.cart_badge);
        // The badge background is tinted with the badge color over its opaque pixels.
        cartBadge.getBackground().setColorFilter(bgTint, PorterDuff.Mode.SRC_ATOP);

        inventoryIcon.setOnClickListener(this);
        quickItemIcon.setOnClickListener(this);
        cartIcon.setOnClickListener(this);
        // Registered only when the cart icon is not GONE at inflate time.
        if (cartIcon.getVisibility() != GONE) {
            cartIcon.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // The icon's place is known only once it is laid out (the screen may draw
                    // before this view is); then the listener is removed so the badge margin is
                    // set only once.
                    if (!cartIcon.isLaidOut()) {
                        return true;
                    }
                    cartIcon.getViewTreeObserver().removeOnPreDrawListener(this);
                    cartIcon.getImageMatrix().getValues(offsetMatrixValues);
                    // The badge's left margin is the icon's left edge plus the drawable's
                    // translation inside the ImageView plus its intrinsic width, which is the
                    // drawn icon's right edge; for example, 200 + 30 + 48 = 278.
                    int relLeft = (int) (cartIcon.getLeft() + offsetMatrixValues[Matrix.MTRANS_X]
                            + cartIcon.getDrawable().getIntrinsicWidth());

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cartBadge.getLayoutParams();
                    // Only the left margin changes; the other margins keep their inflated values.
                    params.setMargins(relLeft, params.topMargin, params.rightMargin, params.bottomMargin);

                    cartBadge.requestLayout();
                    return true;
                }
            });
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A size change alters the column width, so tints are recomputed before the children are
        // placed.
        if (changed) {
            updateIndicators();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each visible child that is not a PulsingTextView counts as one page column.
        pageCount = 0;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (!(child instanceof PulsingTextView) && child.getVisibility() != View.GONE)
                pageCount++;
        }
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Example: 360 px and 3 columns give a width of 120 and left margins of 0, 120 and 240 in
        // child order.
        int width = measuredWidth / pageCount;
        int left = 0;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // These params are set before super.onMeasure so FrameLayout measures and places the
            // children from them; UNSPECIFIED_GRAVITY lets leftMargin alone decide the x position.
            if (!(child instanceof PulsingTextView) || child.getVisibility() == View.GONE) {
                params.width = width;
                params.leftMargin = left;
                left += width;
                params.gravity = LayoutParams.UNSPECIFIED_GRAVITY;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The listener receives the forwarded ViewPager2 events; null stops the forwarding.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

}
