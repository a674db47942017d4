/*
 * Runs an Interac debit sale through the Ingenico reader, refunds it and reads the refund back
 * from the gateway. The test sets the preferred reader and its Bluetooth name, grants
 * BLUETOOTH_CONNECT, and sets the static CommunicationManagerBase.interacCard flag before logging
 * in. The @After method clears that flag again, because it is static and would otherwise still be
 * set in later tests. The test keys in 13.75, waits on the sale flow's state rather than on screen
 * text, refunds the sale from its receipt, and then checks the booked refund through
 * fetchSalesHistory.
 */
package com.midavo.mobile.aprivapay.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.cardreader.ReaderType;
import com.midavo.mobile.aprivapay.common.data.models.CardPayment;
import com.midavo.mobile.aprivapay.common.data.models.EmvCardPayment;
import com.midavo.mobile.aprivapay.common.data.models.Transaction;
import com.midavo.mobile.aprivapay.common.domain.models.sale.Refund;
import com.midavo.mobile.aprivapay.data.GlobalSettings;
import com.midavo.mobile.aprivapay.history.refund.RefundRevisionManager;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class InteracRefundJobTest {

    /**
     * One limit for the slow reader stages: it is passed to waitFor and is also the step cap in
     * waitUntil.
     */
    private static final int LIMIT = 4000;

    @After
    public void creditCardAgain() {
        // Runs after each test, whether it passed or failed.
        CommunicationManagerBase.interacCard = false;
    }

    /** An Interac chip sale on the Ingenico reader, refunded from Sales History: the card is read again and the gateway books a debit refund. */
    @Test
    public void interacRefundOnTheIngenicoReader() throws Exception {
        GlobalSettings.getInstance().setPreferredReaderDeviceV2(ReaderType.INGENICO);
        GlobalSettings.getInstance().setPreferredReaderBluetoothDeviceName("MOB55-STANDIN");
        // The Robolectric shadow grants the Bluetooth permission, so connecting to the reader
        // meets no permission prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        CommunicationManagerBase.interacCard = true;
        // the preferred reader as a device set up with it keeps it (no Settings entry for a Moby on this brand): the app connects it as it starts
        AppDriver app = BackOffice.loggedIn();
        // The first connection runs a firmware update, and both of its dialogs must be closed
        // before the keypad can be used.
        app.waitFor("The card reader firmware update is complete. The reader restarts now.", LIMIT).click("OK");
        app.waitFor("The card reader was updated.", LIMIT).click("OK");
        // The keys 1, 3, 7 and 5 make 13.75; tapping the total text then charges it.
        app.waitFor("1", LIMIT).click("1").click("3").click("7").click("5").click(R.id.totalText);
        // Waits for the sale flow controller to reach SALE_SUCCESS.
        waitUntil(app, () -> SaleFlowController.Companion.getInstance().getCurrentState() == State.SALE_SUCCESS, "debit sale approved");
        // Confirms that the sale's first payment came back as a debit card payment.
        assertTrue(((CardPayment) SaleRevisionManager.Companion.getManager().currentSale().getFirstPayment()).isDebit());
        com.midavo.mobile.aprivapay.demo.CashSale.closeReceipt(app);

        // Opens the 13.75 receipt from history; receipt returns the driver, which withPassword
        // then uses to reach Issue Refund.
        BackOffice.withPassword(BackOffice.receipt(app, "$13.75"), R.id.issueRefund);
        app.waitFor("Select All", 200).click("Select All");
        app.waitFor("Issue Refund $13.75", 20).click("NEXT");
        // The Other reason is chosen, and it needs its own text before NEXT goes on.
        app.waitFor("Other", 100).click(R.id.reasonOther);
        app.type(R.id.reasonInput, "Wrong size").click("NEXT");
        app.waitFor("SKIP", 100).click("SKIP");
        waitUntil(app, () -> app.shows("Refund Succeeded"), "Interac refund succeeded");

        // the refund was paid to the card read again on the reader, and the gateway booked it as a debit refund (14)
        Refund refund = RefundRevisionManager.Companion.getInstance().getCurrentRefund();
        assertTrue(refund.getFirstPayment() instanceof EmvCardPayment);
        String id = refund.getTransactionResponse().getTransactionResultData().getTransactionDbId();
        // The refund's own database id is looked up again on the gateway, and the first
        // transaction returned must be that same refund.
        Transaction booked = Application.getInstance().getRemoteDataSource().fetchSalesHistory(id).getTransactions().get(0);
        assertEquals(id, booked.getTransactionDbId());
        assertTrue(((CardPayment) booked.getFirstPayment()).isDebit());
        // The grand total is compared as an absolute value, so the sign the refund carries does
        // not matter; toPlainString keeps the amount out of exponent form.
        assertEquals("13.75", booked.calculateGrandTotal().abs().getAmount().toPlainString());
    }

    /**
     * Steps the app one at a time, for at most LIMIT steps, until the condition holds, then checks
     * it once more. If it fails, the message carries the sale flow's state and every shown text.
     */
    private static void waitUntil(AppDriver app, BooleanSupplier condition, String what) throws Exception {
        for (int i = 0; i < LIMIT && !condition.getAsBoolean(); i++) {
            app.steps(1);
        }
        assertTrue(what + ": state " + SaleFlowController.Companion.getInstance().getCurrentState() + ", texts " + app.texts(), condition.getAsBoolean());
    }
}
