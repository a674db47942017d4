/*
 * Shows a password reset form: the user types an email and presses a button that asks
 * PasswordResetViewModel to start a reset. The screen then shows a progress indicator and result
 * dialogs driven by the view model's flows. PasswordResetScreen holds the text and button state
 * and passes the model to StateContainer, which collects uiState for progress and publicUpdates
 * for the outcome. Both dialogs call eventConsumed when dismissed. On success the screen then goes
 * back through the back dispatcher; on failure it logs the error and shows the keyboard again.
 */
package com.midavo.mobile.aprivapay.login.passwordreset

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.common.domain.models.Update
import com.midavo.mobile.aprivapay.compose.MidavoProgressIndicator
import com.midavo.mobile.aprivapay.compose.OldOptionDialog
import com.midavo.mobile.aprivapay.compose.Theme
import com.midavo.mobile.aprivapay.compose.textFieldColors
import com.midavo.mobile.aprivapay.util.Logger
import com.midavo.mobile.aprivapayplus.R

/**
 * Composable function to allow the user to request a forgotten password reset.
 * Takes the user's email and requests a password reset for it.
 */
@Composable
fun PasswordResetScreen() {

    // viewModel() returns the instance scoped to the current ViewModelStoreOwner, so the same
    // model survives recomposition and is shared with StateContainer.
    val model: PasswordResetViewModel = viewModel()

    val emailFocusRequester = remember { FocusRequester() }

    var userEmail by remember { mutableStateOf("") }
    // The button is enabled once an edit leaves at least two characters (e.g. after typing "ab").
    // Only a submit sets it back to false, so a second request needs another edit first.
    var showButton by remember { mutableStateOf(false) }

    val buttonWidth = 160.dp

    // request focus on email field on screen launch
    LaunchedEffect(Unit) { emailFocusRequester.requestFocus() }

    Theme {

        Column(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, top = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            TextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp)
                    .focusRequester(emailFocusRequester),
                value = userEmail,
                onValueChange = {
                    userEmail = it
                    if (userEmail.length > 1) showButton = true
                },
                label = { Text(stringResource(R.string.Email_Address)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                colors = textFieldColors()
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The Spacer is the only weighted child in the Row, so it takes all width the
                // 160dp button leaves free and pushes the button to the end.
                Spacer(modifier = Modifier.weight(0.8f))

                // The click first logs the analytics event, then sends the current email to the
                // model, then disables the button.
                Button(
                    onClick = {
                        FirebaseSanitizer.logEvent("Reset_Password_Username")
                        model.requestPasswordReset(userEmail)
                        showButton = false
                    },
                    modifier = Modifier
                        .padding(start = 8.dp, top = 8.dp, bottom = 8.dp)
                        .width(buttonWidth),
                    enabled = showButton,
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.branded_button_normal))
                ) {
                    Text(text = stringResource(R.string.Reset_Password))
                }
            }
        }
        // StateContainer is placed inside Theme after the Column, so its indicator and dialogs use
        // the same theme and draw over the form.
        StateContainer(model = model)
    }
}

/**
 * Composable to observe the UI state of the view model
 */
@Composable
private fun StateContainer(model: PasswordResetViewModel) {

    // Either value may be null when no owner or controller is present; the safe calls then skip
    // going back or toggling the keyboard.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val softwareKeyboardController = LocalSoftwareKeyboardController.current

    // Both flows start from Update.Idle, so nothing extra is drawn until they emit. uiState drives
    // only the progress indicator, while publicUpdates drives only the dialogs.
    val flowUpdate by model.uiState.collectAsState(Update.Idle)
    val submitUpdate by model.publicUpdates.collectAsState(Update.Idle)

    // hide() runs on every recomposition while the state is InProgress, which keeps the keyboard
    // out of the way of the indicator.
    if (flowUpdate is Update.InProgress) {
        softwareKeyboardController?.hide()
        MidavoProgressIndicator()
    }

    // The star projection matches a Success with any payload type; the payload itself is never
    // read here.
    if (submitUpdate is Update.Success<*>) {
        OldOptionDialog(
            title = stringResource(R.string.password_reset_title),
            message = stringResource(R.string.password_reset_instructions),
            positiveText = stringResource(R.string.OK),
            onResult = { model.eventConsumed(); backDispatcher?.onBackPressed(); }
        )

    } else if (submitUpdate is Update.Failure) {
        // Every Failure shows the same invalid-email message. The actual error goes only to the
        // non-fatal log, and the keyboard is reopened so the email can be edited.
        OldOptionDialog(
            title = stringResource(R.string.Error),
            message = stringResource(R.string.Email_Invalid),
            positiveText = stringResource(R.string.OK),
            onResult = {
                Logger.logNonFatal((submitUpdate as Update.Failure).error)
                model.eventConsumed()
                softwareKeyboardController?.show()
            }
        )
    }
}
