package com.midavo.mobile.aprivapay.tipreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.midavo.mobile.aprivapay.history.BackOffice;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipReportJobTest {

    /** Tip report from the drawer; its sort menu picks a column, a second tap on it flips the order. */
    @Test
    public void tipReportSortsFromItsMenu() throws Exception {
        AppDriver app = BackOffice.loggedIn();
        BackOffice.drawer(app, "Tip Report");
        TipReportActivity report = app.waitFor(TipReportActivity.class, 200);
        app.steps(20);
        shadowOf(report).clickMenuItem(R.id.sort);
        app.waitFor("Tips Earned", 40).click("Tips Earned");

        Sorting sorting = report.getViewModel().getSortingFlow().getValue();
        assertEquals(new Sorting(Sorting.Type.TIPS_EARNED, Sorting.Order.ASCENDING), sorting);
        assertNotNull(((TextView) app.findText("Tips Earned")).getCompoundDrawables()[2]);
        assertNull(((TextView) app.findText("First Name")).getCompoundDrawables()[2]);

        app.click("Tips Earned");
        assertEquals(Sorting.Order.DECENDING, report.getViewModel().getSortingFlow().getValue().getOrder());
    }
}
