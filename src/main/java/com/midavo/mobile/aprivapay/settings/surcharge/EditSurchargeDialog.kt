/*
 * Shows a modal dialog that lets the user switch a cash-discount or surcharge configuration on or
 * off, and logs each interaction as an analytics event. SurchargeDialog keeps an editable copy of
 * the incoming config in remembered state. The checkbox row flips only that copy's isEnabled flag,
 * while the title and displayed rate come from the original config. The result leaves only through
 * onDismissRequest: Done hands back the edited copy, and Cancel or an outside dismissal hands back
 * the untouched original. The two top-level tracking functions turn the config type and outcome
 * into fixed event names before logging.
 */
package com.midavo.mobile.aprivapay.settings.surcharge

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType
import com.midavo.mobile.aprivapay.compose.MidavoTheme
import com.midavo.mobile.aprivapay.util.extensions.formatPercent
import com.midavo.mobile.aprivapayplus.R

@Composable
fun SurchargeDialog(
    oldConfig: SaveWithCashConfig,
    onDismissRequest: (SaveWithCashConfig) -> Unit
) {
    // remember seeds the working copy from oldConfig once and keeps it across recompositions. If
    // the caller passes a different oldConfig while the dialog stays composed, this state still
    // holds the first value.
    val config: MutableState<SaveWithCashConfig> = remember { mutableStateOf(oldConfig) }

    // Logs the per-type "edit opened" event, chosen from the original config's type, when the
    // lifecycle reaches ON_CREATE.
    LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
        val surcharge = when(oldConfig.saveWithCashType) {
            SaveWithCashType.CASH_DISCOUNT -> "Cart_Discount_Edit"
            SaveWithCashType.SURCHARGE -> "Cart_Surcharge_Edit"
        }
        FirebaseSanitizer.logEvent(surcharge)
    }

    // The title is chosen from oldConfig rather than the working copy. The toggle only copies
    // isEnabled, so the type is the same in both.
    val titleText = when(oldConfig.saveWithCashType) {
        SaveWithCashType.CASH_DISCOUNT -> stringResource(id = R.string.Edit_Cart_Cash_Discount)
        SaveWithCashType.SURCHARGE -> stringResource(id = R.string.Edit_Cart_Surcharge)
    }

    MidavoTheme {
        // Tapping outside or pressing back returns oldConfig and discards any toggle. Unlike the
        // Cancel button, this path logs no confirm or cancel event.
        Dialog(onDismissRequest = {
            onDismissRequest(oldConfig)
        }) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(16.dp),
                shape = RoundedCornerShape(16.dp),
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = titleText,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleLarge
                    )
                    // The whole row is clickable, so tapping the label or the rate toggles the
                    // flag just as the checkbox does.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("surcharge_switch")
                            .padding(vertical = 16.dp)
                            .clickable {
                                // Reads the value before copying so the toggle flips the state
                                // seen at click time, and the tracked value is the new one
                                // (!current.isEnabled), matching what was just stored.
                                val current = config.value
                                config.value = current.copy(isEnabled = !current.isEnabled)
                                trackPercentageToggle(
                                    !current.isEnabled,
                                    current.saveWithCashType
                                )
                            }
                    ) {
                        // When the checkbox itself is tapped, onCheckedChange supplies the new
                        // value, so the stored value and the tracked value are the same. The type
                        // is read after the copy, which leaves it unchanged.
                        Checkbox(
                            checked = config.value.isEnabled,
                            onCheckedChange = {
                                config.value = config.value.copy(isEnabled = it)
                                trackPercentageToggle(it, config.value.saveWithCashType)
                            }
                        )
                        Column(modifier = Modifier.align(Alignment.CenterVertically).weight(1f)) {
                            Text(
                                text = stringResource(id = R.string.Percentage_rate),
                                style = MaterialTheme.typography.bodyLarge
                            )
                        }
                        Column(modifier = Modifier.align(Alignment.CenterVertically)) {
                            // The rate is read-only in this dialog and always comes from
                            // oldConfig. Only isEnabled can change here.
                            Text(
                                text = (oldConfig.percentageRate).formatPercent(false),
                                style = MaterialTheme.typography.bodyLarge
                            )
                        }
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // The weighted spacer takes up the free width of the row, which pushes
                        // both buttons toward the end.
                        Spacer(
                            modifier = Modifier.weight(0.8f)
                        )
                        Button(
                            onClick = {
                                trackEditConfirmation(false, oldConfig.saveWithCashType)
                                onDismissRequest(
                                    oldConfig
                                )
                            },
                            modifier = Modifier.padding(4.dp)
                        ) {
                            Text(text = stringResource(id = R.string.Cancel))
                        }
                        // Done returns the working copy, which differs from oldConfig at most in
                        // isEnabled. If the flag was never toggled, or toggled twice, it is equal
                        // to the original.
                        Button(
                            onClick = {
                                trackEditConfirmation(true, oldConfig.saveWithCashType)
                                onDismissRequest(config.value)
                            },
                            modifier = Modifier.padding(4.dp)
                        ) {
                            Text(text = stringResource(id = R.string.Done).uppercase())
                        }
                    }
                }
            }
        }
    }
}

/**
 * Maps the type and outcome to one of four event names. For example, SURCHARGE with success=false
 * logs "Cart_Surcharge_Edit_Cancel", and CASH_DISCOUNT with success=true logs
 * "Cart_Discount_Edit_Confirm".
 */
fun trackEditConfirmation(success: Boolean, type: SaveWithCashType) {
    val name = when(type) {
        SaveWithCashType.CASH_DISCOUNT ->
            if (success) "Cart_Discount_Edit_Confirm" else "Cart_Discount_Edit_Cancel"
        SaveWithCashType.SURCHARGE ->
            if (success) "Cart_Surcharge_Edit_Confirm" else "Cart_Surcharge_Edit_Cancel"
    }
    FirebaseSanitizer.logEvent(name)
}

/**
 * Uses one event name per type and puts the new state in a bundle under the key "Value". For
 * example, enabling a surcharge logs "Cart_Surcharge_Percentage_Toggled" with Value="true". Both
 * the row and the checkbox call this once per toggle, after the state is stored.
 */
fun trackPercentageToggle(enabled: Boolean, type: SaveWithCashType) {
    val eventName = when(type) {
        SaveWithCashType.CASH_DISCOUNT -> {
            "Cart_Discount_Percentage_Toggled"
        }

        SaveWithCashType.SURCHARGE -> {
            "Cart_Surcharge_Percentage_Toggled"
        }
    }
    // The flag is sent as the text "true" or "false", not as a Boolean bundle entry.
    val enabledString = if (enabled) "true" else "false"
    FirebaseSanitizer.logEvent(
        eventName,
        bundleOf("Value" to enabledString)
    )
}
