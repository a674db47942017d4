package com.midavo.mobile.aprivapay.compose

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.midavo.mobile.aprivapayplus.R

/**
 * Two-button confirm dialog that reports the user's choice through onResult: true only from the
 * positive button, false from the negative button or from dismissal. onResult is not called twice
 * by the dialog itself, but it does not close itself either; the caller must stop composing it in
 * onResult.
 */
@Composable
fun OldOptionDialog(
    title: String = "",
    message:String="",
    negativeText: String = "",
    positiveText: String = stringResource(R.string.OK),
    onResult: (Boolean) -> Unit = {}) {

    // Tapping outside or pressing back reports false, the same as the negative button, so callers
    // cannot tell dismissal from an explicit "no".
    Dialog(
        onDismissRequest = { onResult(false) }
    ) {

        Card(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(vertical = 16.dp, horizontal = 16.dp),
            shape = RoundedCornerShape(16.dp)
        ) {
            Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 16.dp)) {

                Text(
                    title, Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center, style = MaterialTheme.typography.titleLarge
                )

                Text(
                    message,
                    Modifier.padding(vertical = 16.dp),
                    style = MaterialTheme.typography.bodyMedium)

                Row(Modifier.fillMaxWidth(),horizontalArrangement =Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically) {

                    // Weighted spacer takes the free width so the buttons sit at the right end of
                    // the row.
                    Spacer(modifier = Modifier.weight(0.8f))
                    // The negative button is shown only when it has a label
                    if(negativeText.length>0){

                        TextButton(onClick = {
                            onResult(false)
                        },Modifier.padding(4.dp)){
                            Text(
                                negativeText,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                    // The positive button is always shown; with the default label the dialog works
                    // as a single-button notice.
                    TextButton(onClick = {
                        onResult(true)
                    },Modifier.padding(4.dp)){
                        Text(
                            positiveText,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }

        }
    }
}
