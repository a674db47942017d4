/*
 * Renders a settings page of on/off options, where each row has a title, a description and a
 * Switch. The GeneralScreen scaffold supplies the page title and hands its content to
 * GeneralSettingsScreen, passing whether the order notes row should appear at all. Every switch
 * keeps its own Compose state, seeded once from User. On a toggle it updates that state, writes
 * the new value back through a User setter and logs a boolean event through FirebaseSanitizer.
 * Some toggles do more: turning order notes off blanks the descriptions on the current sale's
 * items, enabling geolocation may request the location permission, and the feedback switch also
 * changes Firebase Analytics collection.
 */
package com.midavo.mobile.aprivapay.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.compose.ComposeScaffold
import com.midavo.mobile.aprivapay.compose.Theme
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager
import com.midavo.mobile.aprivapay.util.permissions.PermissionHelper
import com.midavo.mobile.aprivapayplus.R
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Screen shown inside the settings activity. The activity reference is used only by the
 * geolocation switch, to start a location permission request from it.
 */
class GeneralScreen(
    private val settingsActivity: SettingsActivity
) : ComposeScaffold() {

    /**
     * The getter reads the string from the application context, so it is looked up again on every
     * access rather than stored.
     */
    override val title: String get() = Application.getContext().getString(R.string.General)

    @Composable
    override fun content() {
        // The order notes row appears only when the User feature check passes. The default of true
        // on the parameter applies only to callers that omit the argument.
        GeneralSettingsScreen(User.isOrderNotesFeatureEnabled())
    }

    /**
     * Lays out six settings rows from top to bottom. When showOrderNotes is false, both the order
     * notes row and the spacer that follows it are left out, so the gap between the sale
     * description and invoice number rows stays at 32 dp instead of doubling.
     */
    @Composable
    fun GeneralSettingsScreen(
        showOrderNotes: Boolean = true
    ) {
        // remember has no keys, so each value is read from User only on first composition. If
        // these User settings change elsewhere while this screen stays composed, the switches keep
        // showing the old values until the composable leaves and re-enters the composition.
        var quickEntryEnabled by remember { mutableStateOf(User.isItemDescriptionVisible) }
        var saleDescriptionEnabled by remember { mutableStateOf(User.isSaleDescriptionVisible) }
        // This state is created even when the order notes row is hidden. It is then simply never
        // read by a Switch.
        var orderNotesEnabled by remember { mutableStateOf(User.isCloudOrderNotesEnabled()) }
        var invoiceNumberEnabled by remember { mutableStateOf(User.isInvoiceNumbersEnabled()) }
        var geotaggingEnabled by remember { mutableStateOf(User.isGeotaggingEnabled()) }
        // Mirrors the stored analytics preference. The feedback switch below writes this flag and,
        // outside demo mode, the Firebase collection setting too.
        var feedbackEnabled by remember { mutableStateOf(User.isGoogleAnalyticsEnabled) }

        // Captured here because LocalContext can only be read during composition, while the
        // permission check that uses it runs later inside a plain click lambda.
        val context = LocalContext.current

        Theme {
            // The outer column insets all rows by 16 dp on every side. The 32 dp Spacers between
            // rows provide the vertical separation.
            Column(
                modifier = Modifier.padding(all = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Every settings row follows this pattern: SpaceBetween pushes the text to the
                // start edge and the switch to the end edge of the full width.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Weight 0.8 with fill set to false caps the text at 80 percent of the row
                    // width without forcing it to take all of that space. This leaves room for the
                    // switch column, and long descriptions wrap within the cap.
                    Column(
                        modifier = Modifier.weight(0.8f, false),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ){
                        Text(
                            text = stringResource(R.string.quick_entry_item_description),
                            modifier = Modifier.padding(bottom = 8.dp),
                            style = MaterialTheme.typography.titleMedium
                        )
                        Text(
                            text = stringResource(R.string.quick_entry_desc),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    // Centers the switch vertically against the text column, which can be several
                    // lines tall.
                    Column(
                        modifier = Modifier
                            .align(Alignment.CenterVertically),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // This switch has no enabled gate, unlike the order notes, invoice number
                        // and geolocation switches, which depend on User.canEditSettings(). The
                        // event is logged after the state assignment, so the logged value equals
                        // isEnabled.
                        Switch(
                            checked = quickEntryEnabled,
                            onCheckedChange = { isEnabled ->
                                quickEntryEnabled = isEnabled
                                User.setItemDescriptionVisibility(isEnabled)
                                FirebaseSanitizer
                                    .logBooleanEvent("General_Settings_Item_Description", quickEntryEnabled)
                            },
                            modifier = Modifier.testTag("quick_item_desc_switch")
                        )
                    }
                }
                // Fixed 32 dp gap between this row and the next.
                Spacer(modifier = Modifier.size(32.dp))
                Row (
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier.weight(0.8f, false),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ){
                        Text(
                            text = stringResource(R.string.Sale_Description),
                            modifier = Modifier.padding(bottom = 8.dp),
                            style = MaterialTheme.typography.titleMedium
                        )
                        Text(
                            text = stringResource(R.string.sale_description_desc),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }

                    Column(
                        modifier = Modifier
                            .align(Alignment.CenterVertically),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Same sequence as the item description switch: first the local state so
                        // the UI recomposes, then the persisted User value, then the analytics
                        // event under this row's own event name.
                        Switch(
                            checked = saleDescriptionEnabled,
                            onCheckedChange = { isEnabled ->
                                saleDescriptionEnabled = isEnabled
                                User.setSaleDescriptionVisibility(isEnabled)
                                FirebaseSanitizer
                                    .logBooleanEvent("General_Settings_Sale_Description", saleDescriptionEnabled)
                            },
                            modifier = Modifier.testTag("sale_desc_switch")
                        )
                    }
                }
                Spacer(modifier = Modifier.size(32.dp))

                // Because the spacer after the row sits inside this block too, hiding order notes
                // leaves no extra gap.
                if (showOrderNotes) {
                    Row (
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Column(
                            modifier = Modifier.weight(0.8f, false),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ){
                            Text(
                                text = stringResource(R.string.order_notes),
                                modifier = Modifier.padding(bottom = 8.dp),
                                style = MaterialTheme.typography.titleMedium
                            )
                            Text(
                                text = stringResource(R.string.order_notes_desc),
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                        Column(
                            modifier = Modifier
                                .align(Alignment.CenterVertically),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // When User.canEditSettings() returns false, the switch shows the
                            // stored value but ignores taps. Turning the option back on does not
                            // restore any cleared descriptions, because nothing in this handler
                            // keeps them.
                            Switch(
                                checked = orderNotesEnabled,
                                onCheckedChange = { isEnabled ->
                                    orderNotesEnabled = isEnabled
                                    // Turning order notes off clears the notes on the current sale's items
                                    if (!orderNotesEnabled) {
                                        // Collects the items into a fresh list. The PaymentItem
                                        // objects added are the current sale's own items, each
                                        // with its description set to an empty string in place
                                        // first. If the sale has no items, the loop adds nothing,
                                        // and an empty list is still assigned and pushed as a
                                        // revision.
                                        val modifiedPaymentItems = ArrayList<PaymentItem>()
                                        for (paymentItem in SaleRevisionManager.manager.currentSale().paymentItems as List<PaymentItem>) {
                                            paymentItem.description = ""
                                            modifiedPaymentItems.add(paymentItem)
                                        }
                                        // currentSale() is called again to get the sale that
                                        // receives the rebuilt list. The edited sale is then
                                        // passed to pushRevision, so the change goes through the
                                        // revision manager rather than existing only as mutated
                                        // item fields.
                                        val sale = SaleRevisionManager.manager.currentSale()
                                        sale.paymentItems = modifiedPaymentItems
                                        // This runs before User.setOrderNotesEnabled below, so the
                                        // sale is already cleared by the time the setting is
                                        // stored as off.
                                        SaleRevisionManager.manager.pushRevision(sale)
                                    }
                                    User.setOrderNotesEnabled(orderNotesEnabled)
                                    FirebaseSanitizer
                                        .logBooleanEvent("General_Settings_Order_Notes", orderNotesEnabled)
                                },
                                modifier = Modifier.testTag("order_notes_switch"),
                                enabled = User.canEditSettings()
                            )
                        }
                    }
                    Spacer(modifier = Modifier.size(32.dp))
                }

                // Invoice number row. Its switch follows the common sequence and is gated by
                // User.canEditSettings().
                Row (
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier.weight(0.8f, false),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ){
                        Text(
                            text = stringResource(R.string.Invoice_Number),
                            modifier = Modifier.padding(bottom = 8.dp),
                            style = MaterialTheme.typography.titleMedium
                        )
                        Text(
                            text = stringResource(R.string.By_enabling_this_option_you_will_be_able_to_add_an_invoice_number_to_each_transaction),
                            style = MaterialTheme.typography.bodyMedium
                        )

                    }
                    Column(
                        modifier = Modifier
                            .align(Alignment.CenterVertically),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Turning this on or off only stores the flag and logs the event. Nothing
                        // here changes the current sale.
                        Switch(
                            checked = invoiceNumberEnabled,
                            onCheckedChange = { isEnabled ->
                                invoiceNumberEnabled = isEnabled
                                User.setInvoiceNumbersEnabled(invoiceNumberEnabled)
                                FirebaseSanitizer
                                    .logBooleanEvent("General_Settings_Invoice_Number", invoiceNumberEnabled)
                            },
                            modifier = Modifier.testTag("invoice_number_switch"),
                            enabled = User.canEditSettings()
                        )
                    }
                }

                Spacer(modifier = Modifier.size(32.dp))

                // Geolocation row. Its switch is gated by User.canEditSettings() and may also
                // trigger a permission request.
                Row (
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier.weight(0.8f, false),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ){
                        Text(
                            text = stringResource(R.string.Geolocation),
                            modifier = Modifier.padding(bottom = 8.dp),
                            style = MaterialTheme.typography.titleMedium
                        )
                        Text(
                            text = stringResource(R.string.By_enabling_this_option_your_receipt_will_show_the_location_where_the_transaction_took_place),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    Column(
                        modifier = Modifier
                            .align(Alignment.CenterVertically),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Uses the context captured during composition to check the location
                        // permission at tap time rather than at composition time.
                        Switch(
                            checked = geotaggingEnabled,
                            onCheckedChange = { isEnabled ->
                                if (isEnabled && !PermissionHelper.LOCATION.isGranted(context)) {
                                    // A request is started only when the option is being turned on
                                    // and the location permission is not yet granted; turning it
                                    // off never asks. The lines after this call store isEnabled
                                    // without checking whether the permission was actually
                                    // granted.
                                    PermissionHelper.LOCATION.requestPermissions(settingsActivity)
                                }
                                geotaggingEnabled = isEnabled
                                User.setGeotaggingEnabled(geotaggingEnabled)
                                FirebaseSanitizer
                                    .logBooleanEvent("General_Settings_Geolocation", geotaggingEnabled)
                            },
                            modifier = Modifier.testTag("geotagging_switch"),
                            enabled = User.canEditSettings()
                        )
                    }
                }

                Spacer(modifier = Modifier.size(32.dp))

                // Feedback row. Like the first two rows, its switch has no User.canEditSettings()
                // gate.
                Row (
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier.weight(0.8f, false),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(R.string.Feedback),
                            modifier = Modifier.padding(bottom = 8.dp),
                            style = MaterialTheme.typography.titleMedium
                        )
                        Text(
                            text = stringResource(R.string.Allow_anonymous_feedback_to_be_gathered_to_help_us_improve_your_user_experience),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    Column(
                        modifier = Modifier
                            .align(Alignment.CenterVertically),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Unlike the other switches, this one also changes a library-level setting
                        // before the usual state, User and event steps.
                        Switch(
                            checked = feedbackEnabled,
                            onCheckedChange = { isEnabled ->
                                if (!User.isDemoUser) {
                                    // Demo users skip this call. For them, only the stored User
                                    // preference and the logged event change, while Firebase
                                    // collection keeps whatever state it already had.
                                    FirebaseAnalytics.getInstance(Application.getContext()).setAnalyticsCollectionEnabled(isEnabled)
                                }
                                feedbackEnabled = isEnabled
                                User.setGoogleAnalyticsEnabled(feedbackEnabled)
                                FirebaseSanitizer
                                    .logBooleanEvent("General_Settings_Feedback", feedbackEnabled)
                            },
                            modifier = Modifier.testTag("feedback_switch")
                        )
                    }
                }
            }
        }
    }
}
