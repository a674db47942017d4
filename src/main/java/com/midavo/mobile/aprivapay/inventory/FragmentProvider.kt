/*
 * Function object that always returns the fragment it was built with.
 */
package com.midavo.mobile.aprivapay.inventory

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
