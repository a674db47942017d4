/*
 * Starts from the launcher, waits for the Login screen, turns on demo mode through its menu and
 * the OK confirmation, then waits for the sale screen and its keypad. It keys two amounts, pays
 * 5.00 in cash, and expects the total to be listed in Sales History.
 */
package com.midavo.mobile.aprivapay.demo;

import static org.junit.Assert.assertEquals;

import com.midavo.mobile.aprivapay.history.BackOffice;
import com.midavo.mobile.aprivapay.login.LoginActivity;
import com.midavo.mobile.aprivapay.sale.SaleActivity;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Demo mode from the launcher: the Login screen's menu, two items sold for cash, the sale in Sales History. */
@RunWith(RobolectricTestRunner.class)
public class DemoJobTest {

    @Test
    public void demoUserSellsTwoItemsForCashAndFindsTheSaleInHistory() throws Exception {
        AppDriver app = AppDriver.launch();
        app.waitFor(LoginActivity.class, 200);
        BackOffice.menu(app, R.id.demoMode).steps(4).click("OK");
        app.waitFor(SaleActivity.class, 300);
        CashSale.keypad(app);
        // Two quick items, 1.25 and 2.50, parted by the keypad's add key.
        app.click(R.id.keypad_1).click(R.id.keypad_2).click(R.id.keypad_5);
        // The add key is tapped by whichever label is shown: "+" when a view reads it, otherwise
        // "Add".
        app.click(app.findText("+") != null ? "+" : "Add");
        app.click(R.id.keypad_2).click(R.id.keypad_5).click(R.id.keypad_0);
        // Two payment items show that the add key split the digits into separate entries.
        assertEquals(2, SaleRevisionManager.Companion.getManager().currentSale().getPaymentItems().size());
        CashSale.pay(app, "5.00");
        // 1.25 plus 2.50 is 3.75, which history lists as "$3.75".
        CashSale.findInHistory(app, "$3.75");
    }
}
