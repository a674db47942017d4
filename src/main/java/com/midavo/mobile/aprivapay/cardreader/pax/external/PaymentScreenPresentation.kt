/*
 * Shows the payment screen on the secondary display it is given, and fills its tip-total field
 * with the current sale's grand total.
 */
package com.midavo.mobile.aprivapay.cardreader.pax.external

import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.widgets.CurrencyTextView
import com.midavo.mobile.aprivapayplus.R

internal class PaymentScreenPresentation(mContext: Context, display: Display) : Presentation(mContext, display) {

    private var tipTotalView: CurrencyTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.presentation_payment_screen)

        tipTotalView = findViewById(R.id.tip_total_price)
        // The total is read only once, in onCreate, so later changes to the sale do not update
        // this view while it is showing.
        tipTotalView?.setValue(SaleRevisionManager.manager.currentSale().calculateGrandTotal())
    }
}
