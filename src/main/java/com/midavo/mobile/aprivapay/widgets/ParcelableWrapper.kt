package com.midavo.mobile.aprivapay.widgets

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * A view's saved state: the parent class's state plus one value of the view's own.
 */
@Parcelize
class ParcelableWrapper(val parent: Parcelable?, val state: @RawValue Any?) : Parcelable
