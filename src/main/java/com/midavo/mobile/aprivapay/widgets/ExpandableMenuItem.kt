/*
 * Holds one drawer entry; title resolves titleRes through the application-wide context on every
 * read instead of storing a string.
 */
package com.midavo.mobile.aprivapay.widgets

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.midavo.mobile.aprivapay.base.Application

/**
 * An entry of the navigation drawer's expandable menu: an optional icon, a title and what a tap
 * does (null for a header that only opens its submenu).
 */
class ExpandableMenuItem(
    @DrawableRes val icon: Int?,
    @StringRes val titleRes: Int,
    val onClickListener: View.OnClickListener?
) {
    val title: String
        get() = Application.instance.getString(titleRes)
}
