/*
 * Shows the payment step of a sale as Compose content inside a Fragment, and moves the sale on
 * once a payment source is chosen. Reader status events arrive over the Otto bus and rewrite the
 * header prompt; they can also attach a contactless or EMV payment to the sale and start a reader
 * session. A camera scan fills manualPaymentLiveData, and the entry form is prefilled from it.
 * Continue copies the keyed values back into it, validates them, pushes the sale as a new revision
 * and advances the flow. A choice from the bottom sheet records selectedChoice and advances the
 * flow. The cardType field is shared between number formatting and security-code checks, so
 * detectCardType has to run before them.
 */
package com.midavo.mobile.aprivapay.sale

import android.app.Activity
import androidx.core.content.IntentCompat
import androidx.core.content.ContextCompat
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.activity.BaseActivity
import com.midavo.mobile.aprivapay.base.components.OttoBusComponent
import com.midavo.mobile.aprivapay.base.containers.OttoBusContainer
import com.midavo.mobile.aprivapay.base.containers.ottoBusContainer
import com.midavo.mobile.aprivapay.cardreader.CardReaderFlowController
import com.midavo.mobile.aprivapay.cardreader.pax.external.PresentationType
import com.midavo.mobile.aprivapay.common.data.models.CashPayment
import com.midavo.mobile.aprivapay.common.data.models.CheckPayment
import com.midavo.mobile.aprivapay.common.data.models.ContactlessCardPayment
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment
import com.midavo.mobile.aprivapay.common.data.models.GiftCardPayment
import com.midavo.mobile.aprivapay.common.data.models.ManualCardPayment
import com.midavo.mobile.aprivapay.common.data.models.Payment
import com.midavo.mobile.aprivapay.common.data.utils.CardUtils
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEventProducer
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.sale.manualcard.scanner.CardScannerActivity
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.IntentUtil
import com.midavo.mobile.aprivapay.util.KeyboardUtil
import com.midavo.mobile.aprivapay.util.PostalCodeUtil
import com.midavo.mobile.aprivapay.util.Util
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapay.util.extensions.setKeyboardVisible
import com.midavo.mobile.aprivapay.widgets.Treatbar
import com.midavo.mobile.aprivapayplus.R
import com.squareup.otto.Subscribe

import kotlinx.coroutines.launch

/**
 * Payment selection screen offering card reader, scanned or manual card entry
 * and the other payment options available to the user.
 */
class PaymentSelectionFrag : Fragment(), OttoBusContainer by ottoBusContainer() {

    /**
     * Null until trackChoiceSelected or submitManualForm sets it, and getSelectedChoice exposes
     * it. A contactless choice that fails the reader check leaves it unchanged.
     */
    private var selectedChoice: PaymentSelectionChoice? = null

    /**
     * A getter rather than a stored value, so it returns whatever ottoBusComponent holds when
     * read, even though that field is declared below it.
     */
    override val ottoBus: OttoBusComponent get() = ottoBusComponent

    /** Tracks the detected card type for security code validation and number formatting. */
    private var cardType: CardUtils.CardType = CardUtils.CardType.UNKNOWN

    private var ottoBusComponent = OttoBusComponent()

    /**
     * Compose state read by the header in onCreateView. It is written by onViewCreated (the
     * settings prompt), onReaderStatusChange (reader prompts) and cancelCardRead (cleared), and
     * each write recomposes the header.
     */
    private var readerStatusText = mutableStateOf(AnnotatedString(""))
    /**
     * Starts as an empty ManualCardPayment. The scanner result replaces the whole object, which
     * changes the key of the prefill effect in ManualEntryContainer. Continue mutates the current
     * object in place, which does not emit a new value. submitManualForm then reads it back.
     */
    internal val manualPaymentLiveData = MutableLiveData(ManualCardPayment())
    /**
     * PaymentSelectionScreen shows the payment plan banner while this text is non-empty, and the
     * bottom sheet otherwise. The banner's cancel button clears it, and it is internal so code
     * outside the fragment can set it.
     */
    internal val paymentPlanTitle = mutableStateOf(AnnotatedString(""))

