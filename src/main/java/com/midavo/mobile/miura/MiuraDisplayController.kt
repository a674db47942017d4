/*
 * Turns the certified card flow's state into a four-row prompt on the Miura terminal's screen and
 * sends it as a DisplayText command through the MiuraController singleton. updateMiuraDisplayText
 * picks the text by state, formatting the transaction amount as US currency with an optional item
 * count. It sends nothing for contactless transactions, a null state or a state it does not
 * handle. suppressNextInsertOrSwipeDisplay sets a one-shot flag that the next insert-or-swipe or
 * swipe-only update consumes, which skips that single prompt.
 */
package com.midavo.mobile.miura

import com.midavo.mobile.certifiedflow.CertifiedFlowData
import com.midavo.mobile.certifiedflow.CertifiedFlowState
import com.midavo.mobile.miura.command.DisplayText
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

object MiuraDisplayController {
	// When set, the next insert/swipe prompt is skipped once.
	private var sSuppressNextInsertOrSwipeDisplay = false
	private const val processing = "Processing"
	/**
	 * Each prompt format begins with a newline, so the first of the four rows is blank, and the
	 * plain variant leaves the third row empty where the item count would go. For example, an
	 * amount of 500 gives rows reading blank, Insert or Swipe, blank, $5.00.
	 */
	private const val waitingForInsertOrSwipeFormat = "\nInsert or Swipe\n\n%s"
	private const val waitingForInsertOrSwipeWithItemsFormat = "\nInsert or Swipe\n%d item\n%s"
	private const val waitingForInsertOrSwipeWithItemsPluralFormat = "\nInsert or Swipe\n%d items\n%s"
	private const val waitingForSwipeFormat = "\nSwipe Card\n\n%s"
	private const val waitingForSwipeWithItemsFormat = "\nSwipe Card\n%d item\n%s"
	private const val waitingForSwipeWithItemsPluralFormat = "\nSwipe Card\n%d items\n%s"
	private const val waitingForInsertFormat = "\nInsert Card\n\n%s"
	private const val waitingForInsertWithItemsFormat = "\nInsert Card\n%d item\n%s"

	private const val waitingForInsertWithItemsPluralFormat = "\nInsert Card\n%d items\n%s"
	private const val waitingForCardRemoval = "\nRead Error\n\nRemove Card"
	private const val emvChargeConfirm = "\nConfirm Amount?\n\n%s"
	private const val emvReadCard = "Reading Card"
	private const val emvCardRemoval = "Remove Card"

	@JvmStatic
    fun suppressNextInsertOrSwipeDisplay() {
		sSuppressNextInsertOrSwipeDisplay = true
	}

