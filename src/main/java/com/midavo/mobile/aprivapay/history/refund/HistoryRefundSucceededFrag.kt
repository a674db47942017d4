/*
 * Shows the receipt of a completed refund, prints it when the view is first created, and lets the
 * user resend it by email or SMS, change paper size or leave. Every print and resend reads the
 * current refund from RefundRevisionManager. Each send result that carries a Refund is pushed back
 * as a new revision, so later prints and resends use it. When the activity-scoped view model has
 * filters applied, the fragment inflates the activity's refund success stub and hides its main
 * content; otherwise it uses its own layout and hides the activity toolbar and progress.
 * onDestroyView reverses whichever of these was done.
 */
package com.midavo.mobile.aprivapay.history.refund

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.fragment.ServiceHandlerFragment
import com.midavo.mobile.aprivapay.base.masterdetail.controllers.MasterDetailActivity
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.common.data.models.Transaction
import com.midavo.mobile.aprivapay.common.data.models.internal.SendReceiptResponse
import com.midavo.mobile.aprivapay.common.domain.models.sale.Refund
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.data.models.ReceiptMetaData
import com.midavo.mobile.aprivapay.databinding.HistoryRefundSucceededFragBinding
import com.midavo.mobile.aprivapay.dialogs.SelectPaperSizeDialog
import com.midavo.mobile.aprivapay.dialogs.sendReceipt.SendReceiptDialog
import com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoicesActivity
import com.midavo.mobile.aprivapay.history.HistoryActivity
import com.midavo.mobile.aprivapay.history.HistoryViewModel
import com.midavo.mobile.aprivapay.print.PrinterHelper
import com.midavo.mobile.aprivapay.print.ReceiptData
import com.midavo.mobile.aprivapay.sale.adapters.ReceiptMetaDataAdapter
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.extensions.viewBinding
import com.midavo.mobile.aprivapay.widgets.layoutmanagers.LinearLayoutWrapContentManager
import com.midavo.mobile.aprivapay.widgets.receipt.ReceiptView
import com.midavo.mobile.aprivapayplus.R

/**
 * Serves as history detail content and as the listener that receives the recipients picked in the
 * send receipt dialog.
 */