    /**
     * Runs only when the scanner returns RESULT_OK with a "ScannedCard" extra; any other result is
     * ignored and the form keeps its values.
     */
    private val scannerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null && result.data!!.hasExtra("ScannedCard")) {
            val scanned = IntentCompat.getParcelableExtra(result.data!!, "ScannedCard", ManualCardPayment::class.java)!!
            // A fresh payment copies only the non-blank scanned fields, so blank ones keep the
            // ManualCardPayment defaults. Because a new object is posted, LiveData observers see a
            // change even when the same card is scanned twice.
            val payment = ManualCardPayment()
            if (!scanned.cardNumber.isNullOrBlank()) payment.cardNumber = scanned.cardNumber
            if (!scanned.expirationDate.isNullOrBlank()) payment.expirationDate = scanned.expirationDate
            if (!scanned.cardSecurityCode.isNullOrBlank()) payment.cardSecurityCode = scanned.cardSecurityCode
            // A scanned card is physically at hand, so it is always marked present. The entry form
            // copies this flag into its Card Present switch.
            payment.isCardPresent = true
            manualPaymentLiveData.value = payment
        }
    }

    /**
     * Callback for the camera permission request made in launchCardScanner. A grant goes straight
     * on to the scanner; a denial shows the treatbar that links to the app settings.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            scannerLauncher.launch(Intent(activity, CardScannerActivity::class.java))
        } else {
            showCameraPermissionDenied()
        }
    }

    fun getSelectedChoice() = selectedChoice

    /**
     * Each constant pairs a label and an icon with a Payment template. INVOICE has no payment, so
     * its payment is null. CARD and PAYMENT_PLAN both hold a ManualCardPayment. Since enum
     * constants are singletons, each template instance is shared for the life of the process.
     */
    enum class PaymentSelectionChoice constructor(
        @field:StringRes @param:StringRes val labelRes: Int,
        @field:DrawableRes @param:DrawableRes val iconRes: Int,
        val payment: Payment? = null
    ) {
        CARD(R.string.CARD, R.drawable.ic_card_white_24dp, ManualCardPayment()),
        CASH(R.string.CASH, R.drawable.ic_cash_24dp, CashPayment()),
        CHECK(R.string.CHECK, R.drawable.ic_check_48dp, CheckPayment()),
        CONTACTLESS(R.string.CONTACTLESS, R.drawable.ic_contactless_24dp, ContactlessCardPayment()),
        INVOICE(R.string.INVOICE, R.drawable.ic_invoices_24dp),
        GIFT(R.string.GIFTCARD, R.drawable.ic_giftcard_24dp, GiftCardPayment()),
        PAYMENT_PLAN(R.string.PAYMENT_PLAN, R.drawable.ic_payment_plan_24dp, ManualCardPayment());

        companion object {
            /**
             * Builds the bottom-sheet list from the user's settings and the sale state, in a fixed
             * order: contactless, invoice, cash, check, gift, payment plan. CARD is never added
             * here, because manual card entry has its own buttons. For example, with tap enabled,
             * no reader transaction running and only cash enabled, the result is [CONTACTLESS,
             * CASH]. No null entry is ever added.
             */
            fun getAvailableChoices(): MutableList<PaymentSelectionChoice?> {
                val choices: MutableList<PaymentSelectionChoice?> = ArrayList<PaymentSelectionChoice?>()
                // Contactless is only offered while the reader is not already running a
                // transaction.
                if (CardReaderFlowController.instance.isTapEnabled && !CardReaderFlowController.instance.isTransactionInProgress()) {
                    choices.add(CONTACTLESS)
                }
                // The double negative reads as "there are no pending sales". Invoice is offered
                // only when the current sale has no payment yet and nothing is pending.
                if (User.isCustomerDigitalInvoiceEnabled() && !SaleRevisionManager.manager.currentSaleHasPayment()
                    && !SaleRevisionManager.manager.getPendingSales().isNotEmpty()
                ) {
                    choices.add(INVOICE)
                }
                if (User.isCashEnabled()) {
                    choices.add(CASH)
                }
                if (User.isCheckRecordingEnabled()) {
                    choices.add(CHECK)
                }
                // Gift cards are not offered on a refund, nor while pending sales exist.
                val sale = SaleRevisionManager.manager.currentSale()
                if (User.isGiftEnabled()
                    && !sale.isRefund()
                    && !SaleRevisionManager.manager.getPendingSales().isNotEmpty()
                ) {
                    choices.add(GIFT)
                }
                if (User.isPaymentPlanEnabled()) {
                    choices.add(PAYMENT_PLAN)
                }
                return choices
            }
        }
    }

    /**
     * Decides which entry pieces to show. hideCardEntryState being true hides the scan and manual
     * buttons and, through isVisible, shows the entry form. It starts true when the device has no
     * card entry of its own or that entry is disabled. So on a device with its own entry, the
     * buttons show first and the form appears only after Manual Card Entry is tapped.
     */
    @Composable
    private fun PaymentSelectionScreen() {
        val brandUtilManualEntry = BrandUtil.supportsDeviceCardEntry() && !User.isDeviceCardEntryDisabled()
        val hideCardEntryState = remember { mutableStateOf(!brandUtilManualEntry) }
        val manualPayment by manualPaymentLiveData.observeAsState()
        // Delegating to the fragment's MutableState means a change to paymentPlanTitle recomposes
        // this screen and swaps the banner for the sheet, or the sheet for the banner.
        val paymentPlanTitle by remember { this.paymentPlanTitle }

        val payment = manualPayment
        // Once a scan has posted a card number, the buttons give way to the prefilled form. The
        // flag is never set back to false here.
        if (payment != null && !payment.cardNumber.isNullOrEmpty()) {
            hideCardEntryState.value = true
        }

        val showFullForm = User.isManualEntryEnabled()

        /**
         * This section is for manual card entry option
         */
        ManualEntryOptions(hideCardEntryPresentation = hideCardEntryState.value, showKeyboardManualEntry = showFullForm, clickManualEntry = { hideCardEntryState.value = true })
        // The observed payment is passed on so that the form's LaunchedEffect can prefill from it.
        ManualEntryContainer(isVisible = hideCardEntryState.value, manualPayment)

        /**
         * This section is for the payment plan treatbar, or the bottom sheet with the other options
         */
        if (paymentPlanTitle.text.isNotEmpty()) {
            PaymentPlanBanner(paymentPlanTitle)
        } else {
            // The choices are recomputed on every recomposition of this branch, so settings and
            // sale state are read anew each time.
            MoreOptionsBottomSheet(availableChoices = PaymentSelectionChoice.getAvailableChoices())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The host activity has to be a SaleActivity; any other host fails this cast. The title
        // goes on its support action bar.
        val actionBar = (activity as SaleActivity).supportActionBar
        actionBar?.setTitle(R.string.Payment_Type)

        val view = ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, which ties it
            // to the fragment's view rather than to the fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                ) {
                    // Reading the fragment's state object through delegation recomposes the header
                    // whenever any of the three writers changes the prompt.
                    val readerStatusText by remember { this@PaymentSelectionFrag.readerStatusText }
                    PaymentHeader(string = readerStatusText)
                    PaymentSelectionScreen()
                }
            }
        }

        return view
    }

    /**
     * The leading Spacer with weight 1 pushes the bar to the bottom of the free height. In the
     * bar, the icon, title and cancel button share the width in a 0.1 / 0.8 / 0.1 split.
     */
    @Composable
    fun PaymentPlanBanner(
        title: AnnotatedString = AnnotatedString("Payment Plan Title")
    ) {
        Column(
            modifier = Modifier.fillMaxHeight()
        ) {
            Spacer(
                modifier = Modifier.fillMaxWidth().weight(1f)
            )

            // Treatbar content
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(80.dp)
                    .background(
                        color = colorResource(R.color.red_status_text_color)
                    )
            ) {
                // Payment plan icon
                Image(
                    painter = painterResource(id = R.drawable.ic_payment_plan_white_24dp),
                    contentDescription = stringResource(R.string.PAYMENT_PLAN),
                    modifier = Modifier.weight(weight = 0.1f).align(Alignment.CenterVertically)
                )

                // Payment plan title
                Text(
                    text = title,
                    fontSize = 20.sp,
                    color = colorResource(id = com.valnetia.roamreaderunifiedapi.R.color.white),
                    modifier = Modifier
                        .weight(weight = 0.8f)
                        .align(Alignment.CenterVertically)
                        .padding(horizontal = 16.dp, vertical = 0.dp)
                )

                // cancel button
                Image(
                    painter = painterResource(R.drawable.ic_clear_white_24dp),
                    contentDescription = stringResource(com.midavo.mobile.miura.R.string.Cancel),
                    modifier = Modifier
                        .weight(weight = 0.1f)
                        .align(Alignment.CenterVertically)
                        .clickable {
                            //Reset the payment plan flow and close the treatbar
                            paymentPlanTitle.value = AnnotatedString("")
                            // Clearing the title makes the screen fall back to the bottom sheet on
                            // the next recomposition, and the manager's payment plan is set to
                            // null to match.
                            SaleRevisionManager.manager.setPaymentPlan(null)
                        }
                )
            }
        }
    }

    /**
     * isSheetVisible starts true when manual entry is disabled, so the sheet opens on first show
     * because it is the only way left to pick a payment. Otherwise it starts hidden, and the More
     * Payment Methods button, shown only while the sheet is hidden, opens it.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun MoreOptionsBottomSheet(
        availableChoices: List<PaymentSelectionChoice?> = emptyList()
    ) {
        val sheetState = rememberModalBottomSheetState()
        var isSheetVisible by remember { mutableStateOf(!User.isManualEntryEnabled()) }
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally

        ) {
            Spacer(modifier = Modifier.weight(1f))
            AnimatedVisibility(
                visible = (!isSheetVisible),
                enter = fadeIn(),
                exit = fadeOut()

            ) {
                Button(
                    colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.branded_button_normal)),
                    shape = RoundedCornerShape(4.dp),
                    onClick = { isSheetVisible = true },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(
                        text = getString(R.string.More_Payment_Methods),
                        modifier = Modifier.padding(vertical = 7.dp),
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            }
        }

        // Dismissing the sheet by swipe or by an outside tap only hides it, and the choice list is
        // kept.
        if (isSheetVisible) {
            ModalBottomSheet(
                onDismissRequest = {
                    isSheetVisible = false
                },
                sheetState = sheetState,
            ) {
                // Sheet content
                Column(
                    Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // One button per available choice. The item!! in onClick relies on
                    // getAvailableChoices never adding a null entry. The content block skips a
                    // null item anyway.
                    availableChoices.forEach { item ->
                        Spacer(modifier = Modifier.padding(vertical = 5.dp))
                        Button(
                            modifier = Modifier
                                .fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = colorResource(
                                    id = R.color.branded_button_normal
                                )
                            ),
                            shape = RoundedCornerShape(4.dp),
                            onClick = {
                                // The sheet closes with the choice, so a dialog the choice opens is not under it.
                                isSheetVisible = false
                                trackChoiceSelected(item!!)
                            }
                        ) {
                            item?.let {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Image(
                                        painter = painterResource(id = item.iconRes),
                                        contentDescription = stringResource(id = item.labelRes),
                                        modifier = Modifier
                                            .padding(5.dp)
                                    )

                                    Spacer(modifier = Modifier.width(10.dp))

                                    Text(
                                        text = getString(item.labelRes),
                                        modifier = Modifier.padding(vertical = 7.dp),
                                        style = MaterialTheme.typography.bodyLarge
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The prompt line doubles as a link. onViewCreated builds the first prompt so that it ends
     * with the Settings string, and only a prompt ending that way reacts to a tap. The reader
     * prompts set later do not end that way.
     */
    @Composable
    private fun PaymentHeader(
        string: AnnotatedString = AnnotatedString("Card Action Prompt")
    ) {
        Column {
            Text(
                text = string,
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 16.dp)
                    .clickable {
                        // The prompt pointing at the settings opens the reader settings
                        if (string.text.endsWith(getString(R.string.Settings))) {
                            // The system Bluetooth settings screen is opened through the standard
                            // Settings action.
                            startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                        }
                    }
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                // The two dividers, weighted 0.7 each, frame the caption weighted 2, so the
                // caption takes about half of the width.
                HorizontalDivider(
                    modifier = Modifier
                        .weight(0.7f)
                        .align(Alignment.CenterVertically),
                    color = Color.White
                )
                Text(
                    text = stringResource(R.string.or_choose_a_payment_option_below),
                    modifier = Modifier
                        .weight(weight = 2f),
                    color = Color.LightGray,
                    maxLines = 1,
                    textAlign = TextAlign.Center
                )

                HorizontalDivider(
                    modifier = Modifier
                        .weight(0.7f)
                        .align(Alignment.CenterVertically),
                    color = Color.White
                )
            }

        }
    }

    /**
     * Logs one analytics event per choice. Every enum constant has its own branch, so each choice
     * logs a distinct event name.
     */
    private fun trackChoice(choice: PaymentSelectionChoice) {
        when (choice) {
            PaymentSelectionChoice.CARD -> {
                FirebaseSanitizer.logEvent("Payment_Selection_Manual_Card")
            }
            PaymentSelectionChoice.CASH -> {
                FirebaseSanitizer.logEvent("Payment_Selection_Cash")
            }
            PaymentSelectionChoice.CHECK -> {
                FirebaseSanitizer.logEvent("Payment_Selection_Check")
            }
            PaymentSelectionChoice.GIFT -> {
                FirebaseSanitizer.logEvent("Payment_Selection_Gift_Card")
            }
            PaymentSelectionChoice.CONTACTLESS -> {
                FirebaseSanitizer.logEvent("Payment_Selection_Contactless")
            }
            PaymentSelectionChoice.INVOICE -> {
                FirebaseSanitizer.logEvent("Payment_Selection_Invoice")
            }
            PaymentSelectionChoice.PAYMENT_PLAN -> {
                FirebaseSanitizer.logEvent("Payment_Selection_Installments")
            }
            else -> {}
        }
    }

    /**
     * Validates the entered card and, if valid, stores it on the sale and continues the flow.
     */
    fun submitManualForm() {
        // Both events are logged before validation, so an invalid form still records them. The
        // card-present value defaults to true when the LiveData holds no payment.
        FirebaseSanitizer.logEvent("Manual_Continue", null)
        val bundle = Bundle()
        bundle.putBoolean("value", manualPaymentLiveData.value?.isCardPresent ?: true)
        FirebaseSanitizer.logEvent("Manual_Card_Present", bundle)
        // validateManualPayment returns a new payment with spaces and the slash stripped, or null.
        // On null the method ends with no feedback here, and the fields show their own error
        // states.
        val payment = validateManualPayment(manualPaymentLiveData.value!!)
        if (payment != null) {
            KeyboardUtil.hideKeyboard((activity as SaleActivity?)!!)
            val sale = SaleRevisionManager.manager.currentSale()
            // A present card with no security code is marked as NOT_PROVIDED, so the missing code
            // is stated on the payment rather than simply absent.
            if (payment.isCardPresent && payment.cardSecurityCode.isNullOrEmpty()) {
                payment.setCardSecurityCodeReason(ManualCardPayment.CardSecurityCodeReason.NOT_PROVIDED)
            }
            sale.setPayment(payment)
            selectedChoice = PaymentSelectionChoice.CARD
            // The sale carrying the new payment is pushed as a revision, and selectedChoice is
            // set, before the flow advances.
            SaleRevisionManager.manager.pushRevision(sale)
            SaleFlowController.instance.advance()
        }
    }

    /** Stops a running card read once the user starts typing the card. */
    private fun cancelCardRead() {
        // Only acts while a reader transaction is running. It cancels the transaction and blanks
        // the header prompt so that no stale reader instruction stays on screen.
        if (CardReaderFlowController.instance.isTransactionInProgress()) {
            CardReaderFlowController.instance.cancelTransaction()
            readerStatusText.value = buildAnnotatedString {
                append("")
            }
        }
    }

    /**
     * Updates the shared cardType field as well as returning it. The formatting and security-code
     * checks read the field, so this call has to come before them, as it does in the card number
     * field.
     */
    internal fun detectCardType(cardNumber: String): CardUtils.CardType {
        cardType = CardUtils.getCardType(cardNumber)
        return cardType
    }

    @Composable
    private fun ManualEntryOptions(
        hideCardEntryPresentation: Boolean = false,
        showKeyboardManualEntry: Boolean = true,
        clickManualEntry: () -> Unit = {}
    ) {
        // Nothing is drawn once the form has taken over, or when manual entry is disabled for the
        // user.
        if (hideCardEntryPresentation || !showKeyboardManualEntry) {
            return
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = 22.dp,
                    horizontal = 0.dp
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Scan the card with the camera
            Button(
                modifier = Modifier
                    .fillMaxWidth(0.8f),
                colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.branded_button_normal)),
                shape = RoundedCornerShape(4.dp),
                onClick = {
                    FirebaseSanitizer.logEvent("Payment_Selection_Quick_Scan")
                    launchCardScanner()
                },
            ) {
                Text(
                    text = "Scan Card",
                    modifier = Modifier.padding(vertical = 7.dp),
                    style = MaterialTheme.typography.bodyLarge
                )
            }

            // Type the card in manually
            Button(
                modifier = Modifier
                    .padding(top = 12.dp)
                    .fillMaxWidth(0.8f),
                colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.branded_button_normal)),
                shape = RoundedCornerShape(4.dp),
                onClick = {
                    trackChoice(PaymentSelectionChoice.CARD)
                    clickManualEntry()
                },
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_keyboard_white_24dp),
                        modifier = Modifier.size(24.dp),
                        contentDescription = "Keyboard Icon"
                    )

                    Spacer(modifier = Modifier.width(10.dp))

                    Text(
                        text = getString(R.string.Manual_Card_Entry_ELLIPSES),
                        modifier = Modifier.padding(vertical = 7.dp),
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            }
        }
    }

    /**
     * Holds its own copy of every field in remembered state. manualPaymentLiveData is written only
     * when Continue is pressed, so edits exist only in this composable until then. A payment
     * passed in with a card number prefills the fields.
     */
    @Composable
    private fun ManualEntryContainer(
        isVisible: Boolean = true,
        payment: ManualCardPayment? = null
    ) {
        val focusRequester = remember { FocusRequester() }
        // A local that shadows the fragment's cardType field. The formatters and validators read
        // the field, which detectCardType sets.
        var cardType = remember { CardUtils.CardType.UNKNOWN }
        val cardNumberField = remember { mutableStateOf(TextFieldValue("")) }
        val expirationDateField = remember { mutableStateOf(TextFieldValue("")) }
        val cardSecurityCode = remember { mutableStateOf("") }
        val postalCode = remember { mutableStateOf("") }
        val showDeviceInputOption = remember { mutableStateOf(true) }
        val isCardPresent = remember { mutableStateOf(false) }
        val postalCodeNoEntry = remember { mutableStateOf(false) }
        val cardVerificationNoEntry = remember { mutableStateOf(false) }
        val expirationNoEntry = remember { mutableStateOf(false) }

        // Based on the brand util setting, determine if the device offers its own card entry
        // or only the manual entry form.
        val showDeviceInput = BrandUtil.supportsDeviceCardEntry()
                && !User.isDeviceCardEntryDisabled()

        val cardEntryInteractionSource = remember { MutableInteractionSource() }
        val isFocused by cardEntryInteractionSource.collectIsFocusedAsState()

        // Prefill the view if the payment object is not null.
        LaunchedEffect(payment) { if (payment != null && payment.cardNumber.isNotEmpty()) {
            // Formatted with the cardType field as last set by detectCardType, and the cursor is
            // placed at the end of the text.
            val cardNumberText = formatCardNumberText(payment.cardNumber)
            cardNumberField.value =
                TextFieldValue(
                    cardNumberText,
                    selection = TextRange(cardNumberText.length)
                )

            // For example, a scanned expiration of "0926" becomes "09/26".
            val expirationText = formatExpirationText(payment.expirationDate)
            expirationDateField.value =
                TextFieldValue(
                    expirationText,
                    selection = TextRange(expirationText.length)
                )

            cardSecurityCode.value = payment.cardSecurityCode
            postalCode.value = payment.postalCode
            // A scanned card is present, and Continue hands the switch on to the payment.
            isCardPresent.value = payment.isCardPresent
        } }

        // The effect starts once when this branch enters composition, putting focus on the
        // device-entry field. That focus then reaches the isFocused check below.
        if (isVisible && showDeviceInput) {
            LaunchedEffect(Unit) {
                focusRequester.requestFocus()
            }
        }

        // Runs during composition whenever the device-entry field holds focus, so focusing it,
        // including the automatic request above, cancels a running card read.
        if (isFocused) {
            cancelCardRead()
        }

        AnimatedVisibility(
            visible = isVisible,
            enter = fadeIn()
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Column {
                    // A field kept only for its placeholder and focus: its value is always empty
                    // and input is discarded.
                    if (showDeviceInput && showDeviceInputOption.value) {
                        TextField(
                            value = "",
                            onValueChange = { },
                            label = { },
                            placeholder = {
                                Text(
                                    text = stringResource(id = R.string.Tap_to_Scan_or_Enter_Manually),
                                    color = Color.Gray, fontSize = 24.sp, fontWeight = FontWeight.Bold
                                )
                            },
                            enabled = true,
                            singleLine = true,
                            maxLines = 1,
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(focusRequester),
                            interactionSource = cardEntryInteractionSource
                        )
                    }
                    // The card read by the device stands in for the keyed fields only where these are not offered.
                    if (showDeviceInput && showDeviceInputOption.value && !User.isManualEntryEnabled()) {
                        val cvvPlaceHolder =
                            if (cardVerificationNoEntry.value) getString(R.string.Not_Present) else getString(R.string.Readable_On_Card)
                        val expPlaceHolder =
                            if (expirationNoEntry.value) getString(R.string.Not_Present) else getString(R.string.Readable_On_Card)
                        val postCodePlaceHolder =
                            if (postalCodeNoEntry.value) getString(R.string.Not_Present) else getString(R.string.Readable_On_Card)

                        OutlinedTextField(
                            value = "********** ",
                            onValueChange = {},
                            enabled = false,
                            label = { Text(text = getString(R.string.Credit_Card_Number)) },
                            placeholder = { Text(text = getString(R.string.Readable_On_Card), color = Color.Gray) },
                            singleLine = true,
                            maxLines = 1,
                            modifier = Modifier.fillMaxWidth()
                        )

                        Row(
                            horizontalArrangement = Arrangement.Center,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Column(modifier = Modifier.fillMaxWidth(.5f)) {
                                OutlinedTextField(
                                    value = "** ",
                                    enabled = false,
                                    onValueChange = {},
                                    label = { Text(text = getString(R.string.Expiration_date)) },
                                    placeholder = {
                                        Text(
                                            text = expPlaceHolder,
                                            color = Color.Gray
                                        )
                                    },
                                    singleLine = true,
                                    maxLines = 1,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(0.dp)
                                )
                            }

                            Column(modifier = Modifier.fillMaxWidth()) {
                                OutlinedTextField(
                                    value = "** ",
                                    enabled = false,
                                    onValueChange = {},
                                    label = { Text(text = getString(R.string.Card_Verification_Value)) },
                                    placeholder = {
                                        Text(
                                            text = cvvPlaceHolder,
                                            color = Color.Gray
                                        )
                                    },
                                    singleLine = true,
                                    maxLines = 1,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(10.dp, 0.dp)
                                )
                            }
                        }

                        OutlinedTextField(
                            value = "00000",
                            enabled = false,
                            onValueChange = {},
                            label = { Text(text = getString(R.string.Postal_Code)) },
                            placeholder = {
                                Text(
                                    text = postCodePlaceHolder,
                                    color = Color.Gray
                                )
                            },
                            singleLine = true,
                            maxLines = 1,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }

                    // Render the full manual entry portion if either the user is allowed manual entry or
                    // if the device has no card entry of its own and the scan card option was not selected.
                    if (User.isManualEntryEnabled() || !showDeviceInput && !isCardPresent.value) {
                        // The error flag lives inside this conditional block, so it resets
                        // whenever the block leaves composition.
                        var isError by remember { mutableStateOf<Boolean>(false) }

                        // Each edit detects the card type first, then reformats the text and moves
                        // the cursor to its end, then validates. So the spacing and the error
                        // state always follow the type of the number just typed. Validation runs
                        // on the spaced text.
                        TextField(
                            value = cardNumberField.value,
                            onValueChange = {
                                val newText = it.text

                                //Detect Card Type
                                cardType = detectCardType(newText)

                                val formattedText = formatCardNumberText(newText)

                                cardNumberField.value = TextFieldValue(
                                    text = formattedText,
                                    selection = TextRange(formattedText.length)
                                )
                                isError = !isValidCardNumber(cardNumberField.value.text)

                            },
                            label = {
                                Text(text = getString(R.string.Card_Number))
                            },
                            placeholder = {
                                Text(text = "0000 0000 0000 0000", color = Color.Gray)
                            },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Number,
                                imeAction = ImeAction.Done
                            ),
                            singleLine = true,
                            maxLines = 1,
                            isError = isError,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(0.dp, 5.dp),
                            keyboardActions = KeyboardActions(onDone = {
                                cardNumberField.value = TextFieldValue(
                                    text = cardNumberField.value.text
                                )
                            },
                            )
                        )
                    }

                    // The expiration and postal fields are enabled only when the device has its
                    // own entry or the card is marked present. The security code field is always
                    // enabled.
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // The error flags start false, so no field shows an error until it is
                        // edited.
                        Column(modifier = Modifier.fillMaxWidth()) {
                            // Initial state of the expiration and security code fields
                            var expDateError by remember { mutableStateOf<Boolean>(false) }
                            var cvvError by remember { mutableStateOf<Boolean>(false) }
                            var postalCodeError by remember { mutableStateOf<Boolean>(false) }

                            // Each edit strips and reinserts the slash, so typing "1225" shows
                            // "12/25" with the cursor at the end. Validity is checked on the
                            // slashed text.
                            TextField(
                                value = expirationDateField.value,
                                onValueChange = {
                                    val newText = it.text
                                    val formattedText = formatExpirationText(newText)
                                    expirationDateField.value = TextFieldValue(
                                        text = formattedText,
                                        selection = TextRange(formattedText.length)
                                    )

                                    //validate expiration date
                                    expDateError = !isValidExpiration(expirationDateField.value.text)
                                },
                                enabled = showDeviceInput || isCardPresent.value,
                                label = {
                                    Text(text = getString(R.string.Expiration_date))
                                },
                                placeholder = {
                                    Text(text = "MM/YY", color = Color.Gray)
                                },
                                singleLine = true,
                                maxLines = 1,
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Number,
                                    imeAction = ImeAction.Done
                                ),
                                isError = expDateError,
                                modifier = Modifier
                                    .padding(0.dp, 5.dp)
                                    .fillMaxWidth(),
                                keyboardActions = KeyboardActions(onDone = {
                                    expirationDateField.value = TextFieldValue(
                                        text = expirationDateField.value.text
                                    )
                                },
                                )

                            )

                            // Manual entry field
                            TextField(
                                value = cardSecurityCode.value,
                                onValueChange = {
                                    cardSecurityCode.value = it
                                    cvvError = !isValidSecurityCode(cardSecurityCode.value)
                                },
                                label = {
                                    Text(text = getString(R.string.Card_Verification_Value))
                                },
                                placeholder = {
                                    Text(text = "CVV", color = Color.Gray)
                                },
                                singleLine = true,
                                maxLines = 1,
                                isError = cvvError,
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Number,
                                    imeAction = ImeAction.Done
                                ),

                                modifier = Modifier
                                    .padding(0.dp, 5.dp)
                                    .fillMaxWidth(),
                                keyboardActions = KeyboardActions(onDone = {
                                    cardSecurityCode.value = cardSecurityCode.value
                                },
                                )
                            )

                            // Postal Code
                            TextField(
                                value = postalCode.value,
                                enabled = showDeviceInput || isCardPresent.value,
                                onValueChange = {
                                    postalCode.value = it
                                    postalCodeError = !isValidPostalCode(postalCode.value)
                                },
                                label = { Text(text = getString(R.string.Postal_Code)) },
                                singleLine = true,
                                maxLines = 1,
                                isError = postalCodeError,
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Number,
                                    imeAction = ImeAction.Done
                                ),
                                modifier = Modifier
                                    .padding(0.dp, 5.dp)
                                    .fillMaxWidth(),
                                keyboardActions = KeyboardActions(onDone = {
                                    postalCode.value = postalCode.value
                                })
                            )

                        }

                    }
                    // The keyed card is present (the flag the Continue button hands to the payment).
                    if (BrandUtil.isCardPresentSupported(LocalContext.current.resources)) {
                        // The whole row is toggleable and the Switch has no handler of its own, so
                        // a tap anywhere in the row goes to CardPresentChangeHandler with the
                        // isCardPresent state.
                        Row(
                            modifier = Modifier.toggleable(
                                value = isCardPresent.value,
                                onValueChange = CardPresentChangeHandler(isCardPresent)::onCheckedChange
                            ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Switch(checked = isCardPresent.value, onCheckedChange = null)
                            Text(text = getString(R.string.Card_Present), modifier = Modifier.padding(horizontal = 8.dp))
                        }
                    }
                    Row {
                        Button(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(0.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = colorResource(
                                    id = R.color.branded_button_normal
                                )
                            ),
                            shape = RoundedCornerShape(4.dp),
                            onClick = {
                                // Hand the entered values to the payment that gets validated
                                manualPaymentLiveData.value?.let {
                                    it.cardNumber = cardNumberField.value.text
                                    it.expirationDate = expirationDateField.value.text
                                    it.cardSecurityCode = cardSecurityCode.value
                                    it.postalCode = postalCode.value
                                    it.isCardPresent = isCardPresent.value
                                }
                                submitManualForm()
                            },
                        ) {
                            Text(
                                text = getString(R.string.Continue),
                                modifier = Modifier.padding(vertical = 7.dp),
                                style = MaterialTheme.typography.bodyLarge
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Tracks the chosen payment option, sets it as the selected choice
     * and advances the sale flow.
     */
    internal fun trackChoiceSelected(choice: PaymentSelectionChoice) {
        // The choice is logged before the reader check, so a refused contactless choice is still
        // tracked.
        trackChoice(choice)
        if (choice == PaymentSelectionChoice.CONTACTLESS) {
            // Contactless needs a ready reader; otherwise tell the user it is not connected.
            val readerStatus = ReaderStatusEventProducer.getLastEvent().readerStatus
            // Only READY or LOW_BATTERY from the last reader event counts as connected. Any other
            // status shows a toast and returns before selectedChoice is set or the flow moves.
            if (readerStatus != ReaderStatusEvent.ReaderStatus.READY && readerStatus != ReaderStatusEvent.ReaderStatus.LOW_BATTERY) {
                Util.showToast(R.string.Card_Reader_Not_Connected, Toast.LENGTH_SHORT)
                return
            }
        }
        // selectedChoice is set before advance, so anything that reads getSelectedChoice during
        // the advance sees the new choice.
        selectedChoice = choice
        SaleFlowController.instance.advance()
    }

    private fun showCameraPermissionDenied() {
        // Guards against a fragment that was detached while the permission result was pending,
        // because requireContext would throw then.
        if (isAdded && activity != null) {
            requireContext().setKeyboardVisible(false)
            Treatbar.show(
                activity,
                R.string.Permission_to_use_the_camera_has_been_denied_PERIOD_To_access_this_feature_COMMA_adjust_your_permission_preferences_in_System_Settings_PERIOD,
                R.string.Settings,
                5000,
                object : Treatbar.TreatbarListener {
                    override fun onAction() {
                        // Checked again when the action is tapped, since the treatbar may outlive
                        // the fragment's attachment.
                        if (isAdded && activity != null) {
                            IntentUtil.openAppSettings(activity!!)
                        }
                    }

                    override fun onDismissed(actionClicked: Boolean) {}
                })
        }
    }

    /**
     * An empty code passes, so the code stays optional here; submitManualForm later marks a
     * present card without a code as NOT_PROVIDED. The check uses the cardType field, and a
     * NumberFormatException from the parser counts as invalid.
     */
    internal fun isValidSecurityCode(securityCode: String): Boolean {
        return try {
            securityCode.isEmpty() || CardUtils.isValidSecurityCode(cardType, securityCode)
        } catch (e: NumberFormatException) {
            false
        }
    }

    /**
     * Both the length check and the Luhn check must pass. A NumberFormatException from either
     * counts as invalid.
     */
    internal fun isValidCardNumber(cardNumber: String): Boolean {
        return try {
            CardUtils.isValidLength(cardNumber) && CardUtils.passesLuhnCheck(cardNumber)
        } catch (e: NumberFormatException) {
            false
        }
    }

    internal fun isValidExpiration(expirationDate: String): Boolean {
        // Valid only when CardUtils.parseExpiration returns a positive value.
        return CardUtils.parseExpiration(expirationDate) > 0
    }

    /**
     * Builds a clean payment from the entered values, or returns null when any of them is invalid.
     */
    private fun validateManualPayment(payment: ManualCardPayment): ManualCardPayment? {
        val postalCode: String? = payment.postalCode
        var isValid = isValidPostalCode(payment.postalCode)
        val securityCode: String? = payment.cardSecurityCode
        isValid = isValid and isValidSecurityCode(payment.cardSecurityCode)
        val expirationDate: String? = payment.expirationDate
        isValid = isValid and isValidExpiration(payment.expirationDate)
        val cardNumber: String? = payment.cardNumber
        return if (isValid and isValidCardNumber(payment.cardNumber)) {
            val validPayment = ManualCardPayment(
                Regex(" ").replace(cardNumber!!, ""),
                expirationDate!!.replace("/", ""),
                payment.isCardPresent,
                securityCode
            )
            validPayment.postalCode = postalCode
            validPayment.setEmvCapable(User.isEmvEnabled())
            validPayment
        } else {
            null
        }
    }

    /**
     * An empty postal code passes, so the field is optional. Otherwise PostalCodeUtil decides.
     */
    internal fun isValidPostalCode(postalCode: String): Boolean {
        return if (postalCode.isNotEmpty()) PostalCodeUtil().isValid(postalCode) else true
    }

    /** Inserts the spaces used by the detected card type between the digits. */
    internal fun formatCardNumberText(text: String): String {
        val builder = StringBuilder()
        var digitCount = 0
        for (index in 0 until text.length) {
            if (Character.isDigit(text[index])) {
                when (cardType.spacing) {
                    CardUtils.CardSpacing.FOUR_SIX_FIVE -> {
                        // A space before the fifth and the eleventh digit gives groups of four and
                        // six, with the remaining digits last.
                        if (digitCount == 4 || digitCount == 10) {
                            builder.append(' ')
                        }
                    }
                    CardUtils.CardSpacing.FOUR_SIX_FOUR -> {
                        if (digitCount == 4 || digitCount == 10) {
                            builder.append(' ')
                        }
                    }
                    CardUtils.CardSpacing.FOURS -> {
                        // digitCount > 0 keeps a space from being added before the very first
                        // digit.
                        if (digitCount % 4 == 0 && digitCount > 0) {
                            builder.append(' ')
                        }
                    }
                    else -> {}
                }
                builder.append(text[index])
                digitCount++
            }
        }
        return builder.toString()
    }

    /** Formats the expiration date as MM/YY. */
    internal fun formatExpirationText(text: String): String {
        // Only a slash is removed, not other characters, and the length is not capped. "122"
        // becomes "12/2", "1" stays "1", and "12345" becomes "12/345".
        var digits = Regex("/").replace(text, "")
        if (digits.length > 2) {
            digits = digits.substring(0, 2) + "/" + digits.substring(2)
        }
        return digits
    }

    /** Total of the current sale when it is paid in cash. */
    internal fun getCashTotal(): String {
        val sale = Sale(SaleRevisionManager.manager.currentSale())
        sale.setPayment(CashPayment())
        return CurrencyUtil.formatMoney(sale.getTotal())
    }

    internal fun launchCardScanner() {
        // Three paths: with the permission granted the scanner opens at once. If a rationale is
        // due, the denied treatbar is shown instead of asking again. Otherwise the system
        // permission prompt runs, and permissionLauncher continues from its answer.
        if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            scannerLauncher.launch(Intent(activity, CardScannerActivity::class.java))
        } else if (shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
            showCameraPermissionDenied()
        } else {
            permissionLauncher.launch("android.permission.CAMERA")
        }
    }

    internal fun hasBalanceDue(): Boolean {
        // A null overrideTotal makes the comparison false. So the result is true only when an
        // override total exists and is non-zero.
        return SaleRevisionManager.manager.currentSale().overrideTotal?.isZero == false
    }

    /**
     * A missing payment counts as incomplete, as does one whose isComplete returns false.
     */
    internal fun isPaymentIncomplete(payment: Payment?): Boolean {
        return payment == null || !payment.isComplete()
    }

    /**
     * Handle the reader status event.
     * Display the card reader status
     */
    @Subscribe
    fun onReaderStatusChange(event: ReaderStatusEvent) {
        // A disconnected reader changes nothing, and the prompt keeps its last text. Statuses
        // other than READY and LOW_BATTERY also fall through without effect.
        if (event.readerStatus === ReaderStatusEvent.ReaderStatus.NOT_CONNECTED) {
            return
        }

        // Start the card read when the reader is ready
        if (event.readerStatus === ReaderStatusEvent.ReaderStatus.READY || event.readerStatus === ReaderStatusEvent.ReaderStatus.LOW_BATTERY) {
            val context: Context? = context
            // An event can arrive while the fragment is detached, and the prompt strings need a
            // context.
            if (context == null) return

            // With EMV and tap both enabled: if a tip is still pending, the flow jumps to the tip
            // state. Otherwise a contactless payment is pushed onto the sale, and a tap-enabled
            // session starts before the prompt changes.
            if (User.isEmvEnabled() && CardReaderFlowController.instance.isTapEnabled) {
                if (SaleFlowController.instance.isTipPending()) {
                    SaleFlowController.instance.transitionTo(SaleFlowStates.State.TIP)
                } else {
                    val sale = SaleRevisionManager.manager.currentSale()
                    sale.setPayment(ContactlessCardPayment())
                    SaleRevisionManager.manager.pushRevision(sale)
                    CardReaderFlowController.instance.startActiveSession()
                    CardReaderFlowController.instance.enableTap()
                }

                readerStatusText.value = buildAnnotatedString {
                    append(context.getString(R.string.Tap_Insert_or_Swipe))
                }
            } else if (User.isEmvEnabled() && !CardReaderFlowController.instance.isSwipeOnly()) {
                val sale = SaleRevisionManager.manager.currentSale()
                sale.setPayment(EmvCardPayment())
                SaleRevisionManager.manager.pushRevision(sale)
                CardReaderFlowController.instance.startActiveSession()
                CardReaderFlowController.instance.disableTap()
                readerStatusText.value = buildAnnotatedString {
                    append(context.getString(R.string.Insert_or_Swipe_Card))
                }
            } else {
                // Swipe-only readers, or users without EMV: only the prompt changes. No payment is
                // set and no session starts here.
                readerStatusText.value = buildAnnotatedString {
                    append(context.getString(R.string.Swipe_Card_to_Charge))
                }
            }
        }
    }

    /**
     * Runs after onCreateView, so the Compose view already exists when the first prompt and the
     * plan collection are set up here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Indicate this view reached the payment selection view of the flow.
        (activity as BaseActivity).setPresentationType(
            PresentationType.PAYMENT_SCREEN
        )

        (activity as BaseActivity).presentCustomerDisplay()

        // Build the prompt with the word "Settings" removed from the text and appended
        // again in its own style.
        readerStatusText.value = buildAnnotatedString {
            // Removing the Settings string and appending it again in dark gray ensures the prompt
            // ends with that string. PaymentHeader's tap check relies on this ending to open
            // Bluetooth settings.
            append(getString(R.string.Card_readers_can_be_configured_in_Settings).replace(getString(R.string.Settings), ""))
            withStyle(SpanStyle(color = Color.DarkGray)) {
                append(getString(R.string.Settings))
            }
        }

        // Observe the selected payment plan to show it in the banner.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected in the view lifecycle's scope, so collection stops when the view is
            // destroyed and restarts with a new view. PlanCollector is given this fragment.
            SaleRevisionManager.manager.paymentPlanFlow.collect(PlanCollector(this@PaymentSelectionFrag))
        }
    }

    companion object

}
