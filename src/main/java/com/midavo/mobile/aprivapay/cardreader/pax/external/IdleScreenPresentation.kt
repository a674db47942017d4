/*
 * Shows the splash layout on the secondary display it is given as a fixed idle screen, with no
 * sale data or listeners bound.
 */
package com.midavo.mobile.aprivapay.cardreader.pax.external

import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import com.midavo.mobile.aprivapayplus.R

internal class IdleScreenPresentation(mContext: Context, display: Display) : Presentation(mContext, display) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen_presentation)
    }
}
