/*
 * Shows a modal card dialog with a title, a description, an optional cancel button and an OK
 * button, and reports the choice through onResult. OK passes true, while cancel or a dismiss
 * request passes false. The dialog stays on screen as long as the caller keeps composing
 * OptionDialog, so the caller must stop composing it inside onResult to close it.
 */
package com.midavo.mobile.aprivapay.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * With the default onResult every button and dismiss does nothing.
 */
@Composable
fun OptionDialog(
    title: String = "Title",
    description: String = "description",
    cancelText: String = "",
    okText: String = "Ok",
    onResult: (Boolean) -> Unit = {},
) {
    // A back press or outside tap comes through here, so the caller cannot tell a dismiss from a
    // cancel tap.
    Dialog(
        onDismissRequest = { onResult(false) },
    ) {
        // The padding comes after fillMaxWidth, so it insets the card 16dp from the dialog
        // window's edges.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            ) {

                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleLarge
                )
                Text(
                    text = description,
                    modifier = Modifier
                        .padding(vertical = 16.dp),
                    style = MaterialTheme.typography.bodyMedium
                )
                Row(Modifier.fillMaxWidth()) {
                    // As the only weighted child in the Row, this spacer takes all leftover width
                    // whatever its weight value, which pushes the buttons to the end.
                    Spacer(Modifier.weight(0.8f))
                    // The cancel button is only shown when a label is given
                    if(cancelText.length > 0) {
                        // When shown, cancel sits to the left of OK.
                        TextButton(
                            onClick = { onResult(false) },
                            modifier = Modifier
                                .padding(4.dp),
                        ) {
                            Text(
                                text = cancelText,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                    // OK is always shown, so the dialog always has at least one button.
                    TextButton(
                        onClick = { onResult(true) },
                        modifier = Modifier
                            .padding(4.dp),
                    ) {
                        Text(
                            text = okText,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }
    }
}
