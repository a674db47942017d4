/*
 * Delegates to BackOffice.drawer with one entry; that method scrolls the drawer's list until a row
 * below the fold has been laid out.
 */
package com.midavo.mobile.aprivapay.gift;

import com.midavo.mobile.aprivapay.history.BackOffice;
import com.midavo.mobile.aprivapay.testing.AppDriver;

/** Opens a navigation drawer entry that may lie below the drawer's fold (the list shows only the rows that fit). */
public final class Drawer {

    private Drawer() {
    }

    public static AppDriver open(AppDriver app, String entry) throws Exception {
        return BackOffice.drawer(app, entry);
    }
}
