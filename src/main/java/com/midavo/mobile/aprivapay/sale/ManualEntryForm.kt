/*
 * Lays out manual card entry in Compose: card number with an optional QuickScan button, expiry and
 * security code side by side, postal code, then a card present switch and the submit button. Each
 * field shows the value held in its state cell and passes edits to a small handler object, and
 * each error flag colours its field. The same cells, together with the fragment, are handed to
 * ManualFormSubmit when the button is wired. The class keeps no state of its own beyond these
 * references, so every recomposition redraws from whatever the cells hold.
 */
package com.midavo.mobile.aprivapay.sale

import com.midavo.mobile.aprivapay.common.data.utils.CardUtils
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.midavo.mobile.aprivapay.compose.ThemeColors
import com.midavo.mobile.aprivapay.util.BrandUtil
import com.midavo.mobile.aprivapayplus.R
import kotlin.jvm.internal.Ref

/**
 * Renders the manual card entry form, holding the shared state cells for each field and its error
 * flag. Every field reads and writes through these cells, so callers must pass the same instances
 * the submit action checks.
 */
private class ManualEntryForm(
		private val postalCodeErrorState: MutableState<Boolean>,
		private val cardNumberErrorState: MutableState<Boolean>,
		private val focusRequester: FocusRequester,
		private val interactionSource: MutableInteractionSource,
		private val showQuickScan: Boolean,
		private val cardNumberFieldState: MutableState<TextFieldValue>,
		private val cardTypeRef: Ref.ObjectRef<CardUtils.CardType>,
		private val frag: PaymentSelectionFrag,
		private val expirationFieldState: MutableState<TextFieldValue>,
		private val securityCodeState: MutableState<String>,
		private val postalCodeState: MutableState<String>,
		private val expirationErrorState: MutableState<Boolean>,
		private val securityCodeErrorState: MutableState<Boolean>,
		private val cardPresentState: MutableState<Boolean>
) {

  /**
   * Each pass builds new CardNumberChangeHandler, ExpiryChangeHandler, QuickScanClick and
   * ManualFormSubmit objects, because they are not wrapped in remember. Only the security code,
   * postal code and switch handlers survive across recompositions. A handler that holds
   * per-instance state therefore keeps it only in the remembered ones; the others rely on the
   * shared state cells and cardTypeRef.
   */
  @Composable
  operator fun invoke(
      scope: AnimatedVisibilityScope) {
    // Credit card manual entry form
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
    ) {
      // Card number field
      Row(
          Modifier
              .fillMaxWidth()
      ) {
        // The card number field takes focus from focusRequester, and its leading icon is
        // recomputed from cardTypeRef. The change handler writes cardTypeRef, so the icon follows
        // what is typed.
        TextField(
            value = cardNumberFieldState.value,
            onValueChange = CardNumberChangeHandler(
                cardTypeRef,
                frag,
                cardNumberFieldState
            )::onCardNumberChanged,
            modifier = Modifier
                .weight(1.0f)
                .focusRequester(focusRequester),
            singleLine = true,
            label = {
              Text(stringResource(R.string.card_number))
            },
            leadingIcon = { CardTypeIcon(cardTypeRef).drawCardTypeIcon() },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            isError = cardNumberErrorState.value,
            interactionSource = interactionSource,
            colors = ThemeColors()
        )

        // QuickScan appears only when showQuickScan is true. Without it the card number field,
        // weighted 1.0, takes the whole row.
        if (showQuickScan) {
          // Passes the click to a QuickScanClick built around the fragment; a fresh instance is
          // made on every recomposition.
          TextButton(
              onClick = QuickScanClick(frag)::onQuickScanClick,
              modifier = Modifier
                  .align(Alignment.CenterVertically)
          ) {
            // The caption is a fixed string rather than a string resource, so it shows the same in
            // every locale; the Expiry, MM/YY and Submit texts below work the same way.
            Text(
                text = "QuickScan"
            )
          }
        }
      } // end of Row

      // Expiration and Security Code fields
      Row {
        // Expiry and security code share the row by weight. With 0.5, 0.1 and 0.4 the expiry field
        // gets half the width, the spacer a tenth and the code field two fifths.
        TextField(
            value = expirationFieldState.value,
            onValueChange = ExpiryChangeHandler(frag, expirationFieldState)::onExpiryChanged,
            leadingIcon = {
              Text(text = "MM/YY")
            },
            label = {
              Text("Expiry")
            },
            modifier = Modifier
                .weight(weight = 0.5f),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            isError = expirationErrorState.value,
            colors = ThemeColors()
        )
        // Weighted spacer
        Spacer(
            Modifier.weight(0.1f)
        )
        // The change handler is wrapped in remember, so one CvvChangeHandler instance lives across
        // recompositions. It stays bound to the securityCodeState seen on first composition.
        TextField(
            value = securityCodeState.value,
            onValueChange = remember { CvvChangeHandler(securityCodeState)::onCvvChanged },
            label = {
              Text(stringResource(R.string.security_code))
            },
            leadingIcon = {
            },
            modifier = Modifier
                .weight(0.4f),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            isError = securityCodeErrorState.value,
            colors = ThemeColors()
        )
      }// end of Row

      // Postal Code field
      TextField(
          value = postalCodeState.value,
          onValueChange = remember { PostalCodeChangeHandler(postalCodeState)::onTextEntered },
          label = {
            Text(stringResource(R.string.postal_code))
          },
          leadingIcon = {
          },
          modifier = Modifier.fillMaxWidth(),
          singleLine = true,
          isError = postalCodeErrorState.value,
          colors = ThemeColors()
      )
      // The switch, its caption and the submit button share one row. When the switch is shown, the
      // caption's weight of 1.0 takes the free width and pushes the button to the end. When it is
      // hidden, the row holds only the button, which then sits at the start.
      Row(
          modifier = Modifier
              .fillMaxWidth()
              .padding(vertical = 16.dp)
      ) {
        // The card present switch is shown only when BrandUtil.isCardPresentSupported returns true for the current
        // resources. Otherwise the flag is forced false so that submit never sends card present
        // for this brand.
        if (BrandUtil.isCardPresentSupported(
                LocalContext.current
                    .resources
            )
        ) {
          // Reads cardPresentState on every pass; since the cell is a MutableState, a toggle
          // recomposes the switch and its thumb icon.
          Switch(
              checked = cardPresentState.value,
              onCheckedChange = remember {
                {
                  // Toggling flips the stored flag rather than using the value passed in, so the
                  // switch and the state cell stay in step.
                  cardPresentState.value = !(cardPresentState.value)
                }
              },
              thumbContent = if (cardPresentState.value) {
                {
                  // The icon is decorative, so contentDescription is null and accessibility
                  // services skip it. Its size follows the switch's own icon size, so it fits
                  // inside the thumb.
                  Icon(
                      imageVector = Icons.Filled.Check,
                      contentDescription = null,
                      modifier = Modifier
                          .size(SwitchDefaults.IconSize),
                  )
                }
              } else {
                // With the switch off no thumb icon is drawn; the check mark appears only while
                // card present is set.
                null
              },
              colors = SwitchDefaults.colors(
                  checkedTrackColor = colorResource(
                      id = com.midavo.mobile.aprivapayplus.R.color.branded_button_normal
                  )
              )
          ) // end Switch

          // Card Present label
          Text(
              text = stringResource(R.string.Card_Present),
              modifier = Modifier
                  .align(alignment = Alignment.CenterVertically)
                  .padding(horizontal = 8.dp, vertical = 0.dp)
                  .weight(1.0f)
          )
        } else {
          // This write runs during composition on every pass where the switch is hidden, keeping
          // cardPresentState false.
          cardPresentState.value = false
        }

        // Submit button
        Button(
            onClick = ManualFormSubmit(
                cardNumberErrorState,
                frag,
                expirationErrorState,
                securityCodeErrorState,
                postalCodeErrorState,
                cardNumberFieldState,
                expirationFieldState,
                securityCodeState,
                postalCodeState,
                cardPresentState
            )::onSubmit,
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(
                    id = com.midavo.mobile.aprivapayplus.R.color.branded_button_normal
                )
            ),
            content = {
              Text(text = "Submit")
            }
        )
      } // end Row

    } // end of Column
  }
}
