/*
 * Shows the failed-sale screen on the secondary display it is given, with the current sale's error
 * message read once when the screen is created.
 */
package com.midavo.mobile.aprivapay.cardreader.pax.external

import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import android.widget.TextView
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapayplus.R

internal class SaleFailedPresentation(mContext: Context, display: Display) : Presentation(mContext, display) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.presentation_sale_failed)

        val errorMessageTextView = findViewById<TextView>(R.id.pres_error_message)
        val saleError = SaleRevisionManager.manager.currentSale().mobileError
        // When the sale has no error, the message view is set to empty text instead of keeping the
        // layout's text.
        errorMessageTextView.setText(saleError?.message ?: "")
    }
}
