/*
 * Feeds text recognised from a card's face to CardDetailsExtractor and checks the
 * ManualCardPayment it builds. The number's groups are joined without spaces and the MM/YY expiry
 * becomes MMYY. A second text, from the card's back, adds the security code. A number failing its
 * check digit, or an expiry in the past, yields null. Expiry years are worked out from the current
 * calendar year.
 */
package com.midavo.mobile.aprivapay.sale.manualcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.midavo.mobile.aprivapay.common.data.models.ManualCardPayment;
import com.midavo.mobile.aprivapay.sale.manualcard.scanner.detection.CardDetailsExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Job 12's rules: what the card scanner takes from the text recognised on a card's face. */
@RunWith(RobolectricTestRunner.class)
public class CardScannerTextTest {

    /**
     * Two-digit year three ahead of the current one, so the valid expiry stays in the future
     * whenever the tests run; a current two-digit year yy gives yy + 3.
     */
    private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) % 100 + 3);

    @Test
    public void aValidNumberAndAFutureExpiryMakeAKeyedCardPresentPayment() {
        ManualCardPayment card = CardDetailsExtractor.INSTANCE.fromText("BANK OF TESTING\n4111 1111 1111 1111\nVALID THRU 09/" + YEAR + "\nANN LEE");
        assertEquals("4111111111111111", card.getCardNumber());
        assertEquals("09" + YEAR, card.getExpirationDate());
    }

    @Test
    public void theBackOfTheCardGivesItsSecurityCode() {
        ManualCardPayment front = CardDetailsExtractor.INSTANCE.fromText("4111 1111 1111 1111\nVALID THRU 09/" + YEAR);
        ManualCardPayment back = CardDetailsExtractor.INSTANCE.withPostalCode(front, "AUTHORIZED SIGNATURE\n737");
        assertEquals("737", back.getCardSecurityCode());
    }

    @Test
    public void aNumberFailingTheCheckDigitOrAPastExpiryGivesNothing() {
        // Only the last digit differs from the valid number used above, and the expiry is the same
        // future one, so this null comes from the check digit alone.
        assertNull(CardDetailsExtractor.INSTANCE.fromText("4111 1111 1111 1112\nVALID THRU 09/" + YEAR));
        // One year below the current two-digit year, so the expiry is past whatever the month.
        assertNull(CardDetailsExtractor.INSTANCE.fromText("4111 1111 1111 1111\nVALID THRU 09/"
                + (Calendar.getInstance().get(Calendar.YEAR) % 100 - 1)));
    }
}