	@JvmStatic
    fun updateMiuraDisplayText(certifiedFlowData: CertifiedFlowData, state: CertifiedFlowState?, checkRemoveCardDisplay: Boolean) {
		if (certifiedFlowData.isContactless) {
            // Contactless transactions do not update the display.
            return;
        }

		val mode: DisplayText.DisplayMode = DisplayText.DisplayMode.FOUR_ROWS_21_CHARACTERS
        var def: String? = null

		// A null state leaves def null, so nothing is sent; every handled state starts from the
		// Processing text, and the branches overwrite it as needed.
		if (state != null) {
			def = processing
			when (state) {
				CertifiedFlowState.WAITING_FOR_INSERT_OR_SWIPE -> {

					// Skip this update once if it was suppressed.
					if (sSuppressNextInsertOrSwipeDisplay) {
						sSuppressNextInsertOrSwipeDisplay = false;
						// Returning here skips the send entirely, so the screen keeps whatever it
						// showed before; the flag is cleared first so that only one prompt is
						// lost.
						return;
					}

                    // The amount is used as an unscaled value with scale 2, so 1234 becomes 12.34
                    // and formats as $12.34.
                    val formattedAmount: String = BigDecimal.valueOf(certifiedFlowData.transaction.amount, 2)
									.let { NumberFormat.getCurrencyInstance(Locale.US).format(it) };
					val itemCount: Int? = certifiedFlowData.chargeOptionsItemCount();
					// A null count leaves out the item row and exactly 1 uses the singular text.
					// Every other value, including 0, uses the plural form, so 3 gives the row 3
					// items.
					def = when {
						itemCount == null -> {
							String.format(Locale.US, waitingForInsertOrSwipeFormat, formattedAmount);
						}
						(itemCount == 1) -> {
							String.format(Locale.US, waitingForInsertOrSwipeWithItemsFormat, itemCount, formattedAmount);
						}
						else -> {
							String.format(Locale.US, waitingForInsertOrSwipeWithItemsPluralFormat, itemCount, formattedAmount);
						}
					}
				}

				CertifiedFlowState.WAITING_FOR_SWIPE_ONLY -> {
					// Skip this update once if it was suppressed.
					if (sSuppressNextInsertOrSwipeDisplay) {
						sSuppressNextInsertOrSwipeDisplay = false;
						return;
					}

                    val formattedAmount: String = BigDecimal.valueOf(certifiedFlowData.transaction.amount, 2)
									.let { NumberFormat.getCurrencyInstance(Locale.US).format(it) };
					val itemCount: Int? = certifiedFlowData.chargeOptionsItemCount();
					def = when {
						(itemCount == null) -> {
							String.format(Locale.US, waitingForSwipeFormat, formattedAmount);
						}
						(itemCount == 1) -> {
							String.format(Locale.US, waitingForSwipeWithItemsFormat, itemCount, formattedAmount);
						}
						else -> {
							String.format(Locale.US, waitingForSwipeWithItemsPluralFormat, itemCount, formattedAmount);
						}
					}
				}

				// Unlike the two branches above, the insert-only prompt does not check the
				// suppression flag and leaves it set.
				CertifiedFlowState.WAITING_FOR_INSERT -> {
                    val formattedAmount: String = BigDecimal.valueOf(certifiedFlowData.transaction.amount, 2)
									.let { NumberFormat.getCurrencyInstance(Locale.US).format(it) };
					val itemCount: Int? = certifiedFlowData.chargeOptionsItemCount();
					def = when {
						itemCount == null -> {
							String.format(Locale.US, waitingForInsertFormat, formattedAmount);
						}
						(itemCount == 1) -> {
							String.format(Locale.US, waitingForInsertWithItemsFormat, itemCount, formattedAmount);
						}
						else -> {
							String.format(Locale.US, waitingForInsertWithItemsPluralFormat, itemCount, formattedAmount);
						}
					}
				}

				CertifiedFlowState.WAITING_FOR_CARD_REMOVAL -> {
					def = waitingForCardRemoval;
				}

				// Fallback swipe reuses the swipe-only texts but does not consume the suppression
				// flag.
				CertifiedFlowState.WAITING_FOR_FALLBACK_SWIPE -> {
                    val formattedAmount: String = BigDecimal.valueOf(certifiedFlowData.transaction.amount, 2)
									.let { NumberFormat.getCurrencyInstance(Locale.US).format(it) };
					val itemCount: Int?
							= certifiedFlowData.chargeOptionsItemCount();
					def = when {
						(itemCount == null) -> {
							String.format(Locale.US, waitingForSwipeFormat, formattedAmount);
						}
						(itemCount == 1) -> {
							String.format(Locale.US, waitingForSwipeWithItemsFormat, itemCount, formattedAmount);
						}
						else -> {
							String.format(Locale.US, waitingForSwipeWithItemsPluralFormat, itemCount, formattedAmount);
						}
					}
				}

				CertifiedFlowState.EMV_READ_CARD -> {
					def = emvReadCard;
				}

				CertifiedFlowState.EMV_CHARGE_CONFIRMATION -> {
					def = String.format(Locale.US, emvChargeConfirm,
						NumberFormat.getCurrencyInstance(Locale.US)
							.format(BigDecimal.valueOf(certifiedFlowData.transaction.amount, 2)));
				}

				CertifiedFlowState.EMV_HOST_AUTHORIZATION -> {
					// Prompt for card removal on quick chip when requested; otherwise keep the processing text
					if (certifiedFlowData.isQuickChip && checkRemoveCardDisplay) {
						def = emvCardRemoval;
					}
				}

				CertifiedFlowState.MSR_HOST_AUTHORIZATION,
				CertifiedFlowState.EMV_SEND_SECOND_GEN,
				CertifiedFlowState.EMV_REVERSE -> {
                    // Keep the processing text for these events.
                }

				else -> {
					def = null
				}
			}
		}

		if (def != null) {
			MiuraController.getInstance().sendCommand(
				DisplayText(mode, true, def)
			);
		}
	}
}
