/*
 * Shows a static settings screen that explains two-factor authentication and offers one button to
 * generate a secret code. It keeps no state of its own: the button only calls the on2FAClicked
 * callback passed to the constructor, so the actual work and any navigation happen in the caller.
 * The title is looked up from application resources each time it is read.
 */
package com.midavo.mobile.aprivapay.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.compose.MidavoTheme
import com.midavo.mobile.aprivapay.compose.ComposeScaffold
import com.midavo.mobile.aprivapayplus.R

class TwoFactorScreen(private val on2FAClicked: () -> Unit): ComposeScaffold() {
    override val title: String
        get() = Application.context.getString(R.string.two_factor_authentication)

    @Composable
    override fun content() {
        TwoFactorSettingsScreen()
    }

    @Composable
    private fun TwoFactorSettingsScreen() {
        MidavoTheme {
            Column(modifier = Modifier.padding(16.dp)) {
                Text(
                    text = stringResource(R.string.manage_two_factor_authentication),
                    modifier = Modifier.padding(bottom = 8.dp),
                    style = MaterialTheme.typography.titleMedium
                )

                Text(
                    text = stringResource(R.string.settings_2fa_description),
                    style = MaterialTheme.typography.bodySmall
                )

                // size gives 24 dp in both directions, but inside this Column only the height
                // matters, separating the description from the button.
                Spacer(modifier = Modifier.size(24.dp))

                // The button is aligned to the start edge instead of being stretched, with 16 dp
                // of padding below. Every tap forwards straight to the callback, so repeated taps
                // invoke it repeatedly.
                Button(
                    onClick = {
                        on2FAClicked()
                    },
                    modifier = Modifier
                        .align(alignment = Alignment.Start)
                        .padding(bottom = 16.dp),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary
                    ),
                    content = {
                        Text(text = stringResource(id = R.string.generate_secret_code))
                    }
                )
            }

        }
    }
}
