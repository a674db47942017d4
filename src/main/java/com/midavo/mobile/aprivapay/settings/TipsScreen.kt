/*
 * Shows and edits the tip settings: a quick-tips switch with a rounding checkbox under it and,
 * when tip adjust is on, a restaurant-tips switch. Each control reads its starting value from User
 * once and keeps it in a remembered MutableState. On a change, a handler writes the preference to
 * User, updates that state so the control redraws, and logs a boolean analytics event. The
 * handlers keep quick and restaurant modes mutually exclusive: turning restaurant on forces quick
 * off, and quick can't be changed while restaurant is on. content() is the entry point and
 * supplies the rounding label and the tip-adjust flag.
 */
package com.midavo.mobile.aprivapay.settings

import android.content.res.Resources
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.midavo.mobile.aprivapay.analytics.FirebaseSanitizer
import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.compose.ComposeScaffold
import com.midavo.mobile.aprivapay.compose.ThemeSetter
import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapayplus.R
import org.joda.money.CurrencyUnit

class TipsScreen : ComposeScaffold() {
    /**
     * Resolved through Application.instance on every read, not through a Compose context.
     */
    override val title: String get() = Application.instance.getString(R.string.Tips)

    /**
     * Builds the label for the rounding checkbox. For the one brand BrandUtil checks here it
     * returns a fixed whole-numbers text. Otherwise it puts a currency word into the rounding
     * string: the pounds word when User.currencyUnit is GBP and the dollar word for any other
     * currency.
     */
    private fun getRoundingLabel(resources: Resources): String =
        if (BrandUtil.getBrand() == BrandUtil.Brand.HSBC_MEXICO) resources.getString(R.string.Round_to_whole_numbers) else {
            val dollars = if (User.currencyUnit == CurrencyUnit.GBP) {
                resources.getString(R.string.Currency_Pounds)
            } else {
                resources.getString(R.string.Currency_Dollar)
            }
            resources.getString(R.string.Round_tips_up_to_whole_dollar_amounts, dollars)
        }

