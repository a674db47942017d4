/*
 * Drives the tip report screen through AppDriver after a logged-in cash sale, checking its row
 * layout, its sort menu's arrows and its From date and time pickers. Both tests start from
 * tipReport, which records the sale and opens the report from the drawer, then read views by id or
 * by text. Sort order is checked through the resource id of the drawable at the end of each
 * option.
 */
package com.midavo.mobile.aprivapay.tipreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midavo.mobile.aprivapay.history.BackOffice;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TipReportJobTest {

    /** Tip report from the drawer, its tip row laid as its Total row (names at its left margin, amount under its amount);
     *  its sort menu picks a column (an up arrow beside it), a second tap on it flips the order (a down arrow). */
    @Test
    public void tipReportSortsFromItsMenu() throws Exception {
        AppDriver app = tipReport();
        View total = app.view(R.id.tip_earned_total);
        TextView user = BackOffice.textIn(BackOffice.first(app, RecyclerView.class), AppDriver.USER);
        View amount = BackOffice.textIn(BackOffice.first(app, RecyclerView.class), "$0.00");
        // The user name in the first list row starts at the same x as the Total label.
        assertEquals(BackOffice.x(app.findText("Total")), BackOffice.x(user));
        // The right edges, x plus width, line up so the amount ends where the total ends.
        assertEquals(BackOffice.x(total) + total.getWidth(), BackOffice.x(amount) + amount.getWidth());
        app.click(R.id.sort);
        app.waitFor("Tips Earned", 40);
        app.click("Tips Earned");

        assertEquals(R.drawable.ic_arrow_up_grey_24dp, arrowBeside(app, "Tips Earned"));
        // Only the picked column carries an arrow, so an unpicked option has no end drawable.
        assertNull(((TextView) app.findText("First Name")).getCompoundDrawables()[2]);

        app.click("Tips Earned");
        assertEquals(R.drawable.ic_arrow_down_grey_24dp, arrowBeside(app, "Tips Earned"));
    }

    /** Tip report under its title; From's date is picked (yesterday, a tap on its day in the calendar) through the
     *  date picker's OK and its time through the time picker's, each readable on its dialog. */
    @Test
    public void tipReportPicksFromThroughThePickers() throws Exception {
        AppDriver app = tipReport();
        assertNotNull(app.findText("Tip Report"));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String day = DateFormat.getDateInstance(DateFormat.SHORT, Locale.US).format(yesterday.getTime());

        app.click(R.id.btn_date_from);
        assertNotEquals(Color.WHITE, ((TextView) app.findText("OK")).getCurrentTextColor());
        // A day of yesterday larger than today's means the month turned, for example 31 against 1,
        // so the calendar must first go back a month.
        if (yesterday.get(Calendar.DAY_OF_MONTH) > Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
            app.clickIcon("Previous month");
        }
        app.clickDrawn(String.valueOf(yesterday.get(Calendar.DAY_OF_MONTH)));
        app.click("OK");
        app.click(R.id.btn_time_from);
        assertNotEquals(Color.WHITE, ((TextView) app.findText("OK")).getCurrentTextColor());
        app.click("OK");

        // No OK left on screen means both pickers have closed.
        assertNull(app.findText("OK"));
        String from = ((TextView) app.view(R.id.btn_date_from)).getText().toString();
        // Only the start of the button's text is checked, so whatever follows the date is not
        // compared.
        assertTrue(from + " is not " + day, from.startsWith(day));
    }

    /** The tip report, opened from the drawer, listing a cash sale's (no) tip. */
    private static AppDriver tipReport() throws Exception {
        AppDriver app = BackOffice.loggedIn();
        BackOffice.cashSale("Tip Lamp", "2.00", 1);
        BackOffice.drawer(app, "Tip Report");
        app.waitFor(TipReportActivity.class, 200);
        // Runs 20 more steps after the screen appears, before callers read its views.
        app.steps(20);
        return app;
    }

    /** The drawable resource shown at the end of the option with this text. */
    private static int arrowBeside(AppDriver app, String option) {
        // Index 2 of the compound drawables is the right-hand one.
        Drawable arrow = ((TextView) app.findText(option)).getCompoundDrawables()[2];
        assertNotNull(option + " shows no arrow", arrow);
        // Robolectric's shadow reports which resource id the drawable was created from, so arrows
        // are compared by id.
        return shadowOf(arrow).getCreatedFromResId();
    }
}
