package com.midavo.mobile.aprivapay.gift;

import android.widget.ExpandableListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.midavo.mobile.aprivapay.history.BackOffice;
import com.midavo.mobile.aprivapay.testing.AppDriver;

/** Opens a navigation drawer entry that may lie below the drawer's fold (the list shows only the rows that fit). */
public final class Drawer {

    private Drawer() {
    }

    public static AppDriver open(AppDriver app, String entry) throws Exception {
        BackOffice.first(app, DrawerLayout.class).openDrawer(GravityCompat.START, false);
        app.steps(2);
        ExpandableListView list = BackOffice.first(app, ExpandableListView.class);
        for (int i = 0; i < list.getCount() && app.findText(entry) == null; i++) {
            list.setSelection(i);
            app.steps(1);
        }
        return BackOffice.drawer(app, entry);
    }
}
