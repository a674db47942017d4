/*
 * Builds the receipt settings screen in Jetpack Compose and saves its entries back to User.
 * ReceiptScreen.content uses brand and user flags to choose which optional sections appear, then
 * hands off to ReceiptSettingsScreen. That screen seeds one remembered state holder per field from
 * User and passes each value and an update lambda down to the small field composables, which only
 * reformat input and report it upward. Apart from the order-receipt switch, which writes to User
 * at once, nothing is saved until the screen's DisposableEffect is disposed; then the limit and
 * any valid or empty recipients are written back.
 */
package com.midavo.mobile.aprivapay.settings

import android.content.Context
import android.telephony.PhoneNumberUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.compose.AppTheme
import com.midavo.mobile.aprivapay.compose.ComposeScaffold
import com.midavo.mobile.aprivapay.compose.textFieldColors
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapay.util.PhoneNumberInternalUtils
import com.midavo.mobile.aprivapay.util.TextUtil
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapay.widgets.PhoneNumberEditText
import com.midavo.mobile.aprivapayplus.R
import java.math.BigDecimal

class ReceiptScreen : ComposeScaffold() {
    /**
     * Read from the application context on each access rather than stored in a field.
     */
    override val title: String
        get() = Application.getContext().getString(R.string.Receipts)

    @Composable
    override fun content() {
        // The Interac limit section appears only when the brand supports Interac, and the
        // order-receipt switch only when receipt printing is enabled for the user.
        ReceiptSettingsScreen(showInteracLimit = BrandUtil.isInteracSupported(), showOrderReceipts = User.isReceiptPrintingEnabled())
    }

