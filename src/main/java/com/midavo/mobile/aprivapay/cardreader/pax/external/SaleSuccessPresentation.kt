/*
 * Shows the sale-success screen on a secondary display, with a checkmark and receipt choices.
 * onCreate sets the layout, and onStart finds the buttons and attaches this class as their click
 * listener. Any receipt tap hides the choices panel. A print tap then posts a normal-print action
 * on the event bus, and an email/SMS tap asks the sale flow controller for that receipt screen.
 */
package com.midavo.mobile.aprivapay.cardreader.pax.external

import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.midavo.mobile.aprivapay.eventbus.BusProvider
import com.midavo.mobile.aprivapay.print.ReceiptController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.widgets.CheckMarkView
import com.midavo.mobile.aprivapay.widgets.RobotoText
import com.midavo.mobile.aprivapayplus.R

internal class SaleSuccessPresentation(mContext: Context, display: Display) : Presentation(mContext, display),
    View.OnClickListener {

    private var printReceiptButton: RobotoText? = null
    private var emailReceiptButton: RobotoText? = null
    private fun onCheckmarkDone() {
    }

    override fun onClick(view: View?) {
        // Hidden on every click, including the no-receipt button, which has no branch below and so
        // only closes the panel.
        findViewById<ConstraintLayout>(R.id.receipt_options).visibility = View.GONE

        when (view) {
            printReceiptButton -> {
                BusProvider.getBus().post(ReceiptController.PrintActions.PRINT_NORMAL)
            }
            emailReceiptButton -> {
                SaleFlowController.instance.showEmailSmsReceipt()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.presentation_sale_success)

    }

    override fun onStart() {
        super.onStart()

        findViewById<CheckMarkView>(R.id.pres_checkmark).setOnDoneListener { onCheckmarkDone() }
        printReceiptButton = findViewById(R.id.print_receipt)
        // The print and email buttons are wired only when found in the layout; the no-receipt
        // button is assumed present.
        if (printReceiptButton != null)
            printReceiptButton!!.setOnClickListener(this)

        emailReceiptButton = findViewById(R.id.email_sms_receipt)
        if (emailReceiptButton != null)
            emailReceiptButton!!.setOnClickListener(this)

        findViewById<RobotoText>(R.id.no_receipt).setOnClickListener(this)
    }
}
