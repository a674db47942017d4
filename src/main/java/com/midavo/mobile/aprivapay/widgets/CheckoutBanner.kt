/*
 * Wraps the checkout_banner layout in a FrameLayout so it can be placed from XML or code; the
 * layout is inflated into this view while it is constructed.
 */
package com.midavo.mobile.aprivapay.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.midavo.mobile.aprivapay.databinding.CheckoutBannerBinding
import com.midavo.mobile.aprivapayplus.R

/**
 * The banner over the checkout pages: an icon and a line of text (layout checkout_banner).
 */
class CheckoutBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * attachToRoot is true, so the inflated layout becomes this view's child, and binding gives
     * direct access to its views.
     */
    val binding: CheckoutBannerBinding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.checkout_banner, this, true)
}
