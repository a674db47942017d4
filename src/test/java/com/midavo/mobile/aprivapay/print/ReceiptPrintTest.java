/*
 * Checks how a ReceiptData built from a sale picks its receipt type, which PrintActions
 * PrinterHelper offers for each type, and how a StarReceiptPrinter reports printing through init,
 * printReceipt and feedPaper. One listener appends a word for each PrinterResult callback to
 * results, so each test asserts the exact order and count of callbacks. The receipt type depends
 * on the singleton sale flow's current state, so the after-step resets that flow and no later test
 * sees a gift balance state left behind. LocaleUtils is installed on Application before each test,
 * ahead of any sale or receipt being built.
 */
package com.midavo.mobile.aprivapay.print;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.midavo.mobile.aprivapay.common.data.models.CashPayment;
import com.midavo.mobile.aprivapay.common.data.models.GiftCardPayment;
import com.midavo.mobile.aprivapay.common.data.models.internal.PaymentItem;
import com.midavo.mobile.aprivapay.common.domain.models.sale.Sale;
import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.print.ReceiptController.PrintActions;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowController;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;

import org.joda.money.Money;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/** Receipts built by the app from a sale: which prints they offer, and printing one on a paired Star printer. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPrintTest {

    /**
     * The callbacks append "printed", "failure" or "error <text>" here. Comparing the whole list
     * checks that exactly one callback came and that no other did; the cash test clears it between
     * its two halves.
     */
    private final List<String> results = new ArrayList<>();
    private final ReceiptController.PrinterResult listener = new ReceiptController.PrinterResult() {
        @Override public void onPrinted() { results.add("printed"); }
        @Override public void onFailure() { results.add("failure"); }
        // The resource id is resolved to the app's own string, so an assertion can compare
        // readable text instead of an int.
        @Override public void onError(int messageResId) { results.add("error " + RuntimeEnvironment.getApplication().getString(messageResId)); }
    };

    /**
     * Builds a one-line sale: Coffee at 3.50 times 2 in the user's currency unit, paid by the
     * given payment. The item list is copied into an ArrayList because List.of is immutable and
     * would throw if the sale's code added or removed items.
     */
    private static Sale sale(com.midavo.mobile.aprivapay.common.data.models.Payment payment) {
        PaymentItem item = new PaymentItem();
        item.setTitle("Coffee");
        item.setAmount(Money.of(User.getCurrencyUnit(), new BigDecimal("3.50")));
        item.setQuantity(2);
        Sale sale = new Sale();
        sale.setPaymentItems(new ArrayList<>(List.of(item)));
        sale.setPayment(payment);
        return sale;
    }

    @org.junit.Before
    public void locale() {
        com.midavo.mobile.aprivapay.base.Application.setLocaleUtils(new com.midavo.mobile.aprivapay.util.LocaleUtils());
    }

    @After
    public void resetFlow() {
        // Runs after every test because the gift card test moves the singleton flow to
        // GIFT_BALANCE_SUCCESS, which would change the type of every ReceiptData built later.
        SaleFlowController.Companion.getInstance().reset();
    }

    @Test
    public void aGiftCardReceiptOffersTheBalancePrintOnlyAfterABalanceCheck() {
        // With the flow just reset, a gift card payment is classed as a redemption and offers both
        // the normal print and the redemption print.
        ReceiptData redemption = new ReceiptData(sale(new GiftCardPayment("6000111122223333")));
        assertEquals(ReceiptData.ReceiptType.GIFT_REDEMPTION, redemption.getReceiptType());
        assertEquals(EnumSet.of(PrintActions.PRINT_NORMAL, PrintActions.PRINT_GIFT_REDEMPTION), PrinterHelper.INSTANCE.getReceiptFlags(redemption));

        // ReceiptData takes the flow's state into account when it is constructed. The same kind of
        // payment built after this transition becomes GIFT_BALANCE and offers the balance print
        // alone.
        SaleFlowController.Companion.getInstance().transitionTo(State.GIFT_BALANCE_SUCCESS);
        ReceiptData balance = new ReceiptData(sale(new GiftCardPayment("6000111122223333")));
        assertEquals(ReceiptData.ReceiptType.GIFT_BALANCE, balance.getReceiptType());
        assertEquals(EnumSet.of(PrintActions.PRINT_GIFT_BALANCE), PrinterHelper.INSTANCE.getReceiptFlags(balance));

        // A cash sale offers only the normal print, even with the flow still in
        // GIFT_BALANCE_SUCCESS.
        assertEquals(EnumSet.of(PrintActions.PRINT_NORMAL), PrinterHelper.INSTANCE.getReceiptFlags(new ReceiptData(sale(new CashPayment()))));
    }

    @Test
    public void aCashReceiptPrintsOnAPairedStarPrinterAndFailsWithoutOne() {
        // The permission is granted before either printer exists, so the two halves differ only in
        // the list of bonded devices.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // The paper size is stored on User before any printer is created or receipt printed.
        User.setStarMicronicsPaperSize(3);
        ReceiptData receipt = new ReceiptData(sale(new CashPayment()));
        assertEquals(ReceiptData.ReceiptType.CASH, receipt.getReceiptType());

        // With no bonded devices, init, printReceipt and feedPaper together yield exactly one
        // failure callback, not one for each call.
        StarReceiptPrinter none = new StarReceiptPrinter(listener, RuntimeEnvironment.getApplication());
        none.init();
        PrinterHelper.INSTANCE.printReceipt(receipt, none);
        none.feedPaper();
        assertEquals(List.of("failure"), results);

        results.clear();
        // Robolectric's shadows give a remote device the printer's name and mark it bonded. A
        // second printer is built because the first one already ran init against an empty list.
        BluetoothDevice star = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(star).setName("Star Micronics TSP100");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(star));
        StarReceiptPrinter printer = new StarReceiptPrinter(listener, RuntimeEnvironment.getApplication());
        printer.init();
        PrinterHelper.INSTANCE.printReceipt(receipt, printer);
        printer.feedPaper();
        // Exactly one printed callback, with no failure or error alongside it.
        assertEquals(List.of("printed"), results);
    }
}
