/*
 * Shows the invoice-sent confirmation: a message naming the invoice number and recipient, a check
 * mark centered over an invoice document image that animates in, and a brand-coloured toolbar with
 * a close button. Both the confirmation text and the check position are adjusted in one-shot
 * pre-draw listeners, once layout has measured the views. onCreateView hides parts of the
 * SaleActivity and recolours its toolbar, and onDestroyView undoes the toolbar styling. Pressing
 * the close (home) button resets the sale through SaleFlowController.
 */
package com.midavo.mobile.aprivapay.sale

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import com.midavo.mobile.aprivapay.common.data.models.InvoiceTransactionData
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.google.android.material.color.MaterialColors
import com.midavo.mobile.aprivapayplus.R

/**
 * This [Fragment] contains the ui for confirming that your invoice was sent.
 */
@StabilityInferred(parameters = 0)
class SaleDigitalInvoiceSucceededFrag : Fragment() {
    /**
     * True only when the fragment was created without saved state, so the entry animation runs
     * once and not again after recreation.
     */
    private var firstCreate = false
    private var invoiceCheck: ImageView? = null
    private var invoiceDocument: ImageView? = null
    private var confirmationText: TextView? = null

    /**
     * Sets the message first so it can be laid out, then checks just before the first draw whether
     * wrapping would break the recipient name across lines.
     */
    private fun showSentMessage() {
        val invoiceData: InvoiceTransactionData = SaleRevisionManager.manager.currentSale().invoiceTransactionData
        val invoiceNumber = invoiceData.friendlyInvoiceId
        val recipientName = invoiceData.recipientName
        val rawText = resources.getString(
            R.string.Invoice_INVOICENUMBER_was_sent_to_RECIPIENT, invoiceNumber, recipientName
        )
        if (confirmationText != null) confirmationText!!.text = rawText
        if (confirmationText != null) {
            val vto2 = confirmationText!!.viewTreeObserver
            // The listener removes itself on its first call, so the reformat happens at most once
            // per view.
            vto2?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (confirmationText != null) {
                        val vto = confirmationText!!.viewTreeObserver
                        vto?.removeOnPreDrawListener(this)
                    }
                    SaleRevisionManager.manager.currentSale().invoiceTransactionData
                    val text = resources.getString(
                        R.string.Invoice_INVOICENUMBER_was_sent_to_RECIPIENT, invoiceNumber, recipientName
                    )
                    val toBoldIndex = text.indexOf(recipientName, 0, false)
                    if (confirmationText != null) {
                        // True when the text wraps and the first line ends after the recipient
                        // name begins, meaning the name starts on the first line and continues
                        // past its wrap.
                        val recipientOnNewLine: Boolean =
                            confirmationText!!.lineCount > 1 && (confirmationText!!.layout?.getLineEnd(0) ?: 0) > toBoldIndex
                        if (recipientOnNewLine) {
                            // trimIndent reduces the padded argument to a line break followed by
                            // the name, so the whole recipient name starts on a new line.
                            val newText = resources.getString(
                                R.string.Invoice_INVOICENUMBER_was_sent_to_RECIPIENT,
                                invoiceNumber, ("\n     \n     " + recipientName + "\n     ").trimIndent()
                            )
                            confirmationText!!.text = newText
                        }
                    }
                    // Returning true lets this frame draw with the text as it now stands.
                    return true
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firstCreate = savedInstanceState == null

        // hide keyboard if it's still up.
        val activity = requireActivity()
        KeyboardUtil.hideKeyboard(activity)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        (activity as SaleActivity?)?.hideTrashcanItem(menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.sale_digital_invoice_succeeded_frag, container, false)
        val saleActivity = activity as SaleActivity?
        saleActivity?.findViewById<View>(R.id.rightPane)?.visibility = View.GONE
        saleActivity?.findViewById<View>(R.id.total_bar)?.visibility = View.GONE
        saleActivity?.supportActionBar?.setTitle(R.string.Invoice_Sent)
        invoiceCheck = view.findViewById(R.id.invoiceCheck)
        invoiceDocument = view.findViewById(R.id.invoiceDocument)
        confirmationText = view.findViewById(R.id.confirmationText)
        showSentMessage()

        invoiceCheck?.let { invoiceCheck ->
            invoiceCheck.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (this@SaleDigitalInvoiceSucceededFrag.invoiceCheck != null) {
                        val vto = this@SaleDigitalInvoiceSucceededFrag.invoiceCheck!!.viewTreeObserver
                        vto?.removeOnPreDrawListener(this)
                    }

                    // Half the height difference centers the check vertically over the document.
                    // For example, a 200 px document and an 80 px check give (200 - 80) / 2 = 60
                    // px. With no document the shift is 0.
                    val translateY =  invoiceDocument?.let { document ->
                        (document.height - (this@SaleDigitalInvoiceSucceededFrag.invoiceCheck?.height ?: 0)) / 2
                    }

                    this@SaleDigitalInvoiceSucceededFrag.invoiceCheck?.translationY = translateY?.toFloat() ?: 0.0f
                    return true
                }
            })
        }

        val bar = (activity as AppCompatActivity?)?.supportActionBar
        bar?.setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp)
        bar?.setHomeActionContentDescription(R.string.Close)
        bar?.setDisplayHomeAsUpEnabled(true)
        // The white clear icon and title stand on the brand colour while this screen shows.
        saleActivity?.findViewById<Toolbar>(R.id.main_toolbar)?.apply {
            setBackgroundResource(R.color.theme_primary)
            setTitleTextColor(Color.WHITE)
        }
        setHasOptionsMenu(true)
        // The entry animation plays only on first creation. The document starts transparent at 60
        // percent scale and, after a 300 ms delay, grows to full size and opacity over 400 ms,
        // overshooting slightly before it settles.
        if (invoiceDocument != null && firstCreate) {
            invoiceDocument!!.let { document ->
                document.alpha = 0f
                document.scaleX = 0.60f
                document.scaleY = 0.60f
                document.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1.0f)
                    .setInterpolator(OvershootInterpolator())
                    .setStartDelay(300)
                    .duration = 400
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next screens' toolbar is plain again, its title in the theme's colour, the drawer button back.
        activity?.findViewById<Toolbar>(R.id.main_toolbar)?.apply {
            background = null
            setTitleTextColor(MaterialColors.getColor(this, android.R.attr.textColorPrimary))
        }
        (activity as? SaleActivity)?.drawerToggle?.syncState()
    }

    /**
     * Every menu item is reported as handled, whatever the superclass returned. Only the home item
     * has an effect here: it resets the sale through SaleFlowController.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        // Click on the home button in the top left corner.
        if (item.itemId == android.R.id.home) {
            SaleFlowController.instance.resetSale()
        }
        return true
    }
}
