/*
 * Checks how a sale prices two taxed lines, subtracting nothing and adding only what the chosen
 * payment allows. Each test builds a fresh sale, then sets the payment before reading any total,
 * because the surcharge and the cash discount depend on the payment type. Every expected figure
 * can be rebuilt from a 25.00 item subtotal.
 */
package com.midavo.mobile.aprivapay.common.sale;

import static org.junit.Assert.assertEquals;

import com.midavo.mobile.aprivapay.common.data.models.CardPayment;
import com.midavo.mobile.aprivapay.common.data.models.CashPayment;
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem;
import com.midavo.mobile.aprivapay.common.data.models.internal.SalesTaxRateInfo;
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale;
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashConfig;
import com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash.SaveWithCashType;

import org.joda.money.CurrencyUnit;
import org.joda.money.Money;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

/** The sale's totals: items at 8% tax, a tip, a 3% surcharge on card and a 4% cash discount. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SaleTotalsTest {

    /**
     * Builds a US dollar amount from a decimal string, so expected and actual values compare as
     * Money with the same currency.
     */
    private static Money usd(String amount) {
        return Money.of(CurrencyUnit.USD, new BigDecimal(amount));
    }

    /** Two lines, 2 x 10.00 and 1 x 5.00, both under the same 8% state tax. */
    private static Sale sale(SaveWithCashConfig config) {
        // The tax is given twice, as a rate-info entry in the item's tax list and as a plain rate,
        // and both say 8%.
        Sale sale = new Sale();
        SalesTaxRateInfo stateTax = new SalesTaxRateInfo(new BigDecimal("0.08"), "State", "State tax");
        for (String[] line : new String[][] {{"10.00", "2"}, {"5.00", "1"}}) {
            PaymentItem item = new PaymentItem();
            item.setTitle("Item " + line[0]);
            item.setAmount(usd(line[0]));
            item.setQuantity(Integer.parseInt(line[1]));
            item.getTaxInformation().add(stateTax);
            item.setTaxRate(new BigDecimal("0.08"));
            sale.addItem(item);
        }
        // Called once all lines are added and before any configuration or payment is set.
        sale.computeUniqueItems();
        // A null config builds a sale with no surcharge or cash discount settings at all.
        if (config != null) {
            sale.setSaveWithCashConfig(config);
        }
        return sale;
    }

    @Test
    public void taxAndTipAddToTheItemSubtotal() {
        Sale sale = sale(null);
        sale.setPayment(new CashPayment());
        sale.applyTip(usd("3.00"));

        // The subtotal is 2 x 10.00 + 1 x 5.00 = 25.00, the tax is 8% of 25.00 = 2.00, and the
        // total is 25.00 + 2.00 + 3.00 tip = 30.00.
        assertEquals(usd("25.00"), sale.getSubtotal());
        assertEquals(usd("2.00"), sale.getTax());
        assertEquals(usd("30.00"), sale.calculateGrandTotal());
        assertEquals("the payment is for the grand total", usd("30.00"), sale.getFirstPayment().getAmount());
    }

    @Test
    public void surchargeOnCardIsTaxedAndAdded() {
        Sale sale = sale(new SaveWithCashConfig(true, SaveWithCashType.SURCHARGE, new BigDecimal("0.03")));
        sale.setPayment(new CardPayment());

        // The surcharge is 3% of 25.00 = 0.75. The tax is 8% of 25.75 = 2.06, so the surcharge is
        // taxed too, and the total is 25.00 + 0.75 + 2.06 = 27.81.
        assertEquals(usd("0.75"), sale.getSurcharge());
        assertEquals(usd("2.06"), sale.getTax());
        assertEquals(usd("27.81"), sale.calculateGrandTotal());
    }

    @Test
    public void surchargeIsDroppedForCash() {
        Sale sale = sale(new SaveWithCashConfig(true, SaveWithCashType.SURCHARGE, new BigDecimal("0.03")));
        sale.setPayment(new CashPayment());

        assertEquals(usd("0.00"), sale.getSurcharge());
        // With a cash payment no surcharge is applied, so the total is just 25.00 + 2.00 tax.
        assertEquals(usd("27.00"), sale.calculateGrandTotal());
    }

    @Test
    public void cashDiscountComesOffOnlyForCash() {
        SaveWithCashConfig discount = new SaveWithCashConfig(true, SaveWithCashType.CASH_DISCOUNT, new BigDecimal("0.04"));
        Sale undecided = sale(discount);
        // With no payment set, the sale shows the undiscounted 25.00 + 2.00 = 27.00.
        assertEquals("before a payment the card price is shown", usd("27.00"), undecided.calculateGrandTotal());

        Sale cash = sale(discount);
        cash.setPayment(new CashPayment());
        // The discount is 4% of 25.00 = 1.00. The tax is taken on the discounted 24.00 (8% gives
        // 1.92), so the total is 24.00 + 1.92 = 25.92.
        assertEquals(usd("1.00"), cash.getCashDiscount());
        assertEquals(usd("1.92"), cash.getTax());
        assertEquals(usd("25.92"), cash.calculateGrandTotal());

        Sale card = sale(discount);
        card.setPayment(new CardPayment());
        assertEquals(usd("27.00"), card.calculateGrandTotal());
    }
}
