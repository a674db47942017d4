/*
 * Holds fixed composable lambdas for the card entry screen's buttons, text fields and switch. Each
 * one is a property of a singleton, so every caller gets the same lambda instance instead of
 * building a new one on each recomposition. The RowScope lambdas fill button content slots, and
 * the plain ones fill label, leading icon and switch thumb slots.
 */
package com.midavo.mobile.aprivapay.sale

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.midavo.mobile.aprivapayplus.R

// Shared composable content for the payment selection screen.
internal object ComposableSingletons {
    /**
     * The icon and text sit side by side in the button's row. Color.Unspecified lets the text fall
     * back to the style or surrounding content color, so it follows the button's colors the same
     * way the tinted icon does.
     */
    val cardScanButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            painterResource(R.drawable.ic_scan_card_white_36dp),
            stringResource(id = R.string.Quick_Scan)
        )
        Text(
            text = stringResource(id = R.string.Card_Scan),
            modifier = Modifier.padding(vertical = 0.dp, horizontal = 8.dp),
            color = Color.Unspecified,
            fontSize = 26.sp
        )
    }
    val zipLeadingIcon: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.ic_location_gray_24dp),
            stringResource(id = R.string.ZIP)
        )
    }
    /**
     * A null content description marks the check as decorative for accessibility. Sizing it to
     * SwitchDefaults.IconSize fits it inside the switch thumb.
     */
    val switchCheckIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Check, null, modifier = Modifier.size(SwitchDefaults.IconSize))
    }
    val continueButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.Continue))
    }
    /**
     * The color from a resource overrides the button's own content color for this text.
     */
    val enterManuallyButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.enter_manually_instead), color = colorResource(id = R.color.branded_button_normal))
    }
    val cardNumberLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.Card_number))
    }
    /**
     * Image, unlike Icon, applies no content-color tint, so the drawable keeps its own colors.
     */
    val scanCardIconButtonContent: @Composable RowScope.() -> Unit = {
        androidx.compose.foundation.Image(painterResource(R.drawable.ic_scan_card_gray_36dp), stringResource(id = R.string.Card_Scan))
    }
    val expirationLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.Expiration))
    }
    val expirationLeadingIcon: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.ic_calendar_month_gray_24dp),
            stringResource(id = R.string.Expiration)
        )
    }
    /**
     * The CVV string comes from the miura module's resources, not this app's R, so both this label
     * and cvvLeadingIcon rely on that module.
     */
    val cvvLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = com.midavo.mobile.miura.R.string.CVV))
    }
    val cvvLeadingIcon: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.ic_code_gray_24dp),
            stringResource(id = com.midavo.mobile.miura.R.string.CVV)
        )
    }
    val zipLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.ZIP))
    }
}
