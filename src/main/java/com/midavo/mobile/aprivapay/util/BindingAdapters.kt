package com.midavo.mobile.aprivapay.util

import androidx.databinding.BindingAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.midavo.mobile.aprivapayplus.R

/**
 * Set the [SwipeRefreshLayout] color scheme to the current theme (if enabled)
 */
@BindingAdapter("refreshColorScheme")
fun SwipeRefreshLayout.setRefreshColorScheme(enabled: Boolean) {
    // A false value leaves the layout's current colors untouched; nothing is reset.
    if (!enabled) return
    setColorSchemeResources(R.color.theme_primary, R.color.theme_primary_dark)
}
