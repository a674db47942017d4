package com.midavo.mobile.aprivapay.cardreader;

import static org.junit.Assert.assertTrue;

import com.gardazo.xpos.QPOSService;
import com.midavo.mobile.aprivapay.data.GlobalSettings;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleFlowStates.State;
import com.midavo.mobile.aprivapay.sale.flowcontrol.SaleRevisionManager;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

/** Job 21: a card sale from the program's start on a GARDAZO reader (after its EMV configuration update). */
@RunWith(RobolectricTestRunner.class)
public class GardazoSaleJobTest {

    /** A chip card inserted at payment selection, approved online. */
    @Test
    public void gardazoChipSale() throws Exception {
        GlobalSettings.getInstance().setPreferredReaderBluetoothMacAddress("00:11:22:33:44:55");
        AppDriver app = ReaderSaleJobTest.saleOn(ReaderType.GARDAZO, R.id.keypad_3);
        app.click(R.id.totalText).steps(10);
        QPOSService.presentCard(QPOSService.DoTradeResult.ICC, new Hashtable<>());
        ReaderSaleJobTest.waitForState(app, State.SALE_SUCCESS, 2400);
        assertTrue(SaleRevisionManager.Companion.getManager().currentSale().isSuccessful());
    }
}
