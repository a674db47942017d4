/*
 * Shows the surcharge or cash discount setting: a switch to turn it on, a read-only rate, a sample
 * cart that previews the charge, and a setting-locked notice. Data flows from
 * SurchargeViewModel.uiState into the composables, and user actions go back as SurchargeEvents
 * sent through onEvent. While the agreement has not been accepted, turning the switch opens an
 * agreement dialog, and the change event is sent only after the user accepts. Errors placed in the
 * view state are turned into dialogs or navigation by handleError, which clears most of them again
 * through ClearFailureEvent.
 */
package com.midavo.mobile.aprivapay.settings.surcharge

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem
import com.midavo.mobile.aprivapay.common.domain.models.MidavoException
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashException
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import com.midavo.mobile.aprivapay.compose.ComposeScaffold
import com.midavo.mobile.aprivapay.compose.Theme
import com.midavo.mobile.aprivapay.compose.colors
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.dialogs.AuthenticatePasswordDialog
import com.midavo.mobile.aprivapay.dialogs.CartNotAffectedDialog
import com.midavo.mobile.aprivapay.dialogs.ConfirmListener
import com.midavo.mobile.aprivapay.dialogs.OkDialog
import com.midavo.mobile.aprivapay.dialogs.YesNoDialog
import com.midavo.mobile.aprivapay.settings.SettingsActivity
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.midavo.mobile.aprivapay.util.extensions.formatPercent
import com.midavo.mobile.aprivapayplus.R
import org.joda.money.Money

/**
 * Holds the hosting SettingsActivity so dialogs can be shown on its fragment manager and error
 * dialogs can be attached to it.
 */
