/*
 * Builds invoices from JSON in the gateway's wire shape, decodes them with kotlinx.serialization
 * into PLDigitalInvoice, and maps them to the domain model. It then checks the status each one
 * gets and whether the void and resend evaluators allow those actions.
 */
package com.midavo.mobile.aprivapay.digitalinvoices;

import static org.junit.Assert.assertEquals;

import com.midavo.mobile.aprivapay.common.data.network.dtos.PLDigitalInvoice;
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice;
import com.midavo.mobile.aprivapay.digitalinvoices.data.remote.mapper.DigitalInvoiceRemoteMapperImpl;
import com.midavo.mobile.aprivapay.digitalinvoices.domain.DigitalInvoiceEvaluatorsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlinx.serialization.json.Json;

/** The invoice states as the app reads them from the gateway, and what each state lets the user do. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceStatesTest {

    private static DigitalInvoice invoice(String status, boolean paidOnce) {
        // Only the id, the status and the transactions are given. paidOnce adds one cash
        // transaction, so the list holds either none or one.
        String json = "{\"InvoiceId\":\"17\",\"Status\":\"" + status + "\",\"Transactions\":["
                + (paidOnce ? "{\"TransactionId\":41,\"CardType\":\"Cash\"}" : "") + "]}";
        PLDigitalInvoice wire = Json.Default.decodeFromString(PLDigitalInvoice.Companion.serializer(), json);
        return new DigitalInvoiceRemoteMapperImpl().toDomainInvoice(wire);
    }

    /** "can void, can resend" for the invoice. */
    private static String actions(DigitalInvoice invoice) {
        // Each evaluator's result is read through value() and joined as "void, resend", for
        // example "false, true".
        return DigitalInvoiceEvaluatorsKt.evaluateCanVoid(invoice).value() + ", "
                + DigitalInvoiceEvaluatorsKt.evaluateCanResend(invoice).value();
    }

    @Test
    public void onlyAnUnpaidOpenInvoiceCanBeVoidedAndOnlyAnOpenOneResent() {
        assertEquals(DigitalInvoice.Status.PENDING, invoice("Pending", false).getStatus());
        assertEquals("true, true", actions(invoice("Pending", false)));
        // An overdue invoice with no payment allows the same actions as a pending one.
        assertEquals("true, true", actions(invoice("Overdue", false)));

        DigitalInvoice partial = invoice("Partial", true);
        assertEquals(DigitalInvoice.Status.PARTIAL, partial.getStatus());
        assertEquals(1, partial.getTransactions().size());
        // Once a payment is on it, a partial invoice can still be resent but no longer voided.
        assertEquals("false, true", actions(partial));

        assertEquals("false, false", actions(invoice("Paid", true)));
        assertEquals(DigitalInvoice.Status.VOIDED, invoice("Voided", false).getStatus());
        assertEquals("false, false", actions(invoice("Voided", false)));
    }
}
