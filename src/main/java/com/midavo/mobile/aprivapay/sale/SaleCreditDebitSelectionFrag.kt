/*
 * Lets the user mark the sale's first payment as credit or debit, then records the choice as a new
 * sale revision and moves the sale flow forward. The button references are kept from onCreateView
 * so onClick can compare the clicked view against them by identity.
 */
package com.midavo.mobile.aprivapay.sale

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.common.data.models.CardPayment
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapayplus.R

/**
 * A [Fragment] to select between credit card and debit card.
 */
@StabilityInferred(parameters = 0)
class SaleCreditDebitSelectionFrag : Fragment(), View.OnClickListener {
    private var creditButton: TextView? = null
    private var debitButton: TextView? = null

    override fun onClick(v: View) {
        val currRevision = SaleRevisionManager
        val newSale = currRevision.manager.currentSale()
        // Assumes the first payment is already a CardPayment; any other payment type makes this
        // cast throw.
        val newCardPayment: CardPayment = newSale.firstPayment as CardPayment
        if (v === creditButton) {
            newCardPayment.setDebit(false)
        } else if (v === debitButton) {
            // Choosing debit also forces enciphered online PIN cardholder verification, while
            // credit leaves the CVM type as it was.
            newCardPayment.setDebit(true)
            newCardPayment.setCvmType(CardPayment.CvmType.ONLINE_PIN_ENCIPHERED)
        }
        // The revision is pushed before advance so that the next step reads the sale with the card
        // type already set.
        currRevision.manager.pushRevision(newSale)
        SaleFlowController.instance.advance()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        (activity as SaleActivity?)!!.hideTrashcanItem(menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val saleActivity = activity as SaleActivity?

        val view = inflater.inflate(R.layout.sale_credit_debit_select_frag, container, false)
        creditButton = view.findViewById(R.id.credit_button)
        debitButton = view.findViewById(R.id.debit_button)
        creditButton!!.setOnClickListener(this)
        debitButton!!.setOnClickListener(this)

        // Both !! assume a SaleActivity host with a support action bar; without them, creating the
        // view throws.
        saleActivity!!.supportActionBar!!.setTitle(R.string.Card_Type)

        setHasOptionsMenu(true)
        return view
    }
}