class SurchargeScreen(
    private val activity: SettingsActivity,
) : ComposeScaffold() {

    /**
     * Asks the user to accept the terms for the current program type before a switch change is
     * applied; the change itself is passed in as onAccept.
     */
    private fun showUserAgreement(viewModel: SurchargeViewModel, onAccept: () -> Unit) {
        YesNoDialog.showWithMessageRes(
            object : YesNoDialog.OnDialogConfirmationListener {
                // Acceptance is recorded in the view model first, then onAccept applies the
                // pending switch change.
                override fun onPositive(identifier: Int) {
                    viewModel.onEvent(SurchargeEvents.AcceptAgreementEvent)
                    onAccept()
                }

                // Cancelling sends ClearFailureEvent and never calls onAccept, so no
                // StateChangedEvent is sent for this tap.
                override fun onNegative(identifier: Int) {
                    viewModel.onEvent(SurchargeEvents.ClearFailureEvent)
                }
            },
            fm = activity.supportFragmentManager,
            titleRes = when (viewModel.uiState.value.state.saveWithCashType) {
                SaveWithCashType.CASH_DISCOUNT -> R.string.Cash_Discount
                SaveWithCashType.SURCHARGE -> R.string.Surcharge
            },
            messageRes = when (viewModel.uiState.value.state.saveWithCashType) {
                SaveWithCashType.CASH_DISCOUNT -> R.string.By_tapping_Accept_below_COMMA_you_acknowledge_cash_discount
                SaveWithCashType.SURCHARGE -> R.string.By_tapping_Accept_below_COMMA_you_acknowledge_surcharge
            },
            positiveRes = R.string.Accept,
            negativeRes = R.string.CANCEL
        )
    }

    @Composable
    override fun content() {
        // The Compose viewModel() helper returns the same scoped instance across recompositions.
        val viewModel: SurchargeViewModel = viewModel()
        val lifecycleOwner = LocalLifecycleOwner.current
        // remember keyed on the lifecycle owner runs loadSettings once per owner rather than on
        // every recomposition; a new owner triggers another load.
        remember(lifecycleOwner) { viewModel.loadSettings(lifecycleOwner) }
        SurchargeSettingsScreen(viewModel = viewModel)
    }

    @Composable
    private fun SurchargeSettingsScreen(viewModel: SurchargeViewModel) {

        // Collecting the StateFlow as Compose state makes each new uiState value recompose this
        // screen.
        val viewState = viewModel.uiState.collectAsState()
        // This plain local is re-read from the view state on each recomposition, so the switch and
        // the sections below follow isEnabled from the view model; assignments in the switch
        // callback do not trigger recomposition by themselves.
        var selectedState = viewState.value.state.isEnabled

        // An error in the view state is handled once each time the exception changes. For the cases that send
        // ClearFailureEvent, the exception is cleared from state, so the dialog is not shown again
        // on the next recomposition. Re-auth and two-factor errors do not clear it.
        LaunchedEffect(viewState.value.exception) {
            viewState.value.exception?.let {
                // The success listener passed here is empty, so a completed re-authentication does
                // nothing further from this screen.
                handleError(viewModel, it) {
                }
            }
        }

        // The description follows the program type from the view state, matching the text chosen
        // in showUserAgreement.
        val description = when (viewState.value.state.saveWithCashType) {
            SaveWithCashType.CASH_DISCOUNT -> stringResource(id = R.string.cash_discount_desc)
            SaveWithCashType.SURCHARGE -> stringResource(id = R.string.surcharge_desc)
        }

        Theme() {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        modifier = Modifier.weight(0.8F, false)
                    ) {
                        // title here is the class property, chosen from User.saveWithCashConfig
                        // rather than from the view state.
                        Text(
                            title,
                            style = MaterialTheme.typography.titleMedium,
                            modifier = Modifier.padding(bottom = 8.dp)
                        )
                        Text(description, style = MaterialTheme.typography.bodyMedium)
                    }

                    Column(
                        verticalArrangement = Arrangement.Top,
                        modifier = Modifier.align(Alignment.CenterVertically)
                    ) {
                        // Both directions of the toggle go through the same check: with the
                        // agreement accepted the new value is sent at once, otherwise only after
                        // Accept in the agreement dialog. The switch is disabled unless
                        // User.canEditSettings() returns true.
                        Switch(
                            checked = selectedState,
                            onCheckedChange = {
                                if (viewState.value.hasUserAcceptedAgreement) {
                                    selectedState = it
                                    viewModel.onEvent(SurchargeEvents.StateChangedEvent(it))
                                } else {
                                    showUserAgreement(viewModel = viewModel) {
                                        selectedState = it
                                        viewModel.onEvent(SurchargeEvents.StateChangedEvent(it))
                                    }
                                }
                            },
                            enabled = User.canEditSettings(),
                            modifier = Modifier.testTag("surcharge_switch")
                        )
                    }
                }
                // The configuration and sample cart are composed only while the switch is on.
                SurchargeConfigurationContainer(viewState.value.state, selectedState)
            }
            // The locked-setting notice sits outside the padded Column, brings its own horizontal
            // padding and is shown under the same condition.
            BatchInformationContainer(visible = selectedState)
        }
    }

    @Composable
    private fun SurchargeConfigurationContainer(config: SaveWithCashConfig, visible: Boolean = true) {
        if (visible) {
            Spacer(
                modifier = Modifier.height(32.dp)
            )
            Text(
                text = stringResource(id = R.string.Configuration),
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(
                modifier = Modifier.height(18.dp)
            )
            // The rate field is display-only: enabled is false and onValueChange ignores input.
            // Its value is percentageRate formatted with formatPercent(false).
            TextField(
                value = config.percentageRate.formatPercent(false),
                onValueChange = { },
                enabled = false,
                label = { Text(text = stringResource(id = R.string.Surcharge)) },
                leadingIcon = { Text(text = "%") },
                singleLine = true,
                colors = colors(),
                modifier = Modifier.fillMaxWidth()
            )

            CartExampleContainer(config)
        }
    }

    @Composable
    private fun CartExampleContainer(config: SaveWithCashConfig) {

        // Dialog visibility and the previewed config are kept in remember, so they survive
        // recomposition of this container.
        var isDialogVisible by remember { mutableStateOf(false) }
        // remember has no key, so currentConfig starts from the config passed on first composition
        // and afterwards changes only when the dialog returns a new one.
        val currentConfig = remember { mutableStateOf(config) }

        // The dialog gets the config currently previewed; on dismiss its result replaces the
        // preview and the dialog is hidden, which recomputes the sample sale below.
        if (isDialogVisible)
            SurchargeDialog(
                oldConfig = currentConfig.value,
                onDismissRequest = {
                    currentConfig.value = it
                    isDialogVisible = false
                }
            )

        // Sample cart with a single item used to preview the configured amount
        val paymentItem = PaymentItem("", amount = Money.ofMinor(User.currencyUnit, 500L))
        // Money.ofMinor with 500 means 500 minor units, for example 5.00 in a currency with two
        // decimal places. The sale is rebuilt on every recomposition of this container.
        val currentSale = Sale().apply {
            addItem(paymentItem)
            // With cloud tips on, the sample also carries a tip of one major unit; the tip gets no
            // row of its own below.
            if (User.isCloudTipsEnabled()) {
                tip = Money.ofMajor(User.currencyUnit, 1L)
            }
            // The config is applied after the item and tip are added, so the sale holds all three
            // before getSubtotal and getSurcharge are read.
            setSaveWithCashConfig(currentConfig.value)
        }

        Spacer(modifier = Modifier.height(40.dp))

        val title = stringResource(id = R.string.Example)
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium
        )

        Spacer(modifier = Modifier.height(16.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = "1",
                modifier = Modifier.weight(0.1F),
                style = MaterialTheme.typography.bodyLarge
            )
            Text(
                text = stringResource(id = R.string.Quick_Item),
                modifier = Modifier.weight(0.8F),
                style = MaterialTheme.typography.bodyLarge
            )
            // The item row shows the sale subtotal rather than the item's own amount, the same
            // value as the Subtotal row below.
            Text(
                text = CurrencyUtil.formatForUser(currentSale.getSubtotal()),
                style = MaterialTheme.typography.bodyLarge
            )
        }
        Divider(color = MaterialTheme.colorScheme.outline, thickness = 1.dp)

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.Start
        ) {
            Spacer(
                modifier = Modifier.weight(0.1F),
            )
            Text(
                text = stringResource(id = R.string.Subtotal),
                modifier = Modifier.weight(0.8F),
                style = MaterialTheme.typography.bodyLarge
            )
            Text(
                text = CurrencyUtil.formatForUser(currentSale.getSubtotal()),
                style = MaterialTheme.typography.bodyLarge
            )
        }
        Divider(color = MaterialTheme.colorScheme.outline, thickness = 1.dp)

        // Tapping anywhere in this row opens SurchargeDialog to adjust the previewed config.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp)
                .clickable {
                    isDialogVisible = true
                },
            horizontalArrangement = Arrangement.Start
        ) {
            Icon(painter = painterResource(id = R.drawable.ic_tune_gray_24dp), null, modifier = Modifier.weight(0.1F))

            // Qualified with this@SurchargeScreen because the local title val above holds the
            // Example heading and would otherwise shadow the class property.
            Text(
                text = this@SurchargeScreen.title,
                modifier = Modifier.weight(0.8F),
                style = MaterialTheme.typography.bodyLarge
            )
            // The amount comes from Sale.getSurcharge with the current preview config applied.
            Text(
                text = CurrencyUtil.formatForUser(currentSale.getSurcharge()),
                style = MaterialTheme.typography.bodyLarge
            )
        }
        Divider(color = MaterialTheme.colorScheme.outline, thickness = 1.dp)
    }

    @Composable
    private fun BatchInformationContainer(visible: Boolean = true) {
        if (visible) {
            Column(
                verticalArrangement = Arrangement.Top
            ) {
                Spacer(
                    Modifier.weight(1F)
                )
                // The surface background comes before the padding modifiers, so it also covers the
                // padded area, including the navigation-bar inset.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = MaterialTheme.colorScheme.surface)
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .navigationBarsPadding(),
                    horizontalArrangement = Arrangement.Start
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top
                    ) {
                        Text(
                            text = stringResource(id = R.string.Setting_Locked),
                            style = MaterialTheme.typography.bodyLarge,
                            modifier = Modifier.padding(bottom = 8.dp)
                        )
                        Text(
                            text = stringResource(id = R.string.Setting_Locked_Desc),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }
    }

    /**
     * Computed on each read from User.saveWithCashConfig; any type other than CASH_DISCOUNT shows
     * the Surcharge string.
     */
    override val title: String
        get() = when (User.saveWithCashConfig.saveWithCashType) {
            SaveWithCashType.CASH_DISCOUNT -> Application.getInstance().getString(R.string.Cash_Discount)
            else -> Application.getInstance().getString(R.string.Surcharge)
        }

    /**
     * Maps an error from the view state to user-facing handling. The first three cases compare
     * with == against single instances, the rest use is checks on types, and the first matching
     * branch wins. Re-auth and two-factor cases leave the error in state. The other cases either
     * clear it with ClearFailureEvent or, for items in the cart, leave the choice to the user. An
     * unmatched error is ignored and stays in state.
     */
    fun handleError(viewModel: SurchargeViewModel, error: MidavoException, onSuccessListener: () -> Unit) {
        when {
            // onSuccessListener is handed to the password dialog for after re-authentication.
            error == MidavoException.NeedToReAuthException -> AuthenticatePasswordDialog.show(activity.supportFragmentManager, onSuccessListener)
            // Opens the two-factor login error flow through the application instance instead of
            // showing a dialog on this screen.
            error == MidavoException.TwoFactorRequiredException -> Application.openLoginTwoFactorError(Application.getInstance())
            error == MidavoException.NetworkUnavailableException -> {
                OkDialog.show(
                    activity,
                    R.string.Network_Error,
                    R.string.Network_connectivity_is_required_to_use_this_application,
                    true
                )
                viewModel.onEvent(SurchargeEvents.ClearFailureEvent)
            }
            error is MidavoException.UnknownServerException -> {
                OkDialog.show(
                    activity,
                    R.string.Network_Error,
                    R.string.An_unknown_network_error_has_occurred,
                    true
                )
                viewModel.onEvent(SurchargeEvents.ClearFailureEvent)
            }
            error is MidavoException.UnknownException -> {
                OkDialog.show(
                    activity,
                    R.string.Unknown_Error,
                    R.string.An_unknown_error_has_occurred,
                    true
                )
                // Only this branch logs the exception, before clearing it.
                Logger.logException(error)
                viewModel.onEvent(SurchargeEvents.ClearFailureEvent)
            }
            // The user is told the update will not be applied to the current cart; confirming
            // sends ItemsInCartSaveEvent to continue saving, while dismissing sends
            // ClearFailureEvent.
            error is SaveWithCashException.ItemsInCartException -> {
                CartNotAffectedDialog.show(
                    activity.supportFragmentManager,
                    R.string.Update_Will_Not_Be_Applied_To_Cart,
                    null,
                    object : ConfirmListener {
                        override fun onConfirm() {
                            viewModel.onEvent(SurchargeEvents.ItemsInCartSaveEvent)
                        }

                        override fun onDismiss() {
                            viewModel.onEvent(SurchargeEvents.ClearFailureEvent)
                        }
                    }
                )
            }
            else -> {
            }
        }
    }
}