class HistoryRefundSucceededFrag :
    ServiceHandlerFragment<HistoryViewModel>(R.layout.history_refund_succeeded_frag),
    HistoryActivity.DetailContent,
    SendReceiptDialog.SendReceiptListener {

    private val binding: HistoryRefundSucceededFragBinding by viewBinding()

    /**
     * Scoped to the activity, so filtersApplied and receiptResult are shared with the host
     * activity rather than owned by this fragment.
     */
    override val viewModel by activityViewModels<HistoryViewModel>()

    /**
     * This field and the three meta views below are set only by initMetaDataViews on the stub
     * path; on the other path they stay null, so bindMetaData changes nothing on screen there.
     */
    private var recyclerView: RecyclerView? = null

    private var metaDataAdapter: ReceiptMetaDataAdapter? = null

    private var spaceWithoutMeta: View? = null

    private var spaceWithMeta: View? = null

    private var metaTitle: TextView? = null

    private var refundSuccessView: View? = null

    /**
     * A non-null value tells onDestroyView that the stub path was used, so main content must be
     * shown again rather than the toolbar and progress.
     */
    private var mainContentView: View? = null

    /**
     * Only the send receipt operation call is listed; onError below gives that operation its own
     * failure toast.
     */
    override val operationQueue: List<Class<*>>
        get() = listOf(HistoryViewModel.SendReceiptOperationCall::class.java)

    /**
     * Clears the receipt fragments first, then leaves according to filter state and host type, and
     * finally resets the sale flow controller.
     */
    private fun navigateAfterDone() {
        ReceiptView.clearFragments(requireActivity().supportFragmentManager)

        val activity = requireActivity()

        // For example, with filters applied in a HistoryActivity, the activity finishes and a
        // fresh HistoryActivity starts. Without filters in a DigitalInvoicesActivity, it restarts
        // the same way, while a HistoryActivity just returns to its list.
        if (viewModel.filtersApplied) {
            // Restart the hosting activity
            activity.finish()

            if (activity is HistoryActivity) {
                activity.startActivity(Intent(activity, HistoryActivity::class.java))
            } else if (activity is DigitalInvoicesActivity) {
                activity.startActivity(Intent(activity, DigitalInvoicesActivity::class.java))
            }
        } else {
            if (activity is HistoryActivity) {
                activity.returnToList()
            } else if (activity is DigitalInvoicesActivity) {
                activity.finish()
                activity.startActivity(Intent(activity, DigitalInvoicesActivity::class.java))
            }
        }

        // Runs on every path, including hosts that are neither of the two activity types, which
        // get no navigation at all.
        SaleFlowController.instance.reset()
    }

    /**
     * Enables the veil before printing, then prints the flags that getReceiptFlags gives for the
     * current refund revision, so a resend pushed earlier is reflected here.
     */
    private fun printReceipt() {
        val printer = PrinterHelper
        printer.setVeilEnabled(true)
        val data = ReceiptData(RefundRevisionManager.getInstance().getCurrentRefund())
        printer.printSelection(data, printer.getReceiptFlags(data).toList())
    }

    /**
     * The result comes back through receiptResult, which onCreate observes, and ends in
     * onReceiptSent.
     */
    override fun onRecipientsChosen(emailRecipients: ArrayList<String>?, smsRecipients: ArrayList<String>?) {
        viewModel.resendReceipt(
            RefundRevisionManager.getInstance().getCurrentRefund(), emailRecipients, smsRecipients
        )
    }

    /**
     * The base handler gets the first chance. Only an unhandled send receipt failure shows the
     * toast and counts as handled; any other unhandled error returns false.
     */
    override fun onError(operationError: IOViewModel.OperationError<HistoryViewModel, *>): Boolean {
        var handled = super.onError(operationError)
        if (!handled) {
            if (operationError.operation is HistoryViewModel.SendReceiptOperationCall) {
                handled = true
                Util.showToastResource(R.string.send_receipt_failed, Toast.LENGTH_LONG)
            }
        }
        return handled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Observed with the fragment, not its view, as owner, so it is registered once per
        // fragment instance; a null result returns before onReceiptSent.
        viewModel.receiptResult.observeSingle(this, Observer<Any?> {
            onReceiptSent(it as SendReceiptResponse? ?: return@Observer)
        })
    }

    /**
     * The same menu is also inflated into the receipt toolbar in onViewCreated; this copy belongs
     * to the host's options menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_history_refund_succeeded, menu)
    }

    /**
     * Undoes what onViewCreated hid: main content on the stub path, toolbar and progress
     * otherwise. Both views are then nulled so a later view starts from a clean state.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val activity = requireActivity()
        ReceiptView.clearFragments(requireActivity().supportFragmentManager)

        if (mainContentView != null) {
            mainContentView!!.visibility = View.VISIBLE
        } else {
            val toolbar = if (activity is HistoryActivity) {
                activity.findViewById<View>(R.id.history_toolbar)
            } else if (activity is MasterDetailActivity) {
                activity.findViewById<View>(R.id.main_toolbar)
            } else null

            // Not using the main content stub, so show the toolbar and progress:
            toolbar?.visibility = View.VISIBLE
            activity.findViewById<View>(R.id.progress)?.visibility = View.VISIBLE
        }

        refundSuccessView = null
        mainContentView = null
    }

    /**
     * Only when the brand supports switching to the card locale and the locale differs from the
     * default is the default restored and the current activity recreated, all before
     * super.onDetach.
     */
    override fun onDetach() {
        // Restore the locale and recreate the activity if it changed
        if (BrandUtil.isChangingToCardLocaleSupported()) {
            if (Application.localeUtils.currentLocale() != Application.localeUtils.defaultLocale()) {
                Application.localeUtils.setLocale(Application.instance, Application.localeUtils.defaultLocale())
                Application.instance.currentActivity?.recreate()
            }
        }

        super.onDetach()
    }

    /**
     * Also reached from both receipt toolbars' menu listeners, which ignore this result and always
     * return true themselves.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                navigateAfterDone()
                true
            }
            R.id.action_change_paper_size -> {
                showPaperSizeDialog()
                true
            }
            R.id.action_print -> {
                printReceipt()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        val refund = RefundRevisionManager.getInstance().getCurrentRefund()

        // The bottom margin equals the system bar bottom inset, and the right margin adds 32
        // pixels to the right inset; with a right inset of 0, the margin is 32. The insets are
        // then reported as consumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.sendFab) { v: View, windowInsets: WindowInsetsCompat ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val params = v.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = insets.bottom
            params.rightMargin = insets.right + 32
            v.layoutParams = params
            WindowInsetsCompat.CONSUMED
        }

        // showRefundSuccess first sets main content INVISIBLE; setting it GONE here also removes
        // the space it takes up.
        if (viewModel.filtersApplied) {
            showRefundSuccess(binding.root, refund, fromAfterFilter = false)
            mainContentView = activity.findViewById(R.id.mainContent)
            mainContentView?.visibility = View.GONE
        } else { // Hide the activity toolbar and progress as we are not using the content stub:
            val toolbar = if (activity is HistoryActivity) {
                activity.findViewById<View>(R.id.history_toolbar)
            } else if (activity is MasterDetailActivity) {
                activity.findViewById<View>(R.id.main_toolbar)
            } else null

            toolbar?.visibility = View.GONE
            activity.findViewById<View>(R.id.progress)?.visibility = View.GONE
        }

        // A print of the refund receipt is started when the view is first created, not when it
        // is re-created from saved state, before the receipt view and toolbar are set up.
        if (savedInstanceState == null) {
            printReceipt()
        }

        // receiptInc is nullable in the binding, so nothing renders if the layout in use lacks
        // that include.
        binding.receiptInc?.receipt?.renderTransaction(refund, true)

        // The navigation button, like the back callback below, leaves through navigateAfterDone
        // instead of simply popping the fragment.
        binding.receiptToolbar.apply {
            inflateMenu(R.menu.fragment_history_refund_succeeded)
            setOnMenuItemClickListener {
                onOptionsItemSelected(it)
                true
            }
            setTitle(R.string.Refund_Succeeded)
            if (User.isDemoUser) {
                setSubtitle(R.string.Demo_Mode)
            }
            setNavigationOnClickListener {
                navigateAfterDone()
            }
        }

        binding.sendFab.setOnClickListener {
            sendReceipt()
        }

        // Tied to this fragment's lifecycle, so back is intercepted only while the fragment is
        // started, and the callback is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            navigateAfterDone()
        }
    }

    private fun onReceiptSent(response: SendReceiptResponse) {
        // Only a refund's own receipt result is taken (a receipt emailed from the sale before the
        // refund is left alone); the stored refund is then used by later prints and resends.
        RefundRevisionManager.getInstance().pushRevision(response.transaction as? Refund ?: return)
    }

    /**
     * Opens the send receipt dialog, unless in demo mode.
     */
    private fun sendReceipt() {
        // Demo users get only the toast: no analytics event is logged and no dialog opens.
        if (User.isDemoUser) {
            Util.showToast(Util.getDemoModeUnavailableMessage(), Toast.LENGTH_LONG)
        } else {
            FirebaseSanitizer.logEvent("Refund_Send_Receipt")
            SendReceiptDialog.show(parentFragmentManager, this)
        }
    }

    /**
     * Looks up the meta views inside the given view, which is the inflated stub, gives the list an
     * empty adapter with a wrap-content layout manager, then fills it through bindMetaData.
     */
    private fun initMetaDataViews(view: View?, refund: Refund?) {
        spaceWithMeta = view?.findViewById(R.id.space_with_meta)
        spaceWithoutMeta = view?.findViewById(R.id.space_without_meta)
        metaTitle = view?.findViewById(R.id.saleMetaDataTitle)
        recyclerView = view?.findViewById(android.R.id.list)

        metaDataAdapter = ReceiptMetaDataAdapter(ArrayList())

        recyclerView?.let { recycler ->
            recycler.adapter = metaDataAdapter
            recycler.layoutManager = LinearLayoutWrapContentManager(activity)
        }

        bindMetaData(refund)
    }

    /**
     * Inflates the refund success stub over the main content and shows the refund.
     * @param view
     * @param transaction
     * @param fromAfterFilter If true, only the meta data is bound again
     */
    private fun showRefundSuccess(view: View?, transaction: Transaction?, fromAfterFilter: Boolean) {
        // The transaction must be a Refund; this unchecked cast throws for null or for any other
        // type.
        val refund = transaction as Refund

        // ViewStub.inflate replaces the stub in the hierarchy, so the stub can be inflated only
        // once while it is attached.
        refundSuccessView =
            requireActivity().findViewById<ViewStub>(R.id.refundSuccessStub)
                .inflate()
        mainContentView = requireActivity().findViewById(R.id.mainContent)
        mainContentView?.visibility = View.INVISIBLE

        refundSuccessView?.findViewById<View>(R.id.send_fab)?.setOnClickListener {
            sendReceipt()
        }

        // True only rebinds meta data into views found earlier; the one call shown passes false,
        // so the full setup below runs.
        if (fromAfterFilter) {
            bindMetaData(refund)
        } else {
            initMetaDataViews(refundSuccessView, refund)
            refundSuccessView?.findViewById<Toolbar>(R.id.receipt_toolbar)?.let { toolbar ->
                toolbar.setTitle(R.string.Refund_Succeeded)
                toolbar.inflateMenu(R.menu.fragment_history_refund_succeeded)
                // Hide the Change Paper Size button for Star Micronics
                if (User.starMicronicsPaperSize == 0) {
                    val item = toolbar.menu.findItem(R.id.action_change_paper_size)
                    item?.isVisible = false
                }

                toolbar.setNavigationOnClickListener { navigateAfterDone() }
                toolbar.setOnMenuItemClickListener { item: MenuItem ->
                    onOptionsItemSelected(item)
                    true
                }

                if (User.isDemoUser) {
                    toolbar.setSubtitle(R.string.Demo_Mode)
                }
            }
            // The stub's receipt gets setTransaction, while the fragment's own receipt uses
            // renderTransaction.
            refundSuccessView?.findViewById<ReceiptView>(R.id.receipt)?.setTransaction(transaction)
        }

    }

    /**
     * As detail content, this fragment always reports content and never reports pending changes,
     * and close does nothing.
     */
    override fun isEmpty(): Boolean = false

    override fun hasPendingChanges(): Boolean = false

    override fun close() {
        // nothing to close.
    }

    /**
     * Builds phone rows first, then email rows. For example, one SMS recipient and two emails give
     * three rows: phone, email, email. A null refund or no recipients leaves the list empty and
     * the views as they were.
     */
    private fun bindMetaData(refund: Refund?) {
        val metaData = ArrayList<ReceiptMetaData>()
        // Add phone numbers if available
        val smsRecipients = refund?.smsRecipients
        if (smsRecipients != null && smsRecipients.isNotEmpty()) {
            smsRecipients.forEach {
                metaData.add(
                    ReceiptMetaData(
                        ReceiptMetaData.ReceiptMetaDataType.PHONE,
                        Util.formatPhoneNumber(it as String, BrandUtil.country)
                    )
                )
            }
        }

        // Add emails if available
        val emailRecipients = refund?.emailRecipients
        if (emailRecipients != null && emailRecipients.isNotEmpty()) {
            emailRecipients.forEach {
                metaData.add(
                    ReceiptMetaData(
                        ReceiptMetaData.ReceiptMetaDataType.EMAIL,
                        it as String
                    )
                )
            }
        }

        // There is meta data to show
        if (metaData.isNotEmpty()) {
            spaceWithMeta?.visibility = View.VISIBLE
            spaceWithoutMeta?.visibility = View.GONE
            metaTitle?.apply {
                visibility = View.VISIBLE
                // The title is filled with the refund's reference and shown only when at least one
                // recipient row exists.
                text = String.format(
                    this@HistoryRefundSucceededFrag.resources.getString(R.string.Receipt_Copy_Sent_To),
                    refund?.reference
                )
            }
            recyclerView?.visibility = View.VISIBLE
            metaDataAdapter?.replaceItems(metaData)
        }
    }

    /**
     * Shows the Select Paper Size Dialog.
     */
    private fun showPaperSizeDialog() {
        // Shown through the parent fragment manager, the same manager SendReceiptDialog uses.
        SelectPaperSizeDialog.show(parentFragmentManager)
    }

    companion object
}
