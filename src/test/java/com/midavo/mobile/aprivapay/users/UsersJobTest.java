/*
 * Walks through the Users screen, reached from the drawer as the master user. The list loads
 * without a password prompt, the first user is renamed and saved, and a new user is added. The add
 * step captures standard output to check that the gateway logged an activation e-mail for the new
 * address.
 */
package com.midavo.mobile.aprivapay.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.midavo.mobile.aprivapay.settings.BackOffice;
import com.midavo.mobile.aprivapay.testing.AppDriver;
import com.midavo.mobile.aprivapayplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsersJobTest {

    /** Job 32: drawer > Users lists the account's users; the master user edits one and adds one, and the list shows both as the gateway saved them. */
    @Test
    public void usersListAndEdit() throws Exception {
        AppDriver app = BackOffice.fromDrawer("Users");
        app.waitFor(UserActivity.class, 100);
        app.steps(40);
        // The failure message lists the screen's texts, to show what appeared instead.
        assertFalse(app.texts().toString(), app.shows("Verify Password"));
        assertNotNull(app.findText("Users"));
        TextView row = (TextView) app.view(R.id.name_and_status);
        assertTrue(app.texts().toString(), row.getText().length() > 0);
        app.click(((androidx.recyclerview.widget.RecyclerView) app.view(R.id.users_list)).getChildAt(0));
        app.steps(20);
        // A visible save button shows that the edit screen opened for the tapped row.
        assertEquals(View.VISIBLE, app.view(R.id.save_button).getVisibility());
        app.type(R.id.lastNameInput, "Renamed");
        app.click(R.id.save_button);
        app.steps(60);
        // The row shows first and last name together, so the new last name appears after the
        // user's first name.
        app.waitFor("Merchant Renamed", 100);
        // Add: no per-user pricing on this account, so the new-user screen opens straight away.
        app.click(R.id.add_fab);
        app.steps(20);
        app.type(R.id.firstNameInput, "Nora");
        app.type(R.id.lastNameInput, "Added");
        app.type(R.id.emailInput, "nora@example.com");
        // the gateway writes the mail it sends to its log: the new user gets an activation e-mail
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(log, true));
        try {
            app.click(R.id.save_button);
            app.steps(60);
            app.waitFor("Nora Added", 100);
        } finally {
            // Restored in finally, so a failing save still gives the console back; the captured
            // text is then printed to it so it still shows in the test output.
            System.setOut(out);
            out.print(log);
        }
        assertTrue(log.toString(), log.toString().contains("activation email for nora@example.com"));
    }
}
