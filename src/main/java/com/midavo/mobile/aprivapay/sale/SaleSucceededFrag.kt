/*
 * Shows the receipt screen after a sale, where the user can print the receipt, send it by SMS or
 * email, or finish and reset the sale. onViewCreated loads the current sale from
 * SaleRevisionManager into the receipt view and hides the activity toolbar, total bar and right
 * pane, and this fragment's own toolbar and button then drive printing, sending and finishing.
 * Sending goes through the view model: onRecipientsChosen records the recipient counts and calls
 * sendReceipt, and onResponse or onError later logs the result. A successful send also pushes the
 * returned sale as a new revision and, on tablets, lists its recipients. Print and send requests
 * can also arrive as Otto bus events, and a location-permission flow decides whether to open app
 * settings after a denial.
 */
package com.midavo.mobile.aprivapay.sale

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.fragment.ServiceHandlerFragment
import com.midavo.mobile.aprivapay.base.viewmodel.IOViewModel
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.cardreader.pax.external.PresentationType
import com.midavo.mobile.aprivapay.common.data.models.internal.SendReceiptResponse
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.data.models.ReceiptMetaData
import com.midavo.mobile.aprivapay.databinding.SaleSucceededFragBinding
import com.midavo.mobile.aprivapay.dialogs.PrinterListDialog
import com.midavo.mobile.aprivapay.dialogs.sendReceipt.SendReceiptDialog
import com.midavo.mobile.aprivapay.eventbus.RequestAccessFineLocationEvent
import com.midavo.mobile.aprivapay.print.PrinterHelper
import com.midavo.mobile.aprivapay.print.ReceiptController
import com.midavo.mobile.aprivapay.sale.adapters.ReceiptMetaDataAdapter
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.IntentUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.permissions.PermissionHelper
import com.midavo.mobile.aprivapay.widgets.layoutmanagers.LinearLayoutWrapContentManager
import com.midavo.mobile.aprivapay.widgets.receipt.ReceiptView
import com.midavo.mobile.aprivapayplus.R
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.squareup.otto.Subscribe
import kotlin.properties.ReadOnlyProperty

/**
 * Implements SendReceiptDialog.SendReceiptListener, so the dialog passes the chosen recipients
 * back through onRecipientsChosen.
 */
