/*
 * Robolectric tests that drive the logged-in app through the drawer to the invoices screen. The
 * first test only checks that the screen opens with its title and without a password prompt. The
 * second test creates 26 invoices of $1.00 through the app's remote data source before the screen
 * opens. It then scrolls the list to its end and back, and checks that the total shown grows from
 * the first page's $25.00 to $26.00.
 */
package com.midavo.mobile.aprivapay.digitalinvoices;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import com.midavo.mobile.aprivapay.base.Application;
import com.midavo.mobile.aprivapay.common.data.models.internal.AmountsRequest;
import com.midavo.mobile.aprivapay.common.data.models.internal.InvoiceDetailsData;
import com.midavo.mobile.aprivapay.common.data.models.internal.TransactionData;
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.digitalInvoice.CreateInvoiceRequest;
import com.midavo.mobile.aprivapay.data.User;
import com.midavo.mobile.aprivapay.gift.Drawer;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapay.util.DateFormatUtil;
import com.midavo.mobile.aprivapayplus.R;

import java.util.Date;
import java.util.UUID;

import org.joda.money.Money;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvoicesJobTest {

    /** Job 31: drawer > Invoices lists the digital invoices. */
    @Test
    public void invoicesList() throws Exception {
        AppDriver app = Drawer.open(AppDriver.loggedIn(), "Invoices");
        app.waitFor(DigitalInvoicesActivity.class, 100);
        app.steps(40);
        assertNotNull(app.findText("Invoices"));
        // The joined texts on screen become the failure message, so a failing run shows what was
        // displayed.
        assertFalse(app.texts().toString(), app.shows("Verify Password"));
    }

    /**
     * Job 31: with more invoices than a page (25) holds, scrolling to the list's end loads those after the last one
     * shown: the day's total counts each of today's 26 invoices of $1.00 once.
     */
    @Test
    public void nextPageFollowsTheLastInvoice() throws Exception {
        // The invoices are created after login and before the screen opens, so its first load
        // already finds all 26.
        AppDriver app = AppDriver.loggedIn();
        // Both amounts are in the user's currency unit, so the totals read as $ figures; zero
        // fills the four other amounts of the request.
        Money one = Money.of(User.getCurrencyUnit(), 1), zero = Money.zero(User.getCurrencyUnit());
        for (int i = 0; i < 26; i++) { // sent meanwhile from the back office
            // Each invoice has a new random UUID string, the current time and today's ISO date.
            Application.getInstance().getRemoteDataSource().createInvoice(new CreateInvoiceRequest(
                    new TransactionData(UUID.randomUUID().toString(), one, System.currentTimeMillis(), "", null),
                    new AmountsRequest(one, zero, zero, zero, zero),
                    new InvoiceDetailsData(null, DateFormatUtil.getIsoDateFormat().format(new Date()),
                            InvoiceDetailsData.DeliveryMethod.EMAIL, null, null, null)));
        }
        Drawer.open(app, "Invoices").waitFor(DigitalInvoicesActivity.class, 100);
        // The first page holds 25 invoices, and 25 × $1.00 gives $25.00.
        app.waitFor("$25.00", 200);
        RecyclerView list = (RecyclerView) app.view(R.id.invoice_list);
        // A scroll far past the list's length reaches its end, which asks for the next page; the
        // 40 steps give that page time to load.
        list.scrollBy(0, 100000);
        app.steps(40);
        list.scrollBy(0, -100000);
        // 25 + 1 = $26.00; the 26th invoice counted twice would give $27.00, and a page skipped
        // would leave $25.00.
        app.waitFor("$26.00", 100);
    }
}
