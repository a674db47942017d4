/*
 * Draws an icon for the issuer of the card type held in a shared Ref, falling back to a gray
 * number icon for any issuer other than the four listed.
 */
package com.midavo.mobile.aprivapay.sale

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.midavo.mobile.aprivapay.common.data.utils.CardUtils
import com.midavo.mobile.aprivapayplus.R
import kotlin.jvm.internal.Ref

/**
 * Handle card type icon for card number field.
 */
class CardTypeIcon(private val cardTypeRef: Ref.ObjectRef<CardUtils.CardType>) {
    @Composable
    fun drawCardTypeIcon() {
        // The Ref is a plain holder, not Compose state, so a changed element shows only when this
        // function next recomposes.
        val iconRes = when (cardTypeRef.element.issuer) {
            CardUtils.Issuer.VISA -> R.drawable.ic_visa_dark_24dp
            CardUtils.Issuer.MASTER_CARD -> R.drawable.ic_mastercard_24dp
            CardUtils.Issuer.DISCOVER -> R.drawable.ic_discover_nw_24dp
            CardUtils.Issuer.AMERICAN_EXPRESS -> R.drawable.ic_american_express
            else -> R.drawable.ic_number_gray_24dp
        }
        // The content description comes from a string resource, so it follows the device locale.
        Image(
            painter = painterResource(iconRes),
            contentDescription = stringResource(R.string.Card_Type),
            modifier = Modifier.clickable(
                onClick = {},
            )
        )
    }
}
