/*
 * Shows the processing layout on the secondary display it is given; it reads no sale data and
 * binds no listeners.
 */
package com.midavo.mobile.aprivapay.cardreader.pax.external

import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import com.midavo.mobile.aprivapayplus.R

internal class ProcessScreenPresentation(mContext: Context, display: Display) : Presentation(mContext, display) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.presentation_processing)
    }
}
