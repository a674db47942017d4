/*
 * Pairs two readers and chooses the BBPOS one, then the GARDAZO one, waiting each time for the
 * reader to be ready; the preferred reader setting must end as GARDAZO. A 3 is keyed and the total
 * tapped, then QPOSService presents a chip card and the sale must reach success.
 */
package com.midavo.mobile.aprivapay.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardazo.xpos.QPOSService;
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

    /** Settings > Card Reader: the BBPOS reader chosen, then the GARDAZO one; a chip card inserted at payment selection is read on it, approved online. */
    @Test
    public void gardazoChipSaleAfterAReaderSwitch() throws Exception {
        ReaderSaleJobTest.pair("CHB200000042", "00:11:22:33:44:77");
        ReaderSaleJobTest.pair("QPOS-STANDIN", "00:11:22:33:44:55");
        AppDriver app = ReaderSaleJobTest.chooseReader(AppDriver.loggedIn(), "CHB200000042");
        ReaderSaleJobTest.waitForReaderReady(app);
        ReaderSaleJobTest.chooseReader(app, "QPOS-STANDIN");
        ReaderSaleJobTest.waitForReaderReady(app);
        assertEquals(ReaderType.GARDAZO, com.midavo.mobile.aprivapay.data.GlobalSettings.getInstance().getPreferredReaderType());
        // Ten steps let the payment screen come up before the card is presented.
        app.waitFor("3", 200).click("3").click(R.id.totalText).steps(10);
        QPOSService.presentCard(QPOSService.DoTradeResult.ICC, new Hashtable<>());
        // 2400 steps are at least two minutes of main-looper time.
        ReaderSaleJobTest.waitForState(app, State.SALE_SUCCESS, 2400);
        assertTrue(SaleRevisionManager.Companion.getManager().currentSale().isSuccessful());
    }
}
