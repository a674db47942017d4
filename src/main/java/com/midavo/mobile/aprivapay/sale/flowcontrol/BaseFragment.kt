package com.midavo.mobile.aprivapay.sale.flowcontrol

import androidx.fragment.app.Fragment

/**
 * A screen of the sale flow shown by a [FragmentStateController]; [T] names what the screen
 * binds, and any [Fragment] with a public no-argument constructor serves.
 */
typealias BaseFragment<T> = Fragment