    /**
     * Label and description on the left, switch on the right; this switch is the only control here
     * that saves its change at once rather than on dispose.
     */
    @Composable
    fun OrderReceiptsToggle(checked: Boolean, onValueUpdate: (Boolean) -> Unit) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight 0.8f with fill = false lets the text column take at most 80 percent of the
            // row's width without forcing it to, which leaves room for the switch.
            Column(
                modifier = Modifier.weight(0.8f, fill = false),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.order_receipts),
                    modifier = Modifier.padding(bottom = 8.dp),
                    style = MaterialTheme.typography.bodyLarge
                )

                Text(
                    text = stringResource(R.string.order_receipts_desc),
                    style = MaterialTheme.typography.bodySmall
                )
            }

            Column(
                modifier = Modifier.align(Alignment.CenterVertically),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The order of steps is fixed: the setting is stored in User first, then the
                // caller's state is updated so the switch redraws, then the analytics event
                // records the new value. When User.canEditSettings() is false the switch is greyed
                // out and cannot fire.
                Switch(
                    checked = checked,
                    onCheckedChange = {
                        User.setPrintingEnabled(it)
                        onValueUpdate(it)
                        FirebaseSanitizer.logBooleanEvent("Receipts_Order", it)
                    },
                    enabled = User.canEditSettings(),
                )
            }
        }
    }

    /**
     * Shows the limit as formatted currency and treats each keystroke as shifting the amount by
     * one decimal place, instead of letting the text be edited freely.
     */
    @Composable
    fun InteracReceiptLimit(value: TextFieldValue, onValueUpdate: (TextFieldValue) -> Unit) {
        Text(
            text = stringResource(R.string.Interac_Receipt_Limit),
            modifier = Modifier.padding(bottom = 8.dp),
            style = MaterialTheme.typography.bodyLarge
        )

        TextField(
            value = value,
            onValueChange = {
                if (it.text.length <= 6) {
                    // Edits longer than six characters, counting symbol and separator, are
                    // dropped, so with $12.34 shown another digit is ignored. An edit is also
                    // dropped unless it ends in a digit, which rejects typed letters or
                    // punctuation and any deletion that would leave a non-digit last.
                    if (it.text.lastOrNull()?.isDigit() == true) {
                        // The old text is passed so formatAmount can tell a deletion from an
                        // insertion by comparing lengths.
                        val formatted = formatAmount(it.text, value.text)

                        // A new value with the selection at the end keeps the cursor after the
                        // last digit, because the reformatted text no longer lines up with where
                        // the user typed.
                        onValueUpdate(
                            TextFieldValue(
                                formatted,
                                TextRange(formatted.length)
                            )
                        )
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = User.canEditSettings(),
            leadingIcon = {
                Icon(
                    painter = painterResource(R.drawable.ic_icon_receipt),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.outline
                )
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            colors = textFieldColors()
        )
    }

    @Composable
    fun EmailField(value: TextFieldValue, onValueUpdate: (TextFieldValue) -> Unit) {
        // Every edit is passed through unchanged; validation waits until the screen is disposed,
        // so an invalid address stays on screen but is not saved.
        TextField(
            value = value,
            onValueChange = { onValueUpdate(it) },
            modifier = Modifier.fillMaxWidth(),
            enabled = User.canEditSettings(),
            label = { Text(stringResource(R.string.changeEMailReceiptFragmentEmail)) },
            leadingIcon = {
                Icon(
                    painter = painterResource(R.drawable.ic_icon_email),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.outline
                )
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            singleLine = true,
            colors = textFieldColors()
        )
    }

    @Composable
    fun PhoneNumberField(value: TextFieldValue, context: Context, onValueUpdate: (TextFieldValue) -> Unit) {
        // Edits longer than PhoneNumberInternalUtils.getMaxPhoneLength() are dropped; accepted
        // ones are reformatted for the given context and the cursor is moved to the end.
        TextField(
            value = value,
            onValueChange = {
                if (it.text.length <= PhoneNumberInternalUtils.getMaxPhoneLength()) {
                    val formatted = PhoneNumberInternalUtils.formatPhoneDigits(it.text, context)

                    onValueUpdate(
                        TextFieldValue(
                            formatted,
                            TextRange(formatted.length)
                        )
                    )
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = User.canEditSettings(),
            label = { Text(stringResource(R.string.changeSMSReceiptFragmentPhone)) },
            leadingIcon = {
                Icon(
                    painter = painterResource(R.drawable.ic_smartphone_icon),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.outline
                )
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            singleLine = true,
            colors = textFieldColors()
        )
    }

    /**
     * Each remember block reads User only on first composition, so later changes in User are not
     * reflected while the screen stays composed.
     */
    @Composable
    private fun ReceiptSettingsScreen(showInteracLimit: Boolean = true, showOrderReceipts: Boolean = true) {
        val orderReceipts = remember { mutableStateOf(User.isCloudPrintingEnabled()) }
        // The stored limit is shown already formatted in the user's currency, so the first
        // formatAmount call starts from that formatted text.
        val interacLimit = remember { mutableStateOf(TextFieldValue(CurrencyUtil.formatInCurrency(User.getInteracLimitOrDefault(), User.currencyUnit))) }
        // A missing address becomes empty text, and empty text also passes the save check, so
        // clearing a field erases the stored recipient.
        val emailReceipt1 = remember { mutableStateOf(TextFieldValue(User.emailReceipt1 ?: "")) }
        val emailReceipt2 = remember { mutableStateOf(TextFieldValue(User.emailReceipt2 ?: "")) }
        val emailReceipt3 = remember { mutableStateOf(TextFieldValue(User.cloudEmailReceipt3 ?: "")) }
        val country = BrandUtil.getCountry()
        // Stored numbers are formatted for the brand's country; if formatPhone yields null the
        // field starts empty.
        val smsReceipt1 = remember { mutableStateOf(TextFieldValue(PhoneNumberEditText.formatPhone(User.smsReceipt1, country) ?: "")) }
        val smsReceipt2 = remember { mutableStateOf(TextFieldValue(PhoneNumberEditText.formatPhone(User.smsReceipt2, country) ?: "")) }
        val smsReceipt3 = remember { mutableStateOf(TextFieldValue(PhoneNumberEditText.formatPhone(User.smsReceipt3, country) ?: "")) }

        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on the lifecycle owner, so onDispose also runs if the owner changes, not only when
        // the screen leaves composition. The state holders are read at dispose time, so the latest
        // edits are saved rather than the first values.
        DisposableEffect(lifecycleOwner) {
            // Persist the entered values when the screen leaves composition; only valid or empty entries are saved
            onDispose {
                val amount = CurrencyUtil.parseAmount(interacLimit.value.text)
                // The limit is saved without a validity check, even when the Interac section is
                // hidden, in which case the value read at first composition is written back.
                User.setInteracReceiptLimit(amount)

                // An address that fails TextUtil.isValidEmail is skipped, which leaves the value
                // already stored in User unchanged; no message is shown.
                if (TextUtil.isValidEmail(emailReceipt1.value.text) || emailReceipt1.value.text.isEmpty()) {
                    User.setEmailReceipt1(emailReceipt1.value.text)
                }
                if (TextUtil.isValidEmail(emailReceipt2.value.text) || emailReceipt2.value.text.isEmpty()) {
                    User.setEmailReceipt2(emailReceipt2.value.text)
                }
                if (TextUtil.isValidEmail(emailReceipt3.value.text) || emailReceipt3.value.text.isEmpty()) {
                    User.setEmailReceipt3(emailReceipt3.value.text)
                }

                // Phone entries go through Android's well-formed SMS address check on the
                // formatted text; a rejected number likewise leaves the stored one untouched.
                if (PhoneNumberUtils.isWellFormedSmsAddress(smsReceipt1.value.text) || smsReceipt1.value.text.isEmpty()) {
                    User.setSmsReceipt1(smsReceipt1.value.text)
                }
                if (PhoneNumberUtils.isWellFormedSmsAddress(smsReceipt2.value.text) || smsReceipt2.value.text.isEmpty()) {
                    User.setSmsReceipt2(smsReceipt2.value.text)
                }
                if (PhoneNumberUtils.isWellFormedSmsAddress(smsReceipt3.value.text) || smsReceipt3.value.text.isEmpty()) {
                    User.setSmsReceipt3(smsReceipt3.value.text)
                }
            }
        }

        val scrollState = rememberScrollState()
        val context = LocalContext.current

        AppTheme {
            // padding comes before verticalScroll, so it is a fixed margin around the scrolling
            // area, while safeDrawingPadding comes after it and so scrolls with the content.
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .verticalScroll(scrollState)
                    .safeDrawingPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                if (showOrderReceipts) {
                    OrderReceiptsToggle(
                        orderReceipts.value,
                        onValueUpdate = { orderReceipts.value = it }
                    )
                }

                // The spacer sits inside the condition so that no gap is left when the section is
                // hidden.
                if (showInteracLimit) {
                    Spacer(modifier = Modifier.size(32.dp))

                    InteracReceiptLimit(
                        interacLimit.value,
                        onValueUpdate = { interacLimit.value = it }
                    )
                }

                Spacer(modifier = Modifier.size(32.dp))

                Text(
                    text = stringResource(R.string.Receipt_Recipients),
                    modifier = Modifier.padding(bottom = 8.dp),
                    style = MaterialTheme.typography.bodyLarge
                )

                EmailField(
                    emailReceipt1.value,
                    onValueUpdate = { emailReceipt1.value = it }
                )

                Spacer(modifier = Modifier.size(16.dp))

                EmailField(
                    emailReceipt2.value,
                    onValueUpdate = { emailReceipt2.value = it }
                )

                Spacer(modifier = Modifier.size(16.dp))

                EmailField(
                    emailReceipt3.value,
                    onValueUpdate = { emailReceipt3.value = it }
                )

                Spacer(modifier = Modifier.size(16.dp))

                // The same composition context is handed to each phone field for
                // formatPhoneDigits.
                PhoneNumberField(
                    smsReceipt1.value,
                    context,
                    onValueUpdate = { smsReceipt1.value = it }
                )

                Spacer(modifier = Modifier.size(16.dp))

                PhoneNumberField(
                    smsReceipt2.value,
                    context,
                    onValueUpdate = { smsReceipt2.value = it }
                )

                Spacer(modifier = Modifier.size(16.dp))

                PhoneNumberField(
                    smsReceipt3.value,
                    context,
                    onValueUpdate = { smsReceipt3.value = it }
                )

                Spacer(modifier = Modifier.size(16.dp))
            }
        }
    }

    // Shifts the decimal point one place as a digit is removed or added
    private fun formatAmount(newText: String, oldText: String): String {
        // Only the dollar sign is removed before parsing. Example: deleting the last digit of
        // $1.23 gives $1.2, and 1.2 moves left to 0.12; typing 4 after $1.23 gives $1.234, and
        // 1.234 moves right to 12.34.
        val value = newText.replace("$", "")
        val amount = BigDecimal(value)
        // Length alone decides the direction, so an edit that keeps the length, such as replacing
        // a selected digit, counts as an insertion and shifts right.
        val movedDecimal = if (newText.length < oldText.length) {
            amount.movePointLeft(1)
        } else {
            amount.movePointRight(1)
        }

        // The shifted value is run through parseAmount and formatInCurrency so it is redisplayed
        // in the user's currency and locale with the usual decimal places.
        return CurrencyUtil.formatInCurrency(CurrencyUtil.parseAmount(movedDecimal.toString()), User.currencyUnit)
    }
}