class SaleSucceededFrag :
    ServiceHandlerFragment<SaleViewModel>(R.layout.sale_succeeded_frag),
    SendReceiptDialog.SendReceiptListener {

    /**
     * The recipient-list views below are looked up in bindViews. They stay null until it runs,
     * which only happens on tablets, so every use goes through safe calls.
     */
    private var metaDataRecycler: RecyclerView? = null
    private var metaDataAdapter: ReceiptMetaDataAdapter? = null
    private var spaceWithoutMeta: View? = null
    private var spaceWithMeta: View? = null
    private var metaDataTitle: TextView? = null
    /**
     * The recipient counts from the last onRecipientsChosen are kept until a send succeeds so they
     * can be logged, and are then reset to zero.
     */
    private var smsCount: Long = 0
    private var emailCount: Long = 0
    /**
     * Holds the rationale flag read just before the last location request. It is saved and
     * restored across recreation so onRequestPermissionsResult can compare against it.
     */
    private var shouldShowLocationRationale: Boolean = false

    // The binding is cached as a tag on the root view, keyed by the property name
    private val binding: SaleSucceededFragBinding by ReadOnlyProperty<Fragment, SaleSucceededFragBinding> { _, property ->
        val key = property.name.hashCode()
        (requireView().getTag(key) as? SaleSucceededFragBinding)
            ?: DataBindingUtil.bind<SaleSucceededFragBinding>(requireView())!!.also {
                // Only the first access after a view is created binds it, and later accesses hit
                // the tag. A recreated view has no tag, so it gets a fresh binding.
                requireView().setTag(key, it)
                it.lifecycleOwner = viewLifecycleOwner
            }
    }
    override val viewModel by viewModels<SaleViewModel>()

    /**
     * Names the one operation type, SendReceiptOperationCall, that this fragment's onResponse and
     * onError act on.
     */
    override val operationQueue: List<Class<*>>?
        get() = listOf(SaleViewModel.SendReceiptOperationCall::class.java)

    /**
     * Returns PermissionHelper.LOCATION.shouldShowRationale for this fragment, which is a
     * rationale flag and not a grant check. The permission flow compares its value before and
     * after a request.
     */
    private val hasLocationPermission: Boolean
        get() = PermissionHelper.LOCATION.shouldShowRationale(this)

    /**
     * Builds one PHONE entry per SMS recipient, formatted for the brand country, then one EMAIL
     * entry per email recipient. For example, two numbers and one address give three rows, phones
     * first. With no recipients or a null sale, no view is touched.
     */
    private fun showReceiptMetaData(sale: Sale?) {
        val list = ArrayList<ReceiptMetaData>()
        sale?.smsRecipients?.takeIf { it.isNotEmpty() }?.forEach {
            val number =
                Util.formatPhoneNumber(it as String, BrandUtil.getCountry())
            list.add(
                ReceiptMetaData(
                    ReceiptMetaData.ReceiptMetaDataType.PHONE,
                    number
                )
            )
        }
        sale?.emailRecipients?.takeIf { it.isNotEmpty() }
            ?.forEach { list.add(ReceiptMetaData(ReceiptMetaData.ReceiptMetaDataType.EMAIL, it as String)) }
        if (list.isNotEmpty()) {
            spaceWithMeta?.visibility = View.VISIBLE
            spaceWithoutMeta?.visibility = View.GONE
            metaDataTitle?.visibility = View.VISIBLE
            // The format string gets the sale reference as its argument. A null sale cannot reach
            // this point because the list would then be empty.
            metaDataTitle?.text = String.format(
                resources.getString(R.string.Receipt_Copy_Sent_To),
                sale?.reference
            )
            metaDataRecycler?.visibility = View.VISIBLE
            metaDataAdapter?.replaceItems(list)
        }
    }

    /**
     * Both the navigation click and the home menu item end the screen this way, by resetting the
     * sale through SaleFlowController.
     */
    private fun finishReceipt() {
        FirebaseSanitizer.logEvent("Receipt_Done")
        SaleFlowController.instance.resetSale()
    }

    /**
     * Does nothing if the receipt view has no data yet. With exactly one receipt flag it prints at
     * once. With zero or several it shows PrinterListDialog, and the chosen list is printed
     * against the receiptData captured here.
     */
    private fun printReceipt() {
        FirebaseSanitizer.logEvent("Receipt_Manual_Print")

        val receiptData = binding.receiptInc.receiptView.receiptData
        if (receiptData != null) {
            val printerHelper = PrinterHelper
            val receiptFlags = printerHelper.getReceiptFlags(receiptData)
            if (receiptFlags.size == 1) {
                printerHelper.printSelection(receiptData, receiptFlags.toList())
            } else {
                FirebaseSanitizer.logEvent("Printer_List_View")
                PrinterListDialog.showReceiptList(
                    parentFragmentManager,
                    receiptFlags,
                    object : PrinterListDialog.ReceiptSelectionListener {
                        override fun onReceiptsSelected(receiptSelection: List<ReceiptController.PrintActions>) {
                            PrinterHelper.printSelection(receiptData, receiptSelection)
                        }
                    })
            }
        }
    }

    /**
     * Logs the counts held since onRecipientsChosen, then zeroes them so the next send starts
     * fresh. It expects the response transaction to be a Sale, and the cast throws otherwise.
     */
    private fun onSendReceiptSuccess(response: SendReceiptResponse) {
        Firebase.analytics.logEvent(FirebaseSanitizer.toEventName("Send_Receipt")) {
            param(FirebaseSanitizer.sanitize("Result"), FirebaseSanitizer.sanitize("Successful"))
            param(FirebaseSanitizer.sanitize("SMS_Count"), smsCount)
            param(FirebaseSanitizer.sanitize("Email_Count"), emailCount)
        }
        smsCount = 0
        emailCount = 0
        val sale = response.transaction as Sale
        SaleRevisionManager.manager.pushRevision(sale)

        // Skips the view update when the response arrives while the fragment has no activity.
        // Passing true refills the already-bound list without rebinding it.
        if (this.activity != null) {
            this.showReceiptMetaDataInView(
                this.binding.root,
                sale,
                true
            )
        }
    }

    /**
     * Prefills the dialog with the recipient contact from the current sale's invoice data, or null
     * when there is none.
     */
    private fun showSendReceiptDialog() {
        val data = SaleRevisionManager.manager.currentSale().invoiceTransactionData
        val number = data?.recipientContact
        SendReceiptDialog.show(
            parentFragmentManager,
            this,
            number
        )
    }

    /**
     * Looks up the list views inside saleReceipt and attaches a fresh empty adapter. This must
     * happen before showReceiptMetaData can display anything.
     */
    private fun bindViews(saleReceipt: View, sale: Sale?) {
        spaceWithMeta = saleReceipt.findViewById(R.id.space_with_meta)
        spaceWithoutMeta = saleReceipt.findViewById(R.id.space_without_meta)
        metaDataTitle = saleReceipt.findViewById<TextView>(R.id.saleMetaDataTitle)
        metaDataRecycler = saleReceipt.findViewById<RecyclerView>(android.R.id.list)
        metaDataAdapter = ReceiptMetaDataAdapter(ArrayList())
        metaDataRecycler?.adapter = metaDataAdapter
        metaDataRecycler?.layoutManager = LinearLayoutWrapContentManager(activity)
        showReceiptMetaData(sale)
    }

    /**
     * Only tablets show the recipient list, and the cast assumes the host is SaleActivity. At
     * first setup (isNewTx false) the views are bound and then filled. After a successful send
     * (isNewTx true) the existing views are only refilled.
     */
    private fun showReceiptMetaDataInView(saleReceipt: View, sale: Sale?, isNewTx: Boolean) {
        if ((requireActivity() as SaleActivity).isTablet) {
            if (isNewTx) {
                showReceiptMetaData(sale)
            } else {
                bindViews(saleReceipt, sale)
            }
        }
    }

    /**
     * The base class gets the first chance to handle the error. Only a send-receipt error it
     * leaves unhandled is logged as Failed and shown as a long toast. The recipient counts are not
     * cleared on this path.
     */
    override fun onError(operationError: IOViewModel.OperationError<SaleViewModel, *>): Boolean {
        var handled = super.onError(operationError)

        if (!handled && operationError.operation is SaleViewModel.SendReceiptOperationCall) {
            Firebase.analytics.logEvent(FirebaseSanitizer.toEventName("Send_Receipt")) {
                param(FirebaseSanitizer.sanitize("Result"), FirebaseSanitizer.sanitize("Failed"))
            }
            handled = true
            Util.showToastResource(R.string.send_receipt_failed, Toast.LENGTH_LONG)
        }

        return handled
    }

    /**
     * A send-receipt response with a null body is reported as not handled, as is every other
     * operation type.
     */
    override fun onResponse(operationResponse: IOViewModel.OperationResponse<SaleViewModel, *>): Boolean {
        if (operationResponse.operation is SaleViewModel.SendReceiptOperationCall) {
            val result = operationResponse.response as SendReceiptResponse?
            if (result != null) {
                onSendReceiptSuccess(result)
                return true
            }
        }

        return false
    }

    /**
     * Called by SendReceiptDialog. A null list leaves its count as it was: two numbers with a null
     * email list give smsCount 2 and an unchanged emailCount. The send uses whatever currentSale()
     * returns at this moment.
     */
    override fun onRecipientsChosen(
        emailRecipients: ArrayList<String>?,
        smsRecipients: ArrayList<String>?
    ) {
        smsRecipients?.let { smsCount = it.size.toLong() }
        emailRecipients?.let { emailCount = it.size.toLong() }
        viewModel.sendReceipt(
            SaleRevisionManager.manager.currentSale(),
            emailRecipients,
            smsRecipients
        )
    }

    /**
     * setHasOptionsMenu makes onCreateOptionsMenu run for the activity menu. The restored
     * rationale flag lets a permission result delivered after recreation compare against the value
     * from before the request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        if (savedInstanceState != null) {
            shouldShowLocationRationale =
                savedInstanceState.getBoolean(KEY_SHOULD_SHOW_LOCATION_RATIONAL)
        }

        (activity as BaseActivity).setPresentationType(PresentationType.SALE_SUCCESS_SCREEN)
        (activity as BaseActivity).presentCustomerDisplay()
        // Switches the customer display to the sale-success presentation and resets the PAX reader
        // state. Both casts above assume a BaseActivity host.
        CardReaderFlowController.instance.resetPax()
    }

    /**
     * Adds fragment_sale_succeeded to the activity menu after the activity hides its trash item.
     * onViewCreated inflates the same menu into this fragment's own toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        val activity = activity as SaleActivity?
        activity?.hideTrashcanItem(menu)

        inflater.inflate(R.menu.fragment_sale_succeeded, menu)
    }

    /**
     * Shows the total bar and main toolbar again, which onViewCreated hid.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        ReceiptView.removeMapFragment(requireFragmentManager())
        //make sure to unhide the views in case they are hidden
        val activity = activity
        activity?.findViewById<View>(R.id.total_bar)?.visibility = View.VISIBLE
        activity?.findViewById<View>(R.id.main_toolbar)?.visibility = View.VISIBLE
        // When the brand supports switching to the card's locale and the current locale differs
        // from the default, the default is restored. The current activity is then recreated so its
        // text is redrawn in that locale.
        if (BrandUtil.isChangingToCardLocaleSupported()) {
            if (Application.localeUtils.currentLocale() != Application.localeUtils.defaultLocale()) {
                Application.localeUtils.setLocale(
                    Application.instance,
                    Application.localeUtils.defaultLocale()
                )
                Application.instance.currentActivity?.recreate()
            }
        }
    }

    /**
     * Serves both the activity menu and this fragment's toolbar listener. Only action_print and
     * home are handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_print -> {
                printReceipt()
                true
            }
            android.R.id.home -> {
                finishReceipt()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * For bus events, PRINT_NORMAL prints, EMAIL_SMS opens the send dialog, and any other action
     * is ignored.
     */
    @Suppress("unused", "UNUSED_PARAMETER")
    @Subscribe
    fun onReceiptRequestEvent(action: ReceiptController.PrintActions) {
        when (action) {
            ReceiptController.PrintActions.PRINT_NORMAL -> printReceipt()
            ReceiptController.PrintActions.EMAIL_SMS -> showSendReceiptDialog()
            else -> {}
        }
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    @Subscribe
    fun onRequestAccessFineLocationEvent(event: RequestAccessFineLocationEvent?) {
        // Records the flag before requesting, so the result handler can compare it with the value
        // after a denial.
        shouldShowLocationRationale = hasLocationPermission
        PermissionHelper.LOCATION.requestPermissions(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == PermissionHelper.LOCATION.requestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FirebaseSanitizer.logEvent("Receipt_Enable_Geolocation")
                Application.instance.restartLocationManager()
            } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // Settings open only when the flag is false both before the request and after the
                // denial, and only while the fragment is still attached.
                val shouldShowAlwaysDenied = hasLocationPermission
                // no rationale before or after the denial: open the app settings instead
                if (!shouldShowLocationRationale && !shouldShowAlwaysDenied && isAdded && activity != null) {
                    IntentUtil.openAppSettings(requireActivity())
                }
            } else {
                // Any other result, including the empty grant array of an interrupted request,
                // marks location as unavailable on the receipt.
                binding.receiptInc.receiptView.showLocationNotAvailable()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_SHOULD_SHOW_LOCATION_RATIONAL, shouldShowLocationRationale)
        super.onSaveInstanceState(outState)
    }

    /**
     * Puts the current sale into the receipt view, then hides the activity toolbar in favour of
     * this fragment's own.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val transaction = SaleRevisionManager.manager.currentSale()
        binding.receiptInc.receiptView.setTransaction(transaction)
        //hide the toolbar from this fragment
        val toolbar = requireActivity().findViewById<View>(R.id.main_toolbar)
        toolbar.visibility = View.GONE

        ViewCompat.setOnApplyWindowInsetsListener(binding.fab) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Apply the insets as margins to the view.
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = insets.bottom
                // The right margin is the system bar inset plus a fixed 32 pixels, so a 48-pixel
                // inset gives 80. Returning CONSUMED stops the insets from reaching child views.
                rightMargin = insets.right + 32
            }

            WindowInsetsCompat.CONSUMED
        }

        // Toolbar clicks reuse onOptionsItemSelected and always report the click as handled, even
        // for ids it passes on to super.
        binding.toolbar.setOnMenuItemClickListener { menuItem ->
            onOptionsItemSelected(menuItem)
            true
        }

        binding.toolbar.inflateMenu(R.menu.fragment_sale_succeeded)

        // A paper size of 0 hides the change-paper-size item.
        if (User.starMicronicsPaperSize == 0) {
            binding.toolbar.menu.findItem(R.id.action_change_paper_size)?.isVisible = false
        }
        binding.toolbar.setTitle(R.string.Sale_Succeeded)
        if (User.isDemoUser) {
            binding.toolbar.setSubtitle(R.string.Demo_Mode)
        }
        binding.toolbar.setNavigationOnClickListener { finishReceipt() }
        binding.fab.setOnClickListener { showSendReceiptDialog() }

        // With isNewTx false, on tablets this binds the recipient-list views for the first time.
        showReceiptMetaDataInView(binding.root, transaction, false)

        requireActivity().findViewById<View>(R.id.rightPane)?.visibility = View.GONE
        // total_bar is looked up without a safe call, so the host layout must contain it.
        requireActivity().findViewById<View>(R.id.total_bar).visibility = View.GONE
        Util.bindChangingLayouts(binding.root)
    }

    companion object {

        /**
         * The Bundle key under which onSaveInstanceState stores shouldShowLocationRationale.
         */
        private const val KEY_SHOULD_SHOW_LOCATION_RATIONAL = "ShouldShowRationalForLocationId"
    }
}