    /**
     * When whether is false, the restaurant row is not composed at all and only quick tips and
     * rounding appear.
     */
    @Composable
    private fun TipsSettingsScreen(
        howToUseThisPlatformText: String = stringResource(R.string.Round_tips_up_to_whole_dollar_amounts),
        whether: Boolean = true
    ) {
        // remember has no keys, so these states are seeded from User only when the screen enters
        // composition. Later changes made to User elsewhere are not picked up while the screen
        // stays composed.
        val quick = remember {
            mutableStateOf(User.isCloudTipsEnabled())
        }
        val restaurant = remember {
            mutableStateOf(User.isRestaurantTipsEnabled())
        }
        val rounded = remember {
            mutableStateOf(User.isRoundedTipsEnabled())
        }

        ThemeSetter {
            Column(
                modifier = Modifier.padding(16.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Column(
                        modifier = Modifier.weight(0.8f, fill = false)
                    ) {
                        Text(
                            text = stringResource(R.string.quick_tips),
                            style = MaterialTheme.typography.titleMedium,
                            modifier = Modifier.padding(bottom = 8.dp)
                        )
                        Text(
                            text = stringResource(R.string.By_enabling_tips_your_customers_can_select_a_percentage_to_add_a_gratuity_to_their_purchase),
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Row {
                            // Rounding can only be toggled while the user may edit settings and
                            // quick tips are on. With quick off, the box keeps its shown value but
                            // is disabled.
                            Checkbox(
                                checked = rounded.value,
                                onCheckedChange = { onRoundedChanged(it, rounded) },
                                modifier = Modifier.testTag("rounded_tips_checkbox"),
                                enabled = User.canEditSettings() && quick.value
                            )
                            Column(
                                modifier = Modifier.align(Alignment.CenterVertically)
                            ) {
                                Text(
                                    text = howToUseThisPlatformText,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                        }
                    }
                    Column(
                        modifier = Modifier.align(Alignment.CenterVertically)
                    ) {
                        // checked follows quick.value, so the switch only moves when
                        // onQuickChanged accepts the change and writes the new value into quick.
                        Switch(
                            checked = quick.value,
                            onCheckedChange = { onQuickChanged(it, restaurant, quick) },
                            modifier = Modifier.testTag("tips_switch"),
                            enabled = User.canEditSettings()
                        )
                    }
                }

                Spacer(modifier = Modifier.size(32.dp))

                if (whether) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Column(
                            modifier = Modifier
                                .weight(.7f, fill = false)
                                .padding(end = 8.dp)
                        ) {
                            Text(
                                text = stringResource(R.string.restaurant_tips),
                                style = MaterialTheme.typography.titleMedium
                            )
                            Text(
                                text = stringResource(R.string.restaurant_tips_desc),
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                        Column(
                            modifier = Modifier.align(Alignment.CenterVertically)
                        ) {
                            // restaurant.restaurant is simply restaurant.value read through the
                            // alias declared below.
                            Switch(
                                checked = restaurant.restaurant,
                                onCheckedChange = { onRestaurantChanged(
                                    it,
                                    restaurant,
                                    quick,
                                    rounded
                                ) },
                                modifier = Modifier.testTag("restaurant_tips_switch"),
                                enabled = User.canEditSettings()
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the preference, then updates the state that drives the checkbox, then logs the new
     * value.
     */
    private fun onRoundedChanged(to: Boolean, rounded: MutableState<Boolean>) {
        User.setRoundedTipsEnabled(to)
        rounded.rounded = to
        FirebaseSanitizer.logBooleanEvent("Tips_Rounded_Amount", to)
    }

    /**
     * While restaurant is on, nothing is stored, the state is left unchanged and no event is
     * logged, so the switch stays where it was.
     */
    private fun onQuickChanged(to: Boolean, restaurant: MutableState<Boolean>, quick: MutableState<Boolean>) {
        // Quick tips stay locked while restaurant mode is on
        if (!restaurant.restaurant) {
            User.setTipsEnabled(to)
            quick.quick = to
            FirebaseSanitizer.logBooleanEvent("Tips_Quick", to)
        }
    }

    private fun onRestaurantChanged(
        to: Boolean,
        restaurant: MutableState<Boolean>,
        quick: MutableState<Boolean>,
        rounded: MutableState<Boolean>
    ) {
        // The state is updated before storing so the switch redraws with the new position.
        restaurant.restaurant = to
        User.setRestaurantTipsEnabled(to)
        // Turning restaurant on sets the activated flag; turning it off never clears that flag
        // here.
        if (to) {
            User.setRestaurantTipsActivated(true)
        }

        // Quick tips are set to the opposite of restaurant mode in both storage and state. For
        // example, restaurant off turns quick on even if quick was off before restaurant was
        // enabled.
        User.setTipsEnabled(!to)
        quick.quick = !to
        if (User.isRoundedTipsEnabled()) {
            rounded.rounded = !to
        }
        FirebaseSanitizer.logBooleanEvent("Tips_Restaurant_Mode", to)
    }

    /**
     * The three extension properties are plain aliases for value and work on any
     * MutableState<Boolean>, so the names only make call sites read by role.
     */
    private var MutableState<Boolean>.rounded: Boolean
        get() = this.value
        set(value) {
            this.value = value
        }

    private var MutableState<Boolean>.quick: Boolean
        get() = this.value
        set(value) {
            this.value = value
        }

    private var MutableState<Boolean>.restaurant: Boolean
        get() = this.value
        set(value) {
            this.value = value
        }

    /**
     * Looks up the label with the current context's resources and reads tip adjust from User each
     * time content composes.
     */
    @Composable
    override fun content() {
        TipsSettingsScreen(
            howToUseThisPlatformText = getRoundingLabel(LocalContext.current.resources),
            whether = User.isTipAdjustEnabled()
        )
    }
}
