/*
 * Checks how a Refund built from a Sale works out its tax, surcharge and tender, and how
 * ItemAdapter turns a sale's items into checkable rows. The refundOf helper builds a sale holding
 * one item sold three times at 10.00, with a 10 % tax and a 3 % surcharge. It copies the selected
 * items into a Refund made from that sale and recalculates before any result is read. The adapter
 * tests start their refund through RefundRevisionManager or build it directly, and they check rows
 * through a multiple-choice ListView.
 */
package com.midavo.mobile.aprivapay.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.midavo.mobile.aprivapay.common.data.models.CardPayment;
import com.midavo.mobile.aprivapay.common.data.models.CashPayment;
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment;
import com.midavo.mobile.aprivapay.common.data.models.OriginalCardRepayment;
import com.midavo.mobile.aprivapay.common.data.models.Payment;
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem;
import com.midavo.mobile.aprivapay.common.data.models.internal.SaveWithCashCalculationType;
import com.midavo.mobile.aprivapay.common.domain.models.sale.Refund;
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale;
import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.history.refund.RefundRevisionManager;

import android.widget.ListView;

import org.joda.money.Money;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The amounts and the tender of a refund built from a sale's selected items. */
@RunWith(RobolectricTestRunner.class)
public class RefundRulesTest {

    /**
     * Amounts are made in the user's currency unit, so they compare equal to the Money the refund
     * produces.
     */
    private static Money usd(String amount) {
        return Money.of(User.getCurrencyUnit(), new BigDecimal(amount));
    }

    /**
     * quantity is how many units were sold; refundable is how many of those may still be refunded,
     * which the adapter test uses to lock rows.
     */
    private static PaymentItem item(String amount, int quantity, int refundable, String taxRate, String surchargeRate) {
        PaymentItem item = new PaymentItem();
        item.setTitle("Lamp");
        item.setAmount(usd(amount));
        item.setQuantity(quantity);
        item.setRefundableQuantity(refundable);
        item.setTaxRate(new BigDecimal(taxRate));
        item.setSurchargeRate(new BigDecimal(surchargeRate));
        return item;
    }

    /**
     * The sale always holds the same three-unit item; only the items passed in become the
     * refund's, and the sale's payment decides what tender the refund gets.
     */
    private static Refund refundOf(Payment paidWith, SaveWithCashCalculationType how, PaymentItem... selected) {
        Sale sale = new Sale();
        sale.setPaymentItems(new ArrayList<>(List.of(item("10.00", 3, 3, "0.10", "0.03"))));
        sale.setSaveWithCashCalculationType(how);
        sale.setPayment(paidWith);
        Refund refund = new Refund(sale);
        refund.setPaymentItems(new ArrayList<>(List.of(selected)));
        // Totals are computed again from the selected items, and the getters read the result of
        // this call.
        refund.recalculateRefund(false);
        return refund;
    }

    @Test
    public void partialRefundTaxesEachItemOnItsOwnSurcharge() {
        // 2 of 3 at 10.00, surcharge 3 % before a 10 % tax: tax = (10.00 + 0.30) x 10 % x 2.
        Refund withoutTax = refundOf(new CashPayment(), SaveWithCashCalculationType.WITHOUT_TAX, item("10.00", 2, 3, "0.10", "0.03"));
        // Worked through: the surcharge is 10.00 x 0.03 x 2 = 0.60, the tax is 10.30 x 0.10 x 2 =
        // 2.06, and the amount paid back is 20.00 + 0.60 + 2.06 = 22.66.
        assertEquals(usd("2.06"), withoutTax.getTax());
        assertEquals(usd("0.60"), withoutTax.getSurcharge());
        assertEquals(usd("22.66"), withoutTax.getFirstPayment().getAmount());

        // Otherwise tax comes from the amount, and the surcharge from amount plus tax.
        Refund withTax = refundOf(new CashPayment(), SaveWithCashCalculationType.WITH_TAX, item("10.00", 2, 3, "0.10", "0.03"));
        // Worked through: the tax is 10.00 x 0.10 x 2 = 2.00, and the surcharge is (10.00 + 1.00)
        // x 0.03 x 2 = 0.66.
        assertEquals(usd("2.00"), withTax.getTax());
        assertEquals(usd("0.66"), withTax.getSurcharge());
    }

    @Test
    public void refundTenderFollowsTheOriginalPayment() {
        // Zero rates keep a single unit at a plain 10.00, so the repayment's amount can be checked
        // exactly.
        PaymentItem one = item("10.00", 1, 3, "0", "0");
        assertTrue(refundOf(new CashPayment(), SaveWithCashCalculationType.WITH_TAX, one).getFirstPayment() instanceof CashPayment);

        assertTrue(refundOf(new EmvCardPayment(), SaveWithCashCalculationType.WITH_TAX, one).getFirstPayment() instanceof EmvCardPayment);

        // A card payment that carries a typed card number is paid back as an
        // OriginalCardRepayment, unlike the chip payment above.
        CardPayment keyed = new CardPayment();
        keyed.setCardNumber("4111111111111111");
        Payment back = refundOf(keyed, SaveWithCashCalculationType.WITH_TAX, one).getFirstPayment();
        assertTrue(back instanceof OriginalCardRepayment);
        assertEquals(usd("10.00"), back.getAmount());
    }

    @Test
    public void nothingSelectedLeavesNoTender() {
        // With no items selected there is no first payment at all, rather than a payment of zero.
        assertNull(refundOf(new CashPayment(), SaveWithCashCalculationType.WITH_TAX).getFirstPayment());
    }

    @Test
    public void eachCheckedRowRefundsOneUnitAndRowsPastTheRefundableQuantityAreLocked() {
        Sale sale = new Sale();
        // Three units with two refundable: the assertions below show an enabled row at position 1
        // and a locked row at position 2.
        sale.setPaymentItems(new ArrayList<>(List.of(item("10.00", 3, 2, "0", "0"))));
        sale.setPayment(new CashPayment());
        RefundRevisionManager.Companion.getInstance().startFromSale(sale);
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ItemAdapter rows = new ItemAdapter(RuntimeEnvironment.getApplication(), RefundRevisionManager.Companion.getInstance().getCurrentRefund());
        list.setAdapter(rows);
        assertFalse(rows.getItem(1).isDisabled());
        assertTrue(rows.getItem(2).isDisabled());

        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        // collectRefund merges the two checked rows into one item with a quantity of 2, paid back
        // as 2 x 10.00 = 20.00 because the rates are zero.
        Refund refund = rows.collectRefund(list);
        assertEquals(2, ((PaymentItem) refund.getPaymentItems().get(0)).getQuantity());
        assertEquals(usd("20.00"), refund.getFirstPayment().getAmount());
    }

    /** Before any row is checked, the tax row shows the sale's refundable tax. */
    @Test
    public void theTaxRowStartsAtTheSalesRefundableTax() {
        Sale sale = new Sale();
        sale.setPaymentItems(new ArrayList<>(List.of(item("10.00", 1, 1, "0.10", "0"))));
        sale.setPayment(new CashPayment());
        // A tip is set as well, but the last row still shows the tax.
        sale.setTip(usd("2.00"));
        sale.setRefundableTipAmount(usd("2.00"));
        sale.setRefundableTaxAmount(usd("1.00"));
        ItemAdapter rows = new ItemAdapter(RuntimeEnvironment.getApplication(), new Refund(sale));
        // Reads the adapter's last row, which must hold the sale's refundable tax of 1.00.
        assertEquals(usd("1.00"), rows.getItem(rows.getCount() - 1).getValue());
    }
}
