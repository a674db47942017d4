/*
 * Builds a Sale with fixed amounts and checks the JSON that GsonConfig's Gson writes for the
 * requests TransactionRequestFactory makes from it: the sale's transaction data, its amounts
 * request, a credit-adjust (refund) request with and without a customer code, and the card
 * reference that carries a signature. Each request is serialised and parsed back into a
 * JsonObject, so the assertions read field names exactly as written for the gateway.
 */
package com.midavo.mobile.aprivapay.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midavo.mobile.aprivapay.common.data.models.CardPayment;
import com.midavo.mobile.aprivapay.common.data.models.ManualCardPayment;
import com.midavo.mobile.aprivapay.common.data.models.Sale;
import com.midavo.mobile.aprivapay.common.data.models.TransactionRequestFactory;
import com.midavo.mobile.aprivapay.common.data.network.GsonConfig;
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem;
import com.midavo.mobile.aprivapay.common.data.models.internal.SaveWithCashCalculationType;
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionData;

import org.joda.money.CurrencyUnit;
import org.joda.money.Money;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

/** The requests sent for a sale and for a refund, as Retrofit writes them for the gateway (GsonConfig). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransactionRequestFactoryTest {

    private static Money usd(String amount) {
        // Built from strings so each amount keeps the two decimals written, which the JSON
        // assertions compare as text.
        return Money.of(CurrencyUnit.USD, new BigDecimal(amount));
    }

    private static JsonObject json(Object request) {
        // Serialising and then parsing back lets assertions check fields and their absence without
        // knowing the request classes' shape.
        return JsonParser.parseString(GsonConfig.getGson().toJson(request)).getAsJsonObject();
    }

    /** 10.00 + 0.80 tax + 2.00 tip + 0.30 surcharge - 0.50 cash discount, one item of 3. */
    private static Sale sale(CardPayment payment) {
        Sale sale = new Sale();
        PaymentItem item = new PaymentItem();
        item.setAmount(usd("10.00"));
        item.setQuantity(1);
        // One of an original three is sold and two remain refundable; these refund-only counts
        // must be left out of a sale request.
        item.setOriginalQuantity(3);
        item.setRefundableQuantity(2);
        ArrayList<PaymentItem> items = new ArrayList<>();
        items.add(item);
        sale.setPaymentItems(items);
        // In order after the payment: subtotal 10.00, tax 0.80, tip 2.00, surcharge 0.30, 0.00,
        // and discount 0.50.
        sale.setAmounts(payment, usd("10.00"), usd("0.80"), usd("2.00"), usd("0.30"), usd("0.00"), usd("0.50"),
                SaveWithCashCalculationType.WITH_TAX);
        sale.setInvoiceNumber("INV42");
        return sale;
    }

    @Test
    public void saleRequestCarriesTheTotalAndEachAmount() {
        Sale sale = sale(new CardPayment());
        TransactionData data = TransactionRequestFactory.createTransactionData(sale);
        JsonObject body = json(data);
        // 10.00 + 0.80 + 2.00 + 0.30 - 0.50 = 12.60.
        assertEquals("12.60", body.get("TotalAmount").getAsString());
        // The request's unique identifier is the sale's own GUID.
        assertEquals(sale.getGuid(), body.get("UniqueIdentifier").getAsString());
        assertEquals("INV42", body.get("InvoiceNumber").getAsString());
        JsonObject item = body.getAsJsonArray("PaymentItems").get(0).getAsJsonObject();
        assertFalse("refund quantities are not sent with a sale", item.has("OriginalQuantity") || item.has("RefundableQuantity"));

        JsonObject amounts = json(TransactionRequestFactory.createAmountsRequest(sale));
        assertEquals("10.00", amounts.get("SubTotalAmount").getAsString());
        assertEquals("0.80", amounts.get("TaxAmount").getAsString());
        assertEquals("2.00", amounts.get("TipAmount").getAsString());
        assertEquals("0.30", amounts.get("SurchargeAmount").getAsString());
        assertEquals("0.50", amounts.get("DiscountAmount").getAsString());
    }

    @Test
    public void refundWithCustomerCodeSendsCommercialCardAndReceipt() {
        Sale original = sale(new CardPayment());
        original.setHostTransactionId("HOST-7");
        original.setEmailRecipients(new ArrayList<>(Arrays.asList("buyer@example.com")));
        CardPayment refund = new CardPayment();
        // A customer code on the refund's payment is what turns the request into a commercial card
        // refund.
        refund.setCustomerCode("PO-991");

        JsonObject body = json(TransactionRequestFactory.createCreditAdjustRequest(original, refund, false, false));
        assertTrue(body.get("isCommercialCard").getAsBoolean());
        JsonObject card = body.getAsJsonObject("CommercialCard");
        assertEquals("PO-991", card.get("CustomerCode").getAsString());
        // The commercial card block marks the refund tax exempt and carries the original sale's
        // 0.80 tax.
        assertTrue(card.getAsJsonObject("TaxExemptDetails").get("TaxExempt").getAsBoolean());
        assertEquals("0.80", card.getAsJsonObject("TaxExemptDetails").get("TaxAmount").getAsString());
        JsonObject receipt = body.getAsJsonObject("SendReceiptRequest");
        assertEquals("an unsaved sale's receipt goes by id 0", "0", receipt.get("TranId").getAsString());
        assertEquals("buyer@example.com", receipt.getAsJsonArray("Emails").get(0).getAsJsonObject().get("Email").getAsString());
        // The refund points back to the original sale through its host transaction id.
        assertEquals("HOST-7", body.getAsJsonObject("OriginalTransactionData").get("HostTransactionID").getAsString());
        assertFalse(body.get("IsAmountAdjust").getAsBoolean());
    }

    @Test
    public void plainRefundHasNoCommercialCardNorReceipt() {
        // Neither a customer code nor email recipients are set here, so both blocks are left out;
        // the third argument, true here, is what sets IsAmountAdjust.
        JsonObject body = json(TransactionRequestFactory.createCreditAdjustRequest(sale(new CardPayment()), new CardPayment(), true, false));
        assertFalse(body.get("isCommercialCard").getAsBoolean());
        assertFalse(body.has("CommercialCard"));
        assertFalse(body.has("SendReceiptRequest"));
        assertTrue("a forced-offline refund adjusts the amount", body.get("IsAmountAdjust").getAsBoolean());
    }

    @Test
    public void onlyACardPresentSaleSendsItsSignature() {
        android.graphics.Bitmap signature = android.graphics.Bitmap.createBitmap(8, 4, android.graphics.Bitmap.Config.ARGB_8888);
        // The third argument is the only difference between the two payments: true here, false for
        // notPresent below.
        ManualCardPayment present = new ManualCardPayment("4111 1111 1111 1111", "1230", true, "123");
        present.setSignatureImage(signature);
        // For the card-present payment the card reference is the signature image that was set.
        assertEquals(present.getSignatureImage(), TransactionRequestFactory.getCardReference(sale(present)));
        assertTrue(present.getSignatureImage() != null);

        ManualCardPayment notPresent = new ManualCardPayment("4111 1111 1111 1111", "1230", false, "123");
        notPresent.setSignatureImage(signature);
        // When the card isn't present the reference is null even though a signature image was set.
        assertNull(TransactionRequestFactory.getCardReference(sale(notPresent)));
    }
}
