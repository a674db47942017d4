/*
 * Draws a Compose list of Bluetooth devices as a single-choice group, one row per device, with a
 * name label, a checkbox and, for the chosen reader, a settings icon. Selection is matched by
 * device name against selectedName, and every click goes to a handler function together with the
 * screen, the onSelect callback and the device. Below the list sit a link to the system Bluetooth
 * pairing settings and, when a reader is chosen but the status is ERROR or NOT_CONNECTED, a
 * Connect button. All inputs are fixed at construction, so a new selection or status shows only in
 * a new instance.
 */
package com.midavo.mobile.aprivapay.settings

import android.bluetooth.BluetoothDevice
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.midavo.mobile.aprivapay.eventbus.ReaderStatusEvent
import com.midavo.mobile.aprivapayplus.R

/**
 * Holds a snapshot of the device list, the chosen name and the reader status; onSelect is never
 * called here but is handed on to the click handlers.
 */
class ReaderListContent(
    private val devices: List<BluetoothDevice>,
    private val selectedName: String,
    private val status: ReaderStatusEvent.ReaderStatus,
    private val screen: CardReaderScreen,
    private val onSelect: (String) -> Unit
) {
    @Composable
    fun composeContent() {
        Column(
            Modifier.selectableGroup()
        ) {
            // Each device yields a row and a divider; an empty list leaves only the pairing link
            // and, if its conditions hold, the Connect button.
            devices.forEach { device ->
                val name = device.name
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    Arrangement.Absolute.Left,
                    Alignment.Top
                ) {
                    // The weight(1f) part fills the width left over, so the settings icon ends up
                    // at the right edge; because matching is by name, two devices sharing a name
                    // both show as selected.
                    Row(
                        Modifier
                            .weight(1f)
                            .selectable(
                                selected = (name == selectedName),
                                onClick = {
                                    onReaderNameChanged(
                                        name,
                                        selectedName,
                                        onSelect,
                                        screen,
                                        device
                                    )
                                },
                                role = Role.RadioButton
                            )
                    ) {
                        // The checkbox has its own handler, which also receives the new checked
                        // state, so tapping the box and tapping the row reach different functions.
                        Checkbox(
                            checked = (selectedName == name),
                            onCheckedChange = { isSet ->
                                onReaderNameConfirmed(
                                    isSet,
                                    name,
                                    selectedName,
                                    onSelect,
                                    screen,
                                    device
                                )
                            }
                        )
                        Column(Modifier.align(Alignment.CenterVertically)) {
                            Text(name, style = MaterialTheme.typography.bodyLarge)
                        }
                    }
                    // Settings icon only for the selected reader once it is ready
                    if (selectedName == name) {
                        // All three checks must pass: with status READY a supported chosen reader
                        // gets the icon, while ERROR or NOT_CONNECTED hides it and shows the
                        // Connect button below instead.
                        if (isSupportedReaderName(screen, name)) {
                            if (status == ReaderStatusEvent.ReaderStatus.READY) {
                                Column(Modifier.align(Alignment.CenterVertically)) {
                                    Image(
                                        painter = painterResource(R.drawable.ic_tune_gray_24dp),
                                        contentDescription = stringResource(R.string.Settings),
                                        modifier = Modifier.clickable(
                                            onClick = { connectNamedReader(screen, name) }
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                Divider(
                    thickness = 1.dp,
                    color = MaterialTheme.colorScheme.outlineVariant
                )
            }
            Spacer(Modifier.height(32.dp))
            Row(Modifier.fillMaxWidth(), Arrangement.Center, Alignment.Top) {
                Text(
                    stringResource(R.string.Go_to_System_Settings_to_pair_a_device),
                    Modifier.clickable(
                        onClick = { openBluetoothSettings(screen) }
                    ),
                    color = MaterialTheme.colorScheme.primary,
                    textAlign = TextAlign.Center
                )
            }
            // Both checks must hold, so no button appears until a name is chosen, and a READY
            // status hides it; the whole list and the chosen name are passed on rather than the
            // device itself.
            if (selectedName.isNotEmpty()) {
                if (status == ReaderStatusEvent.ReaderStatus.ERROR || status == ReaderStatusEvent.ReaderStatus.NOT_CONNECTED) {
                    Spacer(Modifier.height(32.dp))
                    Row(Modifier.fillMaxWidth(), Arrangement.Center, Alignment.Top) {
                        Button(
                            onClick = { selectDeviceByName(devices, selectedName, screen) }
                        ) {
                            Text(stringResource(R.string.Connect))
                        }
                    }
                }
            }
        }
    }
}
