/*
 * Renders a settings screen with one switch that decides whether account settings are managed by
 * an administrator and shared with all users, or kept locally by each user. The switch starts from
 * the value stored on User. Each toggle writes the new value back through User, mirrors it in
 * local Compose state so the switch redraws, and logs it as an analytics event. Only a master user
 * can operate the switch; for other users it is shown disabled.
 */
package com.midavo.mobile.aprivapay.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.compose.MidavoTheme
import com.midavo.mobile.aprivapay.compose.ComposeScaffold
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapayplus.R

class SyncScreen : ComposeScaffold() {
    override val title: String
        get() = Application.context.getString(R.string.Sync)

    @Composable
    override fun content() {
        SyncSettingsScreen()
    }

    @Composable
    private fun SyncSettingsScreen() {
        // remember has no key, so User is read only on first composition; a change made to User
        // elsewhere while this screen stays composed is not shown until the screen is composed
        // anew.
        val syncEnabled: MutableState<Boolean> = remember {
            mutableStateOf(User.isAdminControlledSettings())
        }

        MidavoTheme {
            Column(modifier = Modifier.padding(16.dp)) {
                Row {
                    // A weight of 0.8 with fill false lets the text column take at most four
                    // fifths of the row, leaving room for the switch, without stretching short
                    // text to fill that share.
                    Column(modifier = Modifier.weight(0.8f, false)) {
                        Text(
                            text = stringResource(id = R.string.Auto_Sync_Settings),
                            modifier = Modifier.padding(bottom = 8.dp),
                            style = MaterialTheme.typography.titleMedium
                        )

                        Text(
                            text = stringResource(id = R.string.By_enabling_this_option_the_account_settings_are_managed_by_the_administrator_and_shared_with_all_users_When_disabled_users_are_allowed_to_locally_manage_their_own_settings),
                            style = MaterialTheme.typography.bodySmall
                        )
                    }

                    Column(modifier = Modifier.align(Alignment.CenterVertically)) {
                        // User is updated before local state, so if setAdminControlledSettings
                        // throws, the switch keeps its previous position; enabled is re-read from
                        // isMasterUser on each recomposition.
                        Switch(
                            checked = syncEnabled.value,
                            onCheckedChange = {
                                User.setAdminControlledSettings(it);
                                syncEnabled.value = it

                                FirebaseSanitizer.logBooleanEvent(
                                    "Sync_Setting", it
                                )
                            }, enabled = User.isMasterUser()
                        )
                    }
                }
            }
        }
    }
}
